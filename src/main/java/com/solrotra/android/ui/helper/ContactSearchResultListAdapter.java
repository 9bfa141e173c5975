/*
 * Shows search results as list rows, each either as a card (plastic text and image) or as a
 * contact (name, location, photo), chosen once by the constructor flag. getView inflates a row,
 * binds a ContactListTag to it, fills the tag from the CardHolder at that position, and wires the
 * add button to open ContactAddFinalActivity with that CardHolder. Dagger injects Picasso and
 * Worker in the constructor, and getView depends on both.
 */
package com.solrotra.android.ui.helper;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solrotra.android.R;
import com.solrotra.android.SolrotraApplication;
import com.solrotra.android.communication.Worker;
import com.solrotra.android.entity.CardHolder;
import com.solrotra.android.entity.Plastic;
import com.solrotra.android.ui.contact.ContactAddFinalActivity;
import com.solrotra.android.util.ImageUrlHelper;
import com.squareup.picasso.Picasso;

import java.util.List;

import javax.inject.Inject;

/**
 * Custom adapter for the search results list
 */
public class ContactSearchResultListAdapter extends ArrayAdapter<CardHolder>
{
    private final LayoutInflater _layoutInflater;

    @Inject Picasso _picasso;
    @Inject Worker _worker;

    private final boolean _showCardLevelData;

    public ContactSearchResultListAdapter(Context context, List<CardHolder> data, boolean showCardLevelData)
    {
        super(context, R.layout.contact_search_list_item, data);
        _showCardLevelData = showCardLevelData;

        // Sets _picasso and _worker, which both getView branches use.
        SolrotraApplication.inject(context, this);

        _layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        // A new row is inflated on every call and the view passed in is overwritten, so each row
        // gets its own tag. Passing parent with false applies the parent's layout params without
        // attaching the row.
        view = _layoutInflater.inflate(R.layout.contact_search_list_item, parent, false);

        // A freshly inflated row normally carries no tag yet, so this builds one and runs
        // ButterKnife injection on it.
        final ContactListTag tag = ContactListTag.getTag(view);

        final CardHolder currentContact = getItem(position);
        // The CardHolder is kept on the tag so the button's click handler opens the item of this
        // row.
        tag.cardHolder = currentContact;
        tag.cardId = currentContact.CardId;

        if (_showCardLevelData)
        {
            // Hide the cardholder location field
            tag.contactName.setText(currentContact.getPlasticDisplayText());
            // GONE removes the location line from the layout, so it takes up no space, and
            // clearing the text leaves no old value behind.
            tag.contactLocation.setText("");
            tag.contactLocation.setVisibility(View.GONE);

            // Display the card image
            Plastic plastic = _worker.getPlastic(currentContact.PlasticId);

            // getPlastic can return null, and then the default card icon is set directly without a
            // Picasso load.
            if (plastic != null)
            {
                _picasso.load(ImageUrlHelper.getCardImageUri(plastic.orientedPlasticImageId))
                        .placeholder(R.drawable.icon_card_default)
                        .into(tag.contactImage);
            }
            else
            {
                tag.contactImage.setImageResource(R.drawable.icon_card_default);
            }
        }
        else
        {
            // Display the contact data
            tag.contactName.setText(currentContact.FullName);
            tag.contactLocation.setText(currentContact.Location);

            tag.contactLocation.setVisibility(View.VISIBLE);

            // Display the contact image
            _picasso.load(ImageUrlHelper.getContactImageUri(currentContact.ContactImageId))
                    .placeholder(R.drawable.icon_contact_default)
                    .into(tag.contactImage);
        }

        // Set an onClick listener for the button
        tag.addButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(getContext(), ContactAddFinalActivity.class);
                // The CardHolder travels as an intent extra under this key, so its type must match
                // a Serializable or Parcelable putExtra overload.
                intent.putExtra("CONTACT_SEARCH_CARDHOLDER", tag.cardHolder);
                getContext().startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Custom view tag for use with ViewHolder pattern
     */
    public static class ContactListTag
    {
        @InjectView(R.id.contact_image) ImageView contactImage;
        @InjectView(R.id.contact_name) TextView contactName;
        @InjectView(R.id.contact_location) TextView contactLocation;
        @InjectView(R.id.add_button) Button addButton;

        public CardHolder cardHolder;
        public Long cardId;

        public ContactListTag(View view)
        {
            ButterKnife.inject(this, view);
            view.setTag(this);
        }

        public static ContactListTag getTag(View view)
        {
            // Reuses a ContactListTag already stored on the view and otherwise builds one. The
            // cast fails if some other object was stored as the view's tag.
            ContactListTag result = (ContactListTag)view.getTag();

            if (result == null)
            {
                result = new ContactListTag(view);
                view.setTag(result);
            }

            return result;
        }
    }
}
