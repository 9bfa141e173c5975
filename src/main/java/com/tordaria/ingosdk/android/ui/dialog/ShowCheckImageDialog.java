/*
 * Decodes a front and a back check image from Base64 and turns each one 90 degrees. It shows the
 * front in a cancelable translucent dialog, and each tap on the image switches between front and
 * back. Both bitmaps sit in static fields that the nested listener reads, so every call replaces
 * the images that any earlier dialog's listener would show.
 */
package com.tordaria.ingosdk.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.util.Base64Utils;

/**
 * Helper class for showing the dialog containing an image of a check.
 */
public final class ShowCheckImageDialog extends ShowDialog {

    /**
     * Static so the static nested listener can read it; it is overwritten on each
     * showCheckImageDialog call.
     */
    private static Bitmap checkFrontBitmap;

    private static Bitmap checkBackBitmap;

	public static void showCheckImageDialog(final Context context, final Class<?> requiredVisibleActivity, final String checkFrontImageFromResponseAsBase64Encoded, final String checkBackImageFromResponseAsBase64Encoded) {
	    final Dialog dialog = createCustomDialog(context, true, false, R.layout.dialog_view_front_check);

	    // Both images are decoded and rotated before the dialog is shown. The decoded originals
	    // are recycled inside rotateBitmap.
	    checkFrontBitmap = rotateBitmap(Base64Utils.stringToImage(checkFrontImageFromResponseAsBase64Encoded));
	    checkBackBitmap = rotateBitmap(Base64Utils.stringToImage(checkBackImageFromResponseAsBase64Encoded));

	    findCheckImageView(dialog).setImageBitmap(checkFrontBitmap);
	    findCheckImageView(dialog).setOnClickListener(new CheckImageOnClickListener(findCheckImageView(dialog)));

	    showDialogIfRequiredActivityIsInForeground(dialog, context, requiredVisibleActivity);
	}

    /**
     * Uses the whole source bitmap as the region, and the positive angle turns it clockwise, so
     * width and height swap. For example, 1200x600 becomes 600x1200. The input is recycled, so
     * callers must not use it afterwards.
     */
    private static Bitmap rotateBitmap(final Bitmap originalBitmap) {
        final Matrix matrix = new Matrix();
        matrix.postRotate(90);
        final int newWidth = originalBitmap.getWidth();
        final int newHeight = originalBitmap.getHeight();
        final Bitmap newBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, newWidth, newHeight, matrix, true);
        originalBitmap.recycle();

        return newBitmap;
    }

    private static ImageView findCheckImageView(final Dialog dialog) {
        return (ImageView) dialog.findViewById(R.id.check_imageview);
    }

    private static final class CheckImageOnClickListener implements View.OnClickListener {

        private final ImageView checkImageView;

        /**
         * Starts true to match the front image set in showCheckImageDialog.
         */
        private boolean isFrontSide;

        public CheckImageOnClickListener(final ImageView theCheckImageView) {
            checkImageView = theCheckImageView;
            isFrontSide = true;
        }

        @Override
        public void onClick(final View clickedView) {
            // The first tap shows the back, the second the front again, and so on.
            checkImageView.setImageBitmap(isFrontSide ? checkBackBitmap : checkFrontBitmap);
            isFrontSide = !isFrontSide;
        }

    }

}
