/*
 * Side navigation panel that lists the profile's navigation groups and items as tappable text
 * rows. onCreateView inflates the layout and binds _layoutRoot. On each resume the fragment
 * injects its dependencies, subscribes to the bus, and then either asks the worker for the profile
 * or, if one is already cached, rebuilds the list at once. handleProfile caches each Profile event
 * and rebuilds. Every item row carries its NavigationItem as a tag, which onClick turns back into
 * an intent through NavigationIntentFactory. The fragment unsubscribes in onPause, so it receives
 * no profile events while paused.
 */
package com.solrotra.android.ui.helper.navigation;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.actionbarsherlock.app.SherlockFragment;
import com.solrotra.android.R;
import com.solrotra.android.SolrotraApplication;
import com.solrotra.android.communication.Worker;
import com.solrotra.android.entity.NavigationGroup;
import com.solrotra.android.entity.NavigationItem;
import com.solrotra.android.entity.Profile;
import com.solrotra.android.util.DeviceInformation;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public class SideNavigationFragment extends SherlockFragment implements View.OnClickListener {

    private static final String TAG = SideNavigationFragment.class.getSimpleName();

    @Inject Bus _dataBus;
    @Inject Worker _worker;
    @Inject NavigationIntentFactory _navigationIntentFactory;

    @InjectView(R.id.side_navigation_root) ViewGroup _layoutRoot;

    private LayoutInflater _inflater;
    private Profile _profile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.side_navigation_layout, container, false);

        // Kept because rebuildLayout inflates row templates later, outside this callback.
        _inflater = inflater;
        ButterKnife.inject(this, view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Injection runs before register, because _dataBus and _worker are injected fields and
        // stay null until this call.
        SolrotraApplication.inject(getActivity(), this);
        _dataBus.register(this);

        if (_profile == null) {
            // Nothing is built here; the list appears once a Profile event reaches handleProfile.
            _worker.getProfile(null);
        } else {
            rebuildLayout();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        _dataBus.unregister(this);
    }

    @Subscribe
    public void handleProfile(Profile profile) {

        _profile = profile;
        rebuildLayout();
    }

    /**
     * Build each group and item in their own views.
     */
    private void rebuildLayout() {
        // Builds rows only when the root view is bound, a profile is known and the fragment is
        // attached to an activity.
        if (_layoutRoot != null && _profile != null && getActivity() != null) {
            // Clears old rows first, because the list is rebuilt on every resume and on every
            // profile event and would otherwise repeat.
            _layoutRoot.removeAllViews();

            for (NavigationGroup group : _profile.navItemGroups) {
                TextView txtGroup = (TextView) _inflater.inflate(R.layout.side_navigation_group_template, _layoutRoot, false);
                txtGroup.setText(group.title);
                txtGroup.setTag(group);
                _layoutRoot.addView(txtGroup);

                boolean removeTitle = true; // initially assume there are no valid items and we'll remove the title

                // Example: a group with items A (no intent), B and C yields the title, B, a
                // divider, then C; a group whose items all lack intents loses its title again.
                for (NavigationItem item : group.navItems) {
                    // Items for which the factory returns null are not shown at all.
                    Intent intent = _navigationIntentFactory.getIntentForNavigationItem(item);

                    if (intent != null) {

                        if (!removeTitle) { // don't add divider if it's the first item

                            ImageView divider = new ImageView(getActivity());
                            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                            divider.setLayoutParams(dividerParams);
                            divider.setImageResource(R.drawable.separator_line);
                            _layoutRoot.addView(divider);
                        }

                        removeTitle = false;

                        // Display any navigation items that have intents available
                        TextView txtItem = (TextView) _inflater.inflate(R.layout.side_navigation_item_template, _layoutRoot, false);
                        txtItem.setText(item.title);
                        txtItem.setTag(item);
                        txtItem.setOnClickListener(this);
                        _layoutRoot.addView(txtItem);
                    }
                }

                if (removeTitle) { // title with no valid items
                    _layoutRoot.removeView(txtGroup);
                }
            }
        }

        // The footer divider and version row go after all the groups.
        ImageView divider = new ImageView(getActivity());
        LinearLayout.LayoutParams dividerParams =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        divider.setLayoutParams(dividerParams);
        divider.setImageResource(R.drawable.separator_line);
        _layoutRoot.addView(divider);

        TextView versionText = (TextView) _inflater.inflate(R.layout.side_navigation_item_template, _layoutRoot, false);
        versionText.setText("Version: " + DeviceInformation.getApplicationVersion(getActivity()));
        // Shrinks the version row to 9sp so it differs from the item rows inflated from the same
        // template.
        versionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f);
        _layoutRoot.addView(versionText);
    }

    /**
     * Invoked when a navigation item is clicked.
     */
    @Override
    public void onClick(View view) {
        Object obj = view.getTag();

        // Only item rows have this listener. The intent is looked up again at click time instead
        // of being kept from the build step.
        if (obj != null && obj instanceof NavigationItem) {
            // start the activity represented by the navigation item
            NavigationItem item = (NavigationItem) obj;
            Intent intent = _navigationIntentFactory.getIntentForNavigationItem(item);

            if (intent != null) {
                getActivity().startActivity(intent);
            }
        }
    }

}
