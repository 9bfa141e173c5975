/*
 * Shows a list of cards as card_list_item rows, one row per Card. The constructor has the
 * application inject Picasso and Worker. getView then either inflates a new row with a fresh
 * CardListTag or reuses the tag a recycled row carries. For each card it looks up the plastic and
 * plan through the Worker, fills the text fields, and asks Picasso for the plastic image or the
 * default card drawable.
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

import com.crashlytics.android.Crashlytics;
import com.solrotra.android.R;
import com.solrotra.android.SolrotraApplication;
import com.solrotra.android.communication.Worker;
import com.solrotra.android.entity.Card;
import com.solrotra.android.entity.Plan;
import com.solrotra.android.entity.Plastic;
import com.solrotra.android.util.ImageUrlHelper;
import com.solrotra.android.util.Log;
import com.solrotra.android.util.Strings;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

import javax.inject.Inject;

public class CardListAdapter extends ArrayAdapter<Card> {

    public static final String TAG = "CardListAdapter";

    /**
     * Holds one row's child views and is stored as the row's view tag, so recycled rows skip the
     * id lookups. CardId and Position record which item the row last showed.
     */
    public class CardListTag {

        @InjectView(R.id.card_list_image) ImageView cardImage;

        @InjectView(R.id.card_list_plastic_name) TextView plan;
        @InjectView(R.id.card_list_last_four) TextView lastFour;
        @InjectView(R.id.card_list_available_balance) TextView availableBalance;
        @InjectView(R.id.card_list_status) TextView status;

        public Long CardId;
        public int Position;

        public CardListTag(View inView) {
            ButterKnife.inject(this, inView);

            // getView reads the holder back from this tag whenever a row is recycled, so every row
            // built here has to keep it.
            inView.setTag(this);
        }

    }

    @Inject Picasso _picasso;
    @Inject Worker _worker;


    private final LayoutInflater _layoutInflater;

    public CardListAdapter(Context context, List<Card> objects) {
        super(context, R.layout.card_list_item, objects);
        // Must run before getView, which reads _worker and _picasso; both stay null until this
        // call fills them.
        SolrotraApplication.inject(context, this);

        _layoutInflater = (LayoutInflater)context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View currentView = convertView;
        CardListTag tag;

        if (currentView == null)
        {
            Log.v(TAG, "Creating new card view for position: " + position);
            currentView = _layoutInflater.inflate(R.layout.card_list_item, parent, false);

            tag = new CardListTag(currentView);
        }
        else {
            // Expects every recycled row to have come from this adapter and so to carry a
            // CardListTag.
            tag = (CardListTag) currentView.getTag();
        }

        Card currentCard = this.getItem(position);

        tag.Position = position;
        tag.CardId = currentCard.CardId;

        Plastic currentPlastic = _worker.getPlastic(currentCard.PlasticId);
        Plan currentPlan = _worker.getPlan(currentCard.PlanId);

        // A missing plan is only reported; the row is still drawn, with an empty plan line when
        // the account type is 1.
        if (currentPlan == null) {
            Crashlytics.logException(new Exception(String.format("Unable to find plan for PlanId %d", currentCard.PlanId)));
        }

        // Only account type 1 rows show the plan and status text. Other rows clear both, so a
        // recycled view does not keep stale plan and status text from an earlier card.
        if (currentCard.AccountTypeId == 1) {
            if (currentPlan != null) {
                tag.plan.setText(currentPlan.DisplayText);
            } else {
                tag.plan.setText("");
            }

            tag.lastFour.setText(currentCard.getDisplayText());
            tag.status.setText("Status: " + currentCard.Status);
        }
        else {
            tag.lastFour.setText(currentCard.StandardAccountName);
            tag.plan.setText("");
            tag.status.setText("");
        }

        tag.availableBalance.setText(currentCard.getAvailableBalanceDisplay());

        // A network image is requested only when the plastic exists and its image id is non-empty;
        // the placeholder shows until the download finishes.
        if (currentPlastic != null && !Strings.isNullOrEmpty(currentPlastic.orientedPlasticImageId))
        {
            RequestCreator request = _picasso.load(ImageUrlHelper.getCardImageUri(currentPlastic.orientedPlasticImageId));
            request.placeholder(R.drawable.icon_card_default).into(tag.cardImage);
        }
        else
        {
            // Either the plastics information isn't available yet or there isn't
            // an image available for this particular card's plastic.
            Log.e(TAG, "No display plastic configured for card!", new IllegalArgumentException());
            // Going through Picasso rather than setting the drawable directly replaces any earlier
            // request still pending for this recycled ImageView.
            RequestCreator request = _picasso.load(R.drawable.icon_card_default);
            request.into(tag.cardImage);
        }

        return currentView;
    }
}
