/*
 * Shows a card's name-and-balance text with a card image as the left compound drawable, drawn at
 * fixed dp bounds. setCard stores the card and installs the default card icon at once. It then
 * asks the injected Worker for the card's plastic; if the plastic has an image id, Picasso loads
 * that image with this view as its Target, and onBitmapLoaded swaps the bitmap in through
 * setLeftDrawable. Each constructor injects outside the layout editor, and this must happen before
 * setCard, which uses both injected fields. On save, the card goes into a Bundle beside the
 * TextView state and is replayed through setCard on restore.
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
import com.solrotra.android.entity.Plastic;
import com.solrotra.android.ui.helper.FormatHelper;
import com.solrotra.android.util.ImageUrlHelper;
import com.solrotra.android.util.Strings;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import javax.inject.Inject;

/**
 * Subclass of TextView that can stress some
 * image and text constraints with regard to card data.
 */
public class CardTextView extends TextView implements Target {

    /**
     * Filled by the Dagger adapter when the constructor calls SolrotraApplication.inject, and left
     * null in the layout editor, which skips injection.
     */
    @Inject Worker _worker;
    @Inject Picasso _picasso;
    /**
     * These sizes are in dp; setLeftDrawable passes them through FormatHelper.convertDpToPixel on
     * every call.
     */
    private final float SQUARE_IMAGE_WIDTH = 36F;
    private final float IMAGE_HEIGHT = 36f;
    private final float RECT_IMAGE_WIDTH = 55.5f;
    private final float SQUARE_IMAGE_PADDING = 9.75f;

    public CardTextView(Context context) {
        super(context);
        // Skipped in the layout editor, where isInEditMode is true, so the preview neither injects
        // nor configures and the injected fields stay null.
        if (!isInEditMode()) {
            SolrotraApplication.inject(context, this);
            configure(null);
        }
    }

    public CardTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            SolrotraApplication.inject(context, this);
            configure(attrs);
        }
    }

    public CardTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            SolrotraApplication.inject(context, this);
            configure(attrs);
        }
    }

    private void configure(AttributeSet attrs) {
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // The super state and ParcelData go under the keys superState and instanceData, which
        // onRestoreInstanceState must read back under the same names.
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        ParcelData parcelData = new ParcelData();
        parcelData.card = _card;
        bundle.putParcelable("instanceData", parcelData);
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if(state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // Set before any getParcelable so the Bundle can resolve the ParcelData class while
            // unmarshalling.
            bundle.setClassLoader(getClass().getClassLoader());
            super.onRestoreInstanceState(bundle.getParcelable("superState"));
            ParcelData parcelData = bundle.getParcelable("instanceData");
            // A restored card goes through setCard again, so the text is rebuilt and the image is
            // requested anew; with no card, the view keeps only what TextView restored.
            if (parcelData.card != null) {
                setCard(parcelData.card);
            }
        }
    }

    /**
     * Carries the current card through saved state; writeSerializable takes a Serializable, so
     * Card must implement it, and CREATOR reads the single field back in the same order.
     */
    private static class ParcelData implements Parcelable {

        public static final Creator<ParcelData> CREATOR = new Creator<ParcelData>() {

            @Override
            public ParcelData createFromParcel(Parcel source) {
                ParcelData parcelData = new ParcelData();
                parcelData.card = (Card) source.readSerializable();
                return parcelData;
            }

            @Override
            public ParcelData[] newArray(int size) {
                return new ParcelData[size];
            }
        };
        public Card card;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeSerializable(this.card);
        }

    }

    private Card _card;

    public void setCard(Card card) {
        _card = card;

        //set default image
        setLeftDrawable(getContext().getResources().getDrawable(R.drawable.icon_card_default), false);
        setText(card.getNameBalanceDisplay());
        // user card. Use plastic image or placeholder image
        Plastic plastic = _worker.getPlastic(card.PlasticId);
        // Loads only when a plastic exists and has a non-empty image id; the placeholder Picasso
        // hands over arrives in onPrepareLoad, which ignores it, so the default icon set above
        // stays until onBitmapLoaded replaces it.
        if (plastic != null && !Strings.isNullOrEmpty(plastic.orientedPlasticImageId)) {
            _picasso.load(ImageUrlHelper.getCardImageUri(plastic.orientedPlasticImageId))
                    .placeholder(R.drawable.icon_card_default)
                    .into(this);
        } else {
            // Drops any load still aimed at this view, so an image requested for an earlier card
            // cannot arrive later and replace the default icon.
            _picasso.cancelRequest(this);
        }
    }

    /**
     * Replaces only the left compound drawable: getCompoundDrawables returns left, top, right,
     * bottom, and entries 1 to 3 go back unchanged. Square images get 36 by 36 dp with a 14.875 dp
     * gap to the text, others 55.5 by 36 dp with 5 dp; the int casts truncate, so a conversion of
     * 83.25 px becomes 83.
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
        } else {
            imageBounds.right = (int) FormatHelper.convertDpToPixel(RECT_IMAGE_WIDTH, getContext());
            imageBounds.bottom = (int) FormatHelper.convertDpToPixel(IMAGE_HEIGHT, getContext());
            imageBounds.top = 0;
            imageBounds.left = 0;
            padding = (int) FormatHelper.convertDpToPixel(5f, getContext());
        }
        // setCompoundDrawables draws each drawable with the bounds it already has, so the bounds
        // must be set first.
        image.setBounds(imageBounds);
        setCompoundDrawablePadding(padding);
        setCompoundDrawables(image, compoundDrawables[1], compoundDrawables[2], compoundDrawables[3]);
    }

    /**
     * Needs an earlier setCard; until then _card is null and this throws NullPointerException.
     */
    public Long getCardId() {
        return _card.CardId;
    }


    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        Drawable image = new BitmapDrawable(getContext().getResources(), bitmap);
        // Loaded card images always take the rectangular bounds.
        setLeftDrawable(image, false);
    }

    @Override
    public void onBitmapFailed(Drawable drawable) {

    }

    @Override
    public void onPrepareLoad(Drawable drawable) {

    }

    /**
     * Clears only the text; configure is empty, so the left drawable and stored card are kept.
     */
    public void showDefault() {
        //reset text
        this.setText("");
        this.configure(null);
    }

}
