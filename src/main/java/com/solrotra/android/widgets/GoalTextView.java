/*
 * Shows a goal's name-and-balance text with a goal image as the left compound drawable. setGoal
 * stores the goal and installs the default card icon in square bounds at once. It then has Picasso
 * load the goal image URI with this view as Target, and onBitmapLoaded swaps the loaded bitmap in
 * with rectangular bounds. Both injected fields are set in each constructor outside the layout
 * editor and are used by setGoal, so injection must come first. The goal is saved as a
 * Serializable next to the TextView state and replayed through setGoal on restore.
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
import com.solrotra.android.entity.Goal;
import com.solrotra.android.ui.helper.FormatHelper;
import com.solrotra.android.util.ImageUrlHelper;
import com.solrotra.android.util.Strings;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import javax.inject.Inject;

/**
 * Subclass of TextView that can stress some
 * image and text constraints with regard to goal data.
 */
public class GoalTextView extends TextView implements Target {

    @Inject Worker _worker;
    @Inject Picasso _picasso;
    private final float SQUARE_IMAGE_WIDTH = 36F;
    private final float IMAGE_HEIGHT = 36f;
    private final float RECT_IMAGE_WIDTH = 55.5f;
    private final float SQUARE_IMAGE_PADDING = 9.75f;

    public GoalTextView(Context context) {
        super(context);
        // Skipped in the layout editor, where isInEditMode is true, leaving the injected fields
        // null there.
        if (!isInEditMode()) {
            SolrotraApplication.inject(context, this);
            configure(null);
        }
    }

    public GoalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            SolrotraApplication.inject(context, this);
            configure(attrs);
        }
    }

    public GoalTextView(Context context, AttributeSet attrs, int defStyle) {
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
        // The keys superState and instanceData must match the ones read in onRestoreInstanceState.
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        ParcelData parcelData = new ParcelData();
        parcelData.goal = _goal;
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
            // A restored goal replays setGoal, rebuilding the text and requesting the image again;
            // with no goal, only TextView's own state is restored.
            if (parcelData.goal != null) {
                setGoal(parcelData.goal);
            }
        }
    }

    /**
     * Wraps the goal for the saved Bundle; writeSerializable requires Goal to be Serializable, and
     * CREATOR reads the single field back in the same order.
     */
    private static class ParcelData implements Parcelable {

        public static final Creator<ParcelData> CREATOR = new Creator<ParcelData>() {

            @Override
            public ParcelData createFromParcel(Parcel source) {
                ParcelData parcelData = new ParcelData();
                parcelData.goal = (Goal) source.readSerializable();
                return parcelData;
            }

            @Override
            public ParcelData[] newArray(int size) {
                return new ParcelData[size];
            }
        };
        public Goal goal;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeSerializable(this.goal);
        }

    }

    private Goal _goal;

    public void setGoal(Goal goal) {
        _goal = goal;

        //set default image
        setLeftDrawable(getContext().getResources().getDrawable(R.drawable.icon_card_default), true);
        setText(goal.getNameBalanceDisplay());
        _worker.getPlastic(8);
        if (!Strings.isNullOrEmpty(goal.goalImageId)) {
            // The placeholder Picasso hands over arrives in onPrepareLoad, which ignores it, so
            // the square default icon set above stays until a bitmap arrives.
            _picasso.load(ImageUrlHelper.getGoalImageUri(goal.goalImageId))
                    .placeholder(R.drawable.icon_card_default)
                    .into(this);
        }
        else {
            _picasso.load(ImageUrlHelper.getGoalImageUri(goal.goalImageId))
                    .placeholder(R.drawable.icon_card_default)
                    .into(this);
        }
    }

    /**
     * Replaces only the left compound drawable, passing top, right and bottom back from
     * getCompoundDrawables. Square images get 36 by 36 dp with a 14.875 dp text gap, others 55.5
     * by 36 dp with 5 dp; the int casts truncate the converted pixel values.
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
        // Bounds are set before setCompoundDrawables, which draws each drawable with the bounds it
        // already has.
        image.setBounds(imageBounds);
        setCompoundDrawablePadding(padding);
        setCompoundDrawables(image, compoundDrawables[1], compoundDrawables[2], compoundDrawables[3]);
    }

    /**
     * Returns the goal's cardId field; needs setGoal first, since _goal is null until then.
     */
    public Long getGoalId() {
        return _goal.cardId;
    }


    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        Drawable image = new BitmapDrawable(getContext().getResources(), bitmap);
        // Loaded goal images take the rectangular 55.5 by 36 dp bounds, unlike the square default
        // shown first.
        setLeftDrawable(image, false);
    }

    @Override
    public void onBitmapFailed(Drawable drawable) {

    }

    @Override
    public void onPrepareLoad(Drawable drawable) {

    }

    /**
     * Clears only the text; configure is empty, so the drawable and the stored goal remain.
     */
    public void showDefault() {
        //reset text
        this.setText("");
        this.configure(null);
    }

}
