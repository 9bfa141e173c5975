/*
 * Shows a check image with a progress indicator, a status icon, a text label and a camera icon.
 * Images come from stored front, back or void file bytes, raw JPEG bytes, a Base64 string or a
 * Bitmap, and each path puts the result into the same ImageView and makes it visible. showProgress
 * and hideProgress keep the public inProgress and valid flags in step with the progress and status
 * views. recycle frees the bitmap currently shown.
 */
package com.tordaria.ingosdk.android.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.util.Base64Utils;
import com.tordaria.ingosdk.android.util.FilesUtil;
import com.tordaria.ingosdk.android.util.ImageUtils;

/**
 * This view displays an image of a check
 *
 */
public class CheckPreviewView extends RelativeLayout {
	
	public boolean inProgress = false;
	public boolean valid = false;
	public boolean isIngoCamera;


	public CheckPreviewView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.check_preview_view, this);
	}

	public CheckPreviewView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.check_preview_view, this);
	}

	public CheckPreviewView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.check_preview_view, this);
	}
	
	/**
	 * Only a bitmap held in a BitmapDrawable is recycled. The ImageView still refers to it
	 * afterward, and drawing a recycled bitmap throws, so a new image or a hidden view must follow
	 * before the next draw.
	 */
	public void recycle() {
		ImageView image = (ImageView)findViewById(R.id.check_preview_image_view);
		if (image != null && image.getDrawable() != null && image.getDrawable() instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable)image.getDrawable()).getBitmap();
			if ( bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}	
	}
	
	public void loadFrontCheckImage() {
		loadCheckImage(true);
	}
	
	public void loadBackCheckImage() {
		loadCheckImage(false);
	}

	public void loadVoidImage() {
		
		// The void image is decoded without any downsampling.
		Bitmap bitmap = ImageUtils.createAPIFriendlyBitmapFromByteArray(FilesUtil.getVoidBytes(getContext()));
		ImageView image = (ImageView)findViewById(R.id.check_preview_image_view);
		image.setImageBitmap(bitmap);
		image.setVisibility(View.VISIBLE);		
	}	

	public void showBitmap(Bitmap bitmap) {
		ImageView image = (ImageView)findViewById(R.id.check_preview_image_view);
		image.setImageBitmap(bitmap);
		image.setVisibility(View.VISIBLE);	
	}
	
	public void loadCheckImage(boolean isFront) {
		byte[] bytes;
		if(isFront) {
			bytes = FilesUtil.getFrontCheckBytes(getContext());
		} else {
			bytes = FilesUtil.getBackCheckBytes(getContext());
		} 
		// This first pass reads only the image's size into options and does not allocate pixels.
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		final byte[] img = bytes;
		
		// The full decode is posted so that getMeasuredWidth returns the laid-out width; for
		// example, an image 2400 pixels wide in an 800-pixel view gives ratio 3, which is used as
		// inSampleSize 3.
		post(new Runnable() {
			
			@Override
			public void run() {
				double ratio = (double) options.outWidth / getMeasuredWidth() * 1.0;
				options.inJustDecodeBounds = false;
				options.inSampleSize = (int)ratio;
				Bitmap bitmap = BitmapFactory.decodeByteArray(img, 0, img.length, options);
				ImageView image = (ImageView)findViewById(R.id.check_preview_image_view);
				image.setImageBitmap(bitmap);
				image.setVisibility(View.VISIBLE);
			}
		});
	}
	
	public void setPreviewFromBase64(String image) {
		ImageView imageView = (ImageView)findViewById(R.id.check_preview_image_view);
		imageView.setImageBitmap(Base64Utils.stringToImage(image));
		imageView.setVisibility(View.VISIBLE);
	}
	
	public void setPreviewFromBytes(byte[] jpegBytes) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.length, options);
		
		// Unlike loadCheckImage, this runs at once and scales by height, so the view must already
		// be measured; for example, 3000 pixels high in a 600-pixel view gives sample size 5.
		double ratio = (double) options.outHeight / getMeasuredHeight();
		
		options.inJustDecodeBounds = false;
		options.inSampleSize = (int)ratio;
		
		ImageView image = (ImageView)findViewById(R.id.check_preview_image_view);
		image.setImageBitmap(BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.length, options));
		image.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Starting progress always clears valid and hides the status icon, so an earlier error or
	 * warning icon disappears.
	 */
	public void showProgress() {
		inProgress = true;
		findViewById(R.id.check_preview_progress).setVisibility(View.VISIBLE);
		valid = false;
		findViewById(R.id.check_preview_status).setVisibility(View.INVISIBLE);
		requestLayout();
		invalidate();
	}
	
	public void hideTextAndCamera() {
		findViewById(R.id.check_preview_text).setVisibility(View.INVISIBLE);
		findViewById(R.id.check_preview_camera_icon).setVisibility(View.INVISIBLE);
		
	}
	public void hideProgress (boolean valid) {
		this.valid = valid;
		inProgress = false;
		findViewById(R.id.check_preview_progress).setVisibility(View.INVISIBLE);
		// The red error icon appears only for an invalid result; a valid result hides the status
		// view.
		if(!this.valid) {
			findViewById(R.id.check_preview_status).setVisibility(View.VISIBLE);
			((ImageView)findViewById(R.id.check_preview_status)).setImageDrawable(getResources().getDrawable(R.drawable.red_error_icon_sm));
		} else {
			findViewById(R.id.check_preview_status).setVisibility(View.INVISIBLE);
		}
		requestLayout();
		invalidate();
	}
	
	/**
	 * The warning shares the status ImageView with the error icon, so a later showProgress hides
	 * it and hideProgress(false) replaces it with the red icon.
	 */
	public void showWarningIcon() {
		((ImageView)findViewById(R.id.check_preview_status)).setVisibility(View.VISIBLE);
		((ImageView)findViewById(R.id.check_preview_status)).setImageDrawable(getResources().getDrawable(R.drawable.yellow_error_icon_sm));
	}
	
	public void hideWarningIcon() {
		((ImageView)findViewById(R.id.check_preview_status)).setVisibility(View.INVISIBLE);
	}
	
	public void setText(String text) {
		((TextView)findViewById(R.id.check_preview_text)).setText(text);
	}

}
