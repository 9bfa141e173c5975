/*
 * Lists CardHolder entries as choose_card_list_item rows showing a masked card number and a card
 * image. Picasso and Worker are injected in the constructor. getView reuses a row's ContactListTag
 * when the row carries one and builds one otherwise, then loads the plastic image or falls back to
 * the default drawable.
 */
package com.solrotra.android.ui.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrotra.android.R;
import com.solrotra.android.SolrotraApplication;
import com.solrotra.android.communication.Worker;
import com.solrotra.android.entity.CardHolder;
import com.solrotra.android.entity.Plastic;
import com.solrotra.android.util.ImageUrlHelper;
import com.solrotra.android.util.Log;
import com.squareup.picasso.Picasso;

import java.util.List;

import javax.inject.Inject;

public class ChooseCardListAdapter extends ArrayAdapter<CardHolder> {

    /**
     * Holds the row's image and number views found by id, plus the CardHolder and card id the row
     * last showed. The constructor registers the tag on the row.
     */
    public class ContactListTag {
        ImageView cardImage;
        TextView cardNumber;

        public CardHolder cardHolder;
        public Long cardId;


        public ContactListTag(View inView) {
            cardImage = (ImageView) inView.findViewById(R.id.card_image);
            cardNumber = (TextView) inView.findViewById(R.id.card_list_last_four);

            inView.setTag(this);
        }
    }

    @Inject
    Picasso _picasso;

    @Inject
    Worker _worker;

    private final LayoutInflater _layoutInflater;

    public ChooseCardListAdapter(Context context, List<CardHolder> objects) {
        super(context, R.layout.choose_card_list_item, objects);
        SolrotraApplication.inject(context, this);

        _layoutInflater = (LayoutInflater)context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View currentView = convertView;
        ContactListTag tag;

        if (currentView == null)
        {
             currentView = _layoutInflater.inflate(R.layout.choose_card_list_item, parent, false);

        }

        // Checking the tag rather than convertView means a newly inflated row and a recycled row
        // without a tag both get a fresh ContactListTag.
        tag = (ContactListTag) currentView.getTag();

            if (tag == null){
                tag = new ContactListTag(currentView);
            }

        CardHolder currentContact = this.getItem(position);

        tag.cardHolder = currentContact;
        tag.cardId = currentContact.CardId;

        Log.v("Choosecardadapter", "Card id : " + Long.toString( tag.cardId));

        Plastic currentPlastic = _worker.getPlastic(currentContact.PlasticId);

        // For example, a PlasticDisplayText of 1234 shows as **1234.
        tag.cardNumber.setText("**" + currentContact.PlasticDisplayText);

        // As in CardListAdapter, a missing plastic shows the default card image.
        if (currentPlastic != null) {
            _picasso.load(ImageUrlHelper.getCardImageUri(currentPlastic.orientedPlasticImageId)).
                    placeholder(R.drawable.icon_card_default).into(tag.cardImage);
        } else {
            // Cancelling first stops a pending load for an earlier item on this recycled ImageView
            // from overwriting the default image later.
            _picasso.cancelRequest(tag.cardImage);
            tag.cardImage.setImageResource(R.drawable.icon_card_default);
        }

        return currentView;

    }

}
