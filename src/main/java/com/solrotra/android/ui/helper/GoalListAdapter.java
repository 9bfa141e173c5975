/*
 * Shows each Goal as a list row with an image, an account name and an available balance. getView
 * recycles rows: a fresh row gets a GoalListTag, which finds its views and stores itself as the
 * view's tag, and a recycled row reads that tag back. Images load through the injected Picasso.
 * When a goal has no image of its own, the Worker supplies a Plastic whose image is used instead.
 */
package com.solrotra.android.ui.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solrotra.android.R;
import com.solrotra.android.SolrotraApplication;
import com.solrotra.android.communication.Worker;
import com.solrotra.android.entity.Goal;
import com.solrotra.android.entity.Plastic;
import com.solrotra.android.util.ImageUrlHelper;
import com.solrotra.android.util.Log;
import com.solrotra.android.util.Strings;
import com.squareup.picasso.Picasso;

import java.util.List;

import javax.inject.Inject;

public class GoalListAdapter extends ArrayAdapter<Goal> {

    public static final String TAG = "CardListAdapter";
    @Inject
    Picasso _picasso;
    @Inject
    Worker _worker;
    private final LayoutInflater _layoutInflater;

    public GoalListAdapter(final Context context, final List<Goal> data) {
        super(context, R.layout.goal_list_item, data);
        // getView reads _picasso and _worker, so they must be filled here, before any row is
        // drawn. injectMembers in GoalListAdapter$$InjectAdapter is what assigns them.
        SolrotraApplication.inject(context, this);
        _layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        GoalListTag workingTag;
        View currentView = convertView;
        // A null convertView means there is no row to reuse. Inflating with attachToRoot false
        // leaves adding the row to the parent up to the list.
        if ( currentView == null) {
            Log.v(TAG, "Creating new card view for position: " + position);
            currentView = _layoutInflater.inflate(R.layout.goal_list_item, parent, false);
            workingTag = new GoalListTag(currentView);
        } else {
            // Every row this adapter inflates carries a GoalListTag, so this cast holds for views
            // it created itself.
            workingTag = (GoalListTag) currentView.getTag();
        }
        GoalListTag tag = workingTag;

        final Goal currentGoal = this.getItem(position);
        // Position and CardId are overwritten on every bind, so a recycled row never reports the
        // goal it showed before.
        tag.Position = position;
        tag.CardId = currentGoal.cardId;
        tag.lastFour.setText(currentGoal.standardAccountName);
        tag.availableBalance.setText(currentGoal.getAvailableBalanceDisplay());
        // A goal with its own image id loads that image; otherwise the image of plastic 8 from the
        // Worker is shown, or the default card image when that plastic is missing.
        if (!Strings.isNullOrEmpty(currentGoal.goalImageId)) {
            _picasso
                    .load(ImageUrlHelper.getGoalImageUri(currentGoal.goalImageId))
                    .placeholder(R.drawable.icon_card_default)
                    .into(tag.cardImage);
        } else {
            Plastic plastic = _worker.getPlastic(8);
            if (plastic != null) {
                _picasso
                        .load(ImageUrlHelper.getCardImageUri(plastic.orientedPlasticImageId))
                        .placeholder(R.drawable.icon_card_default)
                        .into(tag.cardImage);
            } else {
                // Cancelling first keeps an earlier Picasso load started for this recycled
                // ImageView from landing after the default image is set.
                _picasso.cancelRequest(tag.cardImage);
                tag.cardImage.setImageResource(R.drawable.icon_card_default);
            }
        }
        return currentView;
    }

    public class GoalListTag {
        @InjectView(R.id.goal_list_image)
        ImageView cardImage;
        @InjectView(R.id.goal_list_name)
        TextView lastFour;
        @InjectView(R.id.goal_list_available_balance)
        TextView availableBalance;
        public Long CardId;
        public int Position;

        public GoalListTag(final View view) {
            ButterKnife.inject(this, view);
            view.setTag(this);
        }
    }
}
