/*
 * Shows the text banners from a Policies object as clickable TextViews inside a given ViewGroup
 * and reports taps to a listener. Subscribing asks the Worker for policies, the @Subscribe method
 * stores each Policies event from the bus, and onPostResume marks the screen as focused. evaluate
 * redraws only when policies, focus and the group are all present, so the policies and the resume
 * may arrive in either order.
 */
package com.solrotra.android.ui.helper.navigation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrotra.android.R;
import com.solrotra.android.SolrotraApplication;
import com.solrotra.android.communication.Worker;
import com.solrotra.android.entity.LoginBanner;
import com.solrotra.android.entity.Policies;
import com.solrotra.android.util.BusListenerSet;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public class LoginTextBannerHandler implements View.OnClickListener, BusListenerSet.OnSubscriptionChangedListener {

    private final Context _context;
    private final LoginBannerListener _loginBannerListener;
    private final ViewGroup _loginBannerGroup;
    private final LayoutInflater _layoutInflater;
    private boolean _isFocused = false;
    @Inject
    Worker _worker;
    private Policies _policies;

    public LoginTextBannerHandler(Context context, LoginBannerListener loginBannerListener, ViewGroup loginBannerGroup) {
        _context = context;
        SolrotraApplication.inject(context, this);
        _loginBannerListener = loginBannerListener;
        _loginBannerGroup = loginBannerGroup;
        _layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onSubscribe() {
        // Requests policies; onPoliciesAvailable redraws when a Policies event arrives.
        _worker.getPolicies(null);
    }

    @Override
    public void onPostResume() {
        _isFocused = true;
        evaluate();
    }

    @Override
    public void onUnsubscribe() {
        // With focus cleared, later Policies events are stored but not drawn until the next
        // onPostResume.
        _isFocused = false;
    }

    private void evaluate() {
        if (_policies == null || !_isFocused || _loginBannerGroup == null) {
            return;
        }

        // Clearing first stops repeated evaluations from stacking duplicate banners; a null
        // TextBanners list leaves the group empty.
        _loginBannerGroup.removeAllViews();
        if (_policies.TextBanners != null) {
            for (LoginBanner loginBanner : _policies.TextBanners) {
                TextView textView = (TextView) _layoutInflater.inflate(R.layout.login_text_banner, _loginBannerGroup, false);
                textView.setText(loginBanner.Label);
                // Keeping the banner as the view's tag lets onClick recover which banner was
                // tapped without a separate lookup.
                textView.setTag(loginBanner);
                textView.setOnClickListener(this);
                _loginBannerGroup.addView(textView);
            }
        }
    }

    @Subscribe
    public void onPoliciesAvailable(Policies policies) {
        _policies = policies;
        evaluate();
    }

    @Override
    public void onClick(View view) {
        // Every clicked view is one built by evaluate, so its tag is a LoginBanner.
        if (view != null && _loginBannerListener != null) {
            LoginBanner loginBanner = (LoginBanner) view.getTag();
            _loginBannerListener.onLoginBannerSelected(loginBanner);
        }
    }

    public interface LoginBannerListener {
        public void onLoginBannerSelected(LoginBanner loginBanner);
    }
}
