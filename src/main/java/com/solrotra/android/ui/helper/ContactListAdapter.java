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
import com.solrotra.android.entity.Contact;
import com.solrotra.android.util.ImageUrlHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Custom adapter for displaying a list of contacts
 */
public class ContactListAdapter extends ArrayAdapter<Contact>
{

    private static final String TAG = ContactListAdapter.class.getSimpleName();

    private final LayoutInflater _layoutInflater;

    @Inject Picasso _picasso;

    private Context _context;
    private Worker _worker;

    public ContactListAdapter(Context context, ArrayList<Contact> items)
    {
        super(context, 0, items);
        // The Picasso field is filled by this call, so displayDetail can only run after the
        // constructor has reached this point.
        SolrotraApplication.inject(context, this);

        _context = context;
        _worker = Worker.getInstance(_context);

        _layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Overridden to use the contact id as the row id
     * @param position position
     * @return Contact id
     */
    @Override
    public long getItemId(int position)
    {
        // Row ids come from the contact rather than the position, so an id follows its contact
        // when the list is reordered.
        return getItem(position).ContactId;
    }

    /**
     * Overridden to get the view to display and hijack the inflate code so we can use the specialized layout
     * @param position position of data item to show
     * @param convertView view to reuse
     * @param parent parent view group
     * @return view that was created or reused
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Contact c = getItem(position);

        if (convertView == null)
        {
            // Inflated without a parent, so layout params from the row's root element are not
            // applied.
            convertView = _layoutInflater.inflate(R.layout.contact_child_list, null);
        }
        // ViewTag.get never stores the tag on the view, so each call binds the views again instead
        // of reusing a holder.
        ViewTag tag = ViewTag.get(convertView);
        displayContact(c, tag);

        return convertView;
    }

    /**
     * Displays a contact
     * @param c Contact object to display
     * @param tag viewTag to make rendering faster
     */
    private void displayContact(Contact c, ViewTag tag)
    {
        tag.ContactName.setText(c.Nickname);
        // The placeholder shows while the image loads; Picasso also replaces any request still
        // pending on a recycled image view.
        _picasso.load(ImageUrlHelper.getContactImageUri(c.ContactImageId))
                .placeholder(R.drawable.icon_contact_default)
                .into(tag.ContactImage);
    }

    /**
     * Custom view tag to remember the last values for the view.
     * This works if the layout is always the same for every view. Do not modify this.
     */
    public static class ViewTag
    {
        /**
         * Both ids must exist in contact_child_list, or binding throws IllegalStateException.
         */
        @InjectView(R.id.contact_name) TextView ContactName;
        @InjectView(R.id.contact_image) ImageView ContactImage;

        public ViewTag(View view)
        {
            ButterKnife.inject(this, view);
        }

        public static ViewTag get(View view)
        {
            // A view whose tag is set to some other type makes this cast throw ClassCastException.
            ViewTag tag = (ViewTag)view.getTag();
            if (tag == null)
            {
                tag = new ViewTag(view);
            }
            return tag;
        }
    }
}
