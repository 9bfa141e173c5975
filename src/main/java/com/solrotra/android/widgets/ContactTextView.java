/*
 * Shows either a card the user owns or another contact as text plus a left compound drawable, with
 * owned cards getting a rectangular card image and contacts a square contact image. setContact
 * picks the text, records the shape in _isImageSquare and starts a Picasso load with this view as
 * Target; onBitmapLoaded reads that flag to size the bitmap through setLeftDrawable. A square
 * image also changes the left padding, and the padding captured by configure is put back for
 * rectangular ones. handleImageUriResult is a second route that sizes an image from a file URI
 * result. Saved state carries the contact and replays setContact on restore.
 */
package com.solrotra.android.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solrotra.android.R;
import com.solrotra.android.SolrotraApplication;
import com.solrotra.android.communication.WorkResult;
import com.solrotra.android.communication.Worker;
import com.solrotra.android.entity.Contact;
import com.solrotra.android.entity.Plastic;
import com.solrotra.android.ui.helper.FormatHelper;
import com.solrotra.android.util.ImageUrlHelper;
import com.solrotra.android.util.Strings;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import javax.inject.Inject;

/**
 * Subclass of TextView that can stress some
 * image and text constraints with regard to contact
 * data.
 */
public class ContactTextView extends TextView implements Target {

    private final float SQUARE_IMAGE_WIDTH = 36F;
    private final float IMAGE_HEIGHT = 36f;
    private final float RECT_IMAGE_WIDTH = 55.5f;
    private final float SQUARE_IMAGE_PADDING = 9.75f;
    @Inject Worker _worker;
    @Inject Picasso _picasso;
    /**
     * The left padding the view had when configure last ran; setLeftDrawable restores it for
     * rectangular images after a square image has changed it.
     */
    private int _leftPadding;
    /**
     * Written by setContact before each load starts and read in onBitmapLoaded, so the flag must
     * be set before the request is made.
     */
    private boolean _isImageSquare;

    public ContactTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Injection comes before configure; both are skipped in the layout editor, which leaves
        // _leftPadding at 0 there.
        if (!isInEditMode()) {
            SolrotraApplication.inject(context, this);
            configure();
        }
    }

    public ContactTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            SolrotraApplication.inject(context, this);
            configure();
        }
    }

    public ContactTextView(Context context) {
        super(context);
        if (!isInEditMode()) {
            SolrotraApplication.inject(context, this);
            configure();
        }
    }

    private void configure() {
        // Runs after super has applied the XML attributes, so this captures the layout's own left
        // padding.
        _leftPadding = getPaddingLeft();
    }

    /**
     * Wraps the contact so it can sit in the saved Bundle; writeSerializable requires Contact to
     * be Serializable, and CREATOR reads the one field back in the same order.
     */
    private static class ParcelData implements Parcelable {

        public static final Creator<ParcelData> CREATOR = new Creator<ParcelData>() {

            @Override
            public ParcelData createFromParcel(Parcel source) {
                ParcelData parcelData = new ParcelData();
                parcelData.contact = (Contact) source.readSerializable();
                return parcelData;
            }

            @Override
            public ParcelData[] newArray(int size) {
                return new ParcelData[size];
            }
        };

        public Contact contact;
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeSerializable(this.contact);
        }

    }

    private Contact _contact;

    public void setContact(Contact contact) {
        _contact = contact;

        // For an owned card with no plastic image, the card placeholder is loaded instead.
        if (contact.IsOwnedByUser) {
            // Owned card: text comes from CardDisplayText and the image is rectangular.
            setText(contact.CardDisplayText);
            _isImageSquare = false;
            // user card. Use plastic image or placeholder image
            Plastic plastic = _worker.getPlastic(contact.PlasticId);
            if (plastic != null && !Strings.isNullOrEmpty(plastic.orientedPlasticImageId)) {
                _picasso.load(ImageUrlHelper.getCardImageUri(plastic.orientedPlasticImageId))
                        .placeholder(R.drawable.icon_card_default)
                        .into(this);
            }
            else {
                // The default card icon also goes through Picasso, so it reaches onBitmapLoaded
                // and gets the same rectangular bounds as a remote image.
                _picasso.load(R.drawable.icon_card_default).into(this);
            }
        }
        else {
            // Contact. Use contact image or placeholder image
            setText(contact.Nickname);
            // Other contact: nickname text and a square image, with the contact default icon when
            // ContactImageId is null or empty.
            _isImageSquare = true;
            if (Strings.isNullOrEmpty(_contact.ContactImageId)) {
                _picasso.load(R.drawable.icon_contact_default).into(this);
            }
            else {
                _picasso.load(ImageUrlHelper.getContactImageUri(_contact.ContactImageId))
                        .placeholder(R.drawable.icon_contact_default)
                        .into(this);
            }
        }
    }

    /**
     * Replaces only the left compound drawable and passes top, right and bottom back from
     * getCompoundDrawables. Square images get 36 by 36 dp bounds, a 14.875 dp text gap and a 9.75
     * dp left padding; others get 55.5 by 36 dp, a 5 dp gap and _leftPadding restored. The int
     * casts truncate, so a conversion of 44.625 px gives 44.
     */
    private void setLeftDrawable(Drawable image, boolean showSquareImage) {
        Drawable [] compoundDrawables = getCompoundDrawables();
        Rect imageBounds = new Rect();
        int padding = 0;

        if (showSquareImage) {
            // set bounds to square image
            imageBounds.right = (int) FormatHelper.convertDpToPixel(SQUARE_IMAGE_WIDTH, getContext());
            imageBounds.bottom = (int) FormatHelper.convertDpToPixel(IMAGE_HEIGHT, getContext());
            imageBounds.left = 0;
            imageBounds.top = 0;
            padding = (int) FormatHelper.convertDpToPixel(14.875f, getContext());
            setPadding((int) FormatHelper.convertDpToPixel(SQUARE_IMAGE_PADDING, getContext()),
                    getPaddingTop(),
                    getPaddingRight(),
                    getPaddingBottom());
        } else {
            setPadding(_leftPadding, getPaddingTop(), getPaddingRight(), getPaddingBottom());
            imageBounds.right = (int) FormatHelper.convertDpToPixel(RECT_IMAGE_WIDTH, getContext());
            imageBounds.bottom = (int) FormatHelper.convertDpToPixel(IMAGE_HEIGHT, getContext());
            imageBounds.top = 0;
            imageBounds.left = 0;
            padding = (int) FormatHelper.convertDpToPixel(5f, getContext());
        }
        // Bounds are set before setCompoundDrawables, which draws each drawable with the bounds it
        // already has.
        image.setBounds(imageBounds);
        setCompoundDrawablePadding(padding);
        setCompoundDrawables(image, compoundDrawables[1], compoundDrawables[2], compoundDrawables[3]);
    }

    /**
     * Failure means a nonzero ErrorCode or a null Data; either case shows the contact default
     * icon. On success, the drawable is read from the file at the URI's path. In both cases the
     * shape comes from IsSquareImage, not from _isImageSquare.
     */
    protected void handleImageUriResult(boolean IsSquareImage, WorkResult<Uri> result) {

        getCompoundDrawables();
        if (result.ErrorCode != 0 || result.Data == null) {
            //failed to load image, set the placeholder image
            Drawable image = getContext().getResources().getDrawable(R.drawable.icon_contact_default);
            setLeftDrawable(image, IsSquareImage);
            return;
        }

        Drawable image = Drawable.createFromPath(result.Data.getPath());
        setLeftDrawable(image, IsSquareImage);
    }

    /**
     * Needs setContact to have run first; until then _contact is null and this throws
     * NullPointerException.
     */
    public Long getCardId() {
        return _contact.CardId;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        Drawable image = new BitmapDrawable(getContext().getResources(), bitmap);
        // The shape comes from the flag setContact stored for the current request.
        setLeftDrawable(image, _isImageSquare);
    }

    @Override
    public void onBitmapFailed(Drawable drawable) {

    }

    @Override
    public void onPrepareLoad(Drawable drawable) {

    }

    /**
     * Clears the text and re-captures the current left padding as _leftPadding; the drawable and
     * stored contact are left as they are.
     */
    public void showDefault() {
        //reset text
        this.setText("");
        this.configure();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The keys superState and instanceData must match the ones read in onRestoreInstanceState.
        bundle.putParcelable("superState", super.onSaveInstanceState());
        ParcelData parcelData = new ParcelData();
        parcelData.contact = _contact;
        bundle.putParcelable("instanceData", parcelData);
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if(state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // Lets the Bundle resolve ParcelData while unmarshalling; it must come before the
            // getParcelable calls.
            bundle.setClassLoader(getClass().getClassLoader());
            super.onRestoreInstanceState(bundle.getParcelable("superState"));
            ParcelData parcelData = bundle.getParcelable("instanceData");
            // A restored contact replays setContact, so the text, the shape flag and the image
            // load are all redone.
            if (parcelData.contact != null) {
                setContact(parcelData.contact);
            }
        }
    }


}
