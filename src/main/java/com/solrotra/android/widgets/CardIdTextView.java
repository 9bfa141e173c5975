/*
 * A TextView that labels a card, goal, contact or CardDisplayInfo and shows a matching image as
 * its left compound drawable, loaded by Picasso with the view itself as the Target. Each setter
 * clears the held item, sets the text, picks an image orientation and starts a load. When the
 * bitmap arrives, setLeftDrawable sizes it for that orientation, while onBitmapFailed swaps in a
 * fallback image. Outside edit mode every constructor injects Picasso and Worker and captures the
 * layout's left padding. The held item is parceled with the view state and replayed through the
 * setters on restore.
 */
package com.solrotra.android.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solrotra.android.R;
import com.solrotra.android.SolrotraApplication;
import com.solrotra.android.communication.Worker;
import com.solrotra.android.entity.Card;
import com.solrotra.android.entity.CardDisplayInfo;
import com.solrotra.android.entity.Contact;
import com.solrotra.android.entity.Goal;
import com.solrotra.android.entity.Plastic;
import com.solrotra.android.ui.helper.FormatHelper;
import com.solrotra.android.util.ImageUrlHelper;
import com.solrotra.android.util.Strings;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import javax.inject.Inject;

public class CardIdTextView extends TextView implements Target {

    /**
     * Sizes and paddings are in dp and are converted to pixels with FormatHelper.convertDpToPixel
     * only when a drawable is placed.
     */
    private final float SQUARE_IMAGE_WIDTH = 36;
    private final float IMAGE_HEIGHT = 36;
    private final float RECT_IMAGE_LONG_SIDE = 55.5f;
    private final float RECT_IMAGE_SHORT_SIDE = 36;
    private final float SQUARE_IMAGE_PADDING = 9.75f;
    /**
     * Set by each setter before its load starts and read when the result arrives, in
     * setLeftDrawable and onBitmapFailed.
     */
    private int _imageOrientation;

    /**
     * The padding from the layout, restored by the portrait and landscape cases and by showDefault
     * after square placement has replaced it.
     */
    private int _leftPadding;
    private InstanceData _instanceData = new InstanceData();

    @Inject
    Picasso _picasso;

    @Inject
    Worker _worker;

    public CardIdTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Injection is skipped in the layout editor, where _picasso and _worker stay null and the
        // padding is never captured.
        if (!isInEditMode()) {
            SolrotraApplication.inject(context, this);
            configure();
        }
    }

    public CardIdTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            SolrotraApplication.inject(context, this);
            configure();
        }
    }

    public CardIdTextView(Context context) {
        super(context);

        if (!isInEditMode()) {
            SolrotraApplication.inject(context, this);
            configure();
        }
    }

    private void configure() {
        // Runs after super, so it reads the padding the layout applied.
        _leftPadding = getPaddingLeft();
    }

    /**
     * Sizes the drawable to a box chosen by orientation, sets the gap to the text, and replaces
     * only the left drawable. Example: square gives a 36 by 36 dp box, a 14.875 dp gap and 9.75 dp
     * left padding; landscape gives 55.5 by 36 dp, a 5 dp gap and the layout's own padding.
     */
    private void setLeftDrawable(Drawable leftDrawable) {
        // Returned in the order left, top, right, bottom, so indices one to three keep the other
        // sides below.
        Drawable[]drawables = getCompoundDrawables();
        Rect r = new Rect();

        // If the orientation matches none of the cases, the rect stays all zero and the gap zero,
        // so the image takes no space.
        float drawablePadding = 0;
        // orientation codes: 10 = square, 2 = portrait, 1 = landscape
        if (_imageOrientation == Plastic.ImageOrientation.Square) {
            r.right = (int) FormatHelper.convertDpToPixel(SQUARE_IMAGE_WIDTH, getContext());
            r.bottom = (int) FormatHelper.convertDpToPixel(IMAGE_HEIGHT, getContext());
            r.left = 0;
            r.top = 0;
            drawablePadding = 14.875f;
            setPadding((int)FormatHelper.convertDpToPixel(SQUARE_IMAGE_PADDING, getContext()), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        } else if(_imageOrientation == Plastic.ImageOrientation.Portrait) {
            setPadding(_leftPadding, getPaddingTop(), getPaddingRight(), getPaddingBottom());
            r.right = (int) FormatHelper.convertDpToPixel(SQUARE_IMAGE_WIDTH, getContext());
            r.bottom = (int) FormatHelper.convertDpToPixel(RECT_IMAGE_LONG_SIDE, getContext());
            r.top = 0;
            r.left = 0;
            drawablePadding = 14.875f;
            setPadding((int)FormatHelper.convertDpToPixel(SQUARE_IMAGE_PADDING, getContext()), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        } else if(_imageOrientation == Plastic.ImageOrientation.Landscape) {
            setPadding(_leftPadding, getPaddingTop(), getPaddingRight(), getPaddingBottom());
            r.right = (int) FormatHelper.convertDpToPixel(RECT_IMAGE_LONG_SIDE, getContext());
            r.bottom = (int) FormatHelper.convertDpToPixel(RECT_IMAGE_SHORT_SIDE, getContext());
            r.top = 0;
            r.left = 0;
            drawablePadding = 5;
        }

        leftDrawable.setBounds(r);
        setCompoundDrawablePadding((int)FormatHelper.convertDpToPixel(drawablePadding, getContext()));
        setCompoundDrawables(leftDrawable, drawables[1], drawables[2], drawables[3]);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        // Passing the resources gives the drawable the display density; setLeftDrawable then sets
        // explicit bounds anyway.
        BitmapDrawable leftDrawable = new BitmapDrawable(getContext().getResources(), bitmap);
        setLeftDrawable(leftDrawable);
    }

    /**
     * For a goal whose own image failed, this falls back to a landscape plastic image with the
     * default card placeholder. A contact gets the default contact icon, and anything else,
     * including a goal whose plastic image failed, gets the default card icon.
     */
    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        // The orientation check ends the retry. The fallback sets Landscape before loading, so if
        // it also fails, the next call takes the final branch instead of retrying.
        if(_instanceData.goal != null && _imageOrientation != Plastic.ImageOrientation.Landscape) {
            _imageOrientation = Plastic.ImageOrientation.Landscape;
            Plastic p = _worker.getPlastic(8);
            _picasso.load(ImageUrlHelper.getCardImageUri(p.orientedPlasticImageId))
                    .placeholder(R.drawable.icon_card_default)
                    .into(this);
        } else if(_instanceData.contact != null) {
            _picasso.load(R.drawable.icon_contact_default).into(this);
        } else {
            _picasso.load(R.drawable.icon_card_default).into(this);
        }
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }

    /**
     * Clears the image, padding and text, and restores the layout's original left padding before
     * configure re-reads it.
     */
    public void showDefault() {
        setCompoundDrawables(null, null, null, null);
        setCompoundDrawablePadding(0);
        setText("");
        setPadding(_leftPadding, getPaddingTop(), getPaddingRight(), getPaddingBottom());
        configure();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        bundle.putParcelable("instanceData", _instanceData);
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if(state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            bundle.setClassLoader(getClass().getClassLoader());
            super.onRestoreInstanceState(bundle.getParcelable("superState"));
            InstanceData parcelData = bundle.getParcelable("instanceData");

            // Replays in the order card, goal, contact, display info. Each setter clears the held
            // item, so the last non-null one is shown and saved again.
            if(parcelData.card != null) setCard(parcelData.card);
            if(parcelData.goal != null) setGoal(parcelData.goal);
            if(parcelData.contact != null) setContact(parcelData.contact);
            if(parcelData.cardDisplayInfo != null) setCardDisplayInfo(parcelData.cardDisplayInfo);
       }
    }

    /**
     * Contacts always use square placement; without an image id, the default contact icon is
     * loaded directly.
     */
    public void setContact(Contact contact) {
        _instanceData.clear();
        _instanceData.contact = contact;
        setText(contact.Nickname);
        _imageOrientation = Plastic.ImageOrientation.Square;
        if(Strings.isNullOrEmpty(_instanceData.contact.ContactImageId)) {
            _picasso.load(R.drawable.icon_contact_default).into(this);
        } else {
            _picasso.load(ImageUrlHelper.getContactImageUri(_instanceData.contact.ContactImageId))
                    .placeholder(R.drawable.icon_contact_default)
                    .into(this);
        }
    }

    /**
     * When no plastic is found, the orientation keeps its previous value. When there is no plastic
     * image id, the default card icon is loaded in place of any earlier image.
     */
    public void setCard(Card card) {
        _instanceData.clear();
        _instanceData.card = card;
        setText(card.getLastFourWithPrefix());

        // If a plastic exists but has no image id, its orientation is still taken, so the default
        // icon is sized to that plastic's shape.
        Plastic p = _worker.getPlastic(card.PlasticId);
        if(p != null) {
            _imageOrientation = p.plasticImageOrientation;
        }
        if(p != null && !Strings.isNullOrEmpty(p.orientedPlasticImageId)) {
            _picasso.load(ImageUrlHelper.getCardImageUri(p.orientedPlasticImageId))
                    .placeholder(R.drawable.icon_card_default)
                    .into(this);
        } else {
            _picasso.load(R.drawable.icon_card_default).into(this);
        }
    }

    /**
     * A goal with its own image shows it square; otherwise it shows a landscape plastic image.
     * Picasso passes the error drawable to onBitmapFailed, which ignores it and loads its own
     * fallback.
     */
    public void setGoal(Goal goal) {
        _instanceData.clear();
        _instanceData.goal = goal;
        setText(goal.standardAccountName);

        if(!Strings.isNullOrEmpty(goal.goalImageId)) {
            // Square is set before loading, so if this image fails, onBitmapFailed sees a
            // non-Landscape goal and tries the plastic image.
            _imageOrientation = Plastic.ImageOrientation.Square;
            _picasso.load(ImageUrlHelper.getGoalImageUri(goal.goalImageId))
                    .placeholder(R.drawable.icon_card_default)
                    .error(R.drawable.icon_card_default)
                    .into(this);
        } else {
            // Landscape is set before loading, so if this image fails, onBitmapFailed skips the
            // plastic retry and loads the default card icon.
            _imageOrientation = Plastic.ImageOrientation.Landscape;
            Plastic p = _worker.getPlastic(8);
            _picasso.load(ImageUrlHelper.getCardImageUri(p.orientedPlasticImageId))
                    .error(R.drawable.icon_card_default)
                    .into(this);
        }
    }

    /**
     * The orientation comes from the info itself; a null image URL loads the default contact icon.
     */
    public void setCardDisplayInfo(CardDisplayInfo cardDisplayInfo) {
        _instanceData.clear();
        _instanceData.cardDisplayInfo = cardDisplayInfo;
        setText(cardDisplayInfo.getDisplayText());

        _imageOrientation = cardDisplayInfo.getImageOrientation();
        if(cardDisplayInfo.getImageUrl() != null) {
            _picasso.load(cardDisplayInfo.getImageUrl())
                    .placeholder(R.drawable.icon_card_default)
                    .into(this);
        } else {
            _picasso.load(R.drawable.icon_contact_default).into(this);
        }
    }

    /**
     * The first three fields are written as Serializable and the fourth as Parcelable;
     * createFromParcel reads them back in the same order, which must match writeToParcel.
     */
    private static class InstanceData implements Parcelable {

        public Card card;
        public Goal goal;
        public Contact contact;
        public CardDisplayInfo cardDisplayInfo;

        public InstanceData() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeSerializable(card);
            parcel.writeSerializable(goal);
            parcel.writeSerializable(contact);
            parcel.writeParcelable(cardDisplayInfo, 0);
        }

        public static final Parcelable.Creator<InstanceData> CREATOR = new Parcelable.Creator<InstanceData>() {
            public InstanceData createFromParcel(Parcel parcel) {
                InstanceData parcelData = new InstanceData();
                parcelData.card = (Card) parcel.readSerializable();
                parcelData.goal = (Goal) parcel.readSerializable();
                parcelData.contact = (Contact) parcel.readSerializable();

                // Reading a Parcelable needs a loader that can find CardDisplayInfo's class; a
                // null written value reads back as null.
                ClassLoader loader = CardDisplayInfo.class.getClassLoader();
                parcelData.cardDisplayInfo = parcel.readParcelable(loader);
                return parcelData;
            }

            public InstanceData[] newArray(int size) {
                return new InstanceData[size];
            }
        };

        public void clear() {
            card = null;
            goal = null;
            contact = null;
            cardDisplayInfo = null;
        }
    }

}
