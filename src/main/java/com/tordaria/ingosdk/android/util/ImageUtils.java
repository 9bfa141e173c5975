/*
 * Helpers for photo files and for images sent to an API. They find or create a photo file in a
 * public Pictures album and ask the media scanner to index a file. They also turn raw bytes or a
 * file path into a bitmap no larger than 1600 by 1200 and can encode it as JPEG in Base64. Every
 * decode path ends in scaleDownBitmapIfNecessary, so the same size limits apply whether the image
 * comes from memory or from disk.
 */
package com.tordaria.ingosdk.android.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;

public final class ImageUtils {

	
	/* LOGGER */
	private static final Logger logger = new Logger(ImageUtils.class);
	
	/**
	 * Folder name created under the public Pictures directory for saved photos.
	 */
	private static final String INGO_MONEY_ALBUM_NAME = "TordaRia";
	
	/**
	 * Broadcasts a media-scanner request so the gallery indexes the file at fileUri; the file
	 * itself is not copied or moved.
	 */
	public static void addImageToGallery(Context context, Uri fileUri) {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		mediaScanIntent.setData(fileUri);
		context.sendBroadcast(mediaScanIntent);
	}
	
	/**
	 * Returns null if accessing external storage fails.
	 */
	public static File getPhotoFile(String imageName) {
		File photoFile = null;
		try {
			File dir = getTordaRiaAlbumDir();
			// dir is null when external storage is not mounted, so the result is null in that case
			// as well as when an exception is caught.
			photoFile = dir != null ? new File(dir,imageName) : null;
		} catch(Exception error) {
			logger.error("Could not access external storage",error);
		}
		return photoFile;
	}
	
	private static File getAlbumStorageDir(String albumName) {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),albumName);
	}
	
	private static File getTordaRiaAlbumDir() {
		File storageDir = null;
		// Only a mounted volume can be written; otherwise null is returned and no directory is
		// created.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			storageDir = getAlbumStorageDir(INGO_MONEY_ALBUM_NAME);
			// Creates the album folder and any missing parent folders; a folder that already
			// exists is left as it is.
			storageDir.mkdirs();
		}
		return storageDir;
	}
	
	public static String createAPIFriendlyBase64StringFromByteArray(byte[] imageRawBytes) {
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		Bitmap apiFriendlyScaledBitmap = createAPIFriendlyBitmapFromByteArray(imageRawBytes);
		// Quality 100 keeps JPEG loss to a minimum, so output size is set by the earlier pixel
		// scaling rather than by compression.
		apiFriendlyScaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] scaledImageRawBytes = baos.toByteArray();
		
		IOUtils.safeClose(baos);
		// Once its bytes are copied the bitmap is no longer needed, so its pixel memory is
		// released before the Base64 encoding.
		apiFriendlyScaledBitmap.recycle();
		System.gc();

		// NO_WRAP leaves out line breaks, giving one continuous string.
		return android.util.Base64.encodeToString(scaledImageRawBytes, android.util.Base64.NO_WRAP);
	}
	
	public static Bitmap createAPIFriendlyBitmapFromByteArray(byte[] imageRawBytes) {
		
		Bitmap imageBitmap = createBitmapFromBytesCatchOutOfMemoryError(imageRawBytes);
		
		return ImageUtils.scaleDownBitmapIfNecessary(imageBitmap);
	}
	
	/**
	 * Reads only the image bounds first and picks a whole-number subsample factor from them. It
	 * then decodes the image and applies the 1600 by 1200 cap.
	 */
	public static Bitmap getScaledBitmapFromFile(String imagePath) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		
		BitmapFactory.decodeFile(imagePath, options);
		
		
		
		//Subsample images that are larger than 2048 pixels on either side
		if (options.outHeight > 2048 || options.outWidth > 2048) {
			int sampleSize;
			
			if (options.outHeight > 2048) {
				// Height sets the factor whenever it exceeds 2048, even if the width is larger.
				// The cast truncates, so a 3000-pixel side gives 3000/2048 = 1.46 → 1, which means
				// no subsampling, while 5000 gives 2 and halves each side.
				sampleSize = (int)((double)options.outHeight / 2048.0d);
				options.inSampleSize = sampleSize;
			} else {
				sampleSize = (int)((double)options.outWidth / 2048.0d);
				options.inSampleSize = sampleSize;
			}
			
		    options.inJustDecodeBounds = false;
		    bitmap = BitmapFactory.decodeFile(imagePath, options);
		    bitmap = scaleDownBitmapIfNecessary(bitmap);
		} else {
				// Passing null decodes with default options instead of reusing the bounds-only
				// options object.
				bitmap = BitmapFactory.decodeFile(imagePath, null);
				bitmap = ImageUtils.scaleDownBitmapIfNecessary(bitmap);
		}
		
		return bitmap;
    }
	
	/**
	 * Caps height at 1200 and width at 1600 while keeping the aspect ratio, and checks the other
	 * side again after the first resize. Example: 3000×2000 becomes 1800×1200, then
	 * 1600×(int)(1200×1600/1800) = 1600×1066. A null bitmap, or one within both limits, is
	 * returned unchanged.
	 */
	private static Bitmap scaleDownBitmapIfNecessary(Bitmap bitmap) {
		
		Bitmap scaledDownBitmap = bitmap;
		
		if (scaledDownBitmap != null) {
			if (scaledDownBitmap.getHeight() > 1200) {
				final int newHeight = 1200;
				final double ratio = (double) newHeight / (double) scaledDownBitmap.getHeight();
				final int newWidth = (int) (scaledDownBitmap.getWidth() * ratio);
				scaledDownBitmap = Bitmap.createScaledBitmap(scaledDownBitmap, newWidth, newHeight, true);
				
				if (scaledDownBitmap.getWidth() > 1600) {
					final int newWidthW = 1600;
					final double ratioW = (double) newWidthW / (double) scaledDownBitmap.getWidth();
					final int newHeightW = (int) (scaledDownBitmap.getHeight() * ratioW);
					scaledDownBitmap = Bitmap.createScaledBitmap(scaledDownBitmap, newWidthW, newHeightW, true);
				}
				
			} else { // Scale based on width
				if (scaledDownBitmap.getWidth() > 1600) {
					final int newWidth = 1600;
					final double ratio = (double) newWidth / (double) scaledDownBitmap.getWidth();
					final int newHeight = (int) (scaledDownBitmap.getHeight() * ratio);
					scaledDownBitmap = Bitmap.createScaledBitmap(scaledDownBitmap, newWidth, newHeight, true);
					
					if (scaledDownBitmap.getHeight() > 1200) {
						final int newHeightH = 1200;
						final double ratioH = (double) newHeightH / (double) scaledDownBitmap.getHeight();
						final int newWidthH = (int) (scaledDownBitmap.getWidth() * ratioH);
						scaledDownBitmap = Bitmap.createScaledBitmap(scaledDownBitmap, newWidthH, newHeightH, true);
					}
					
				}
			}
		}
		
		return scaledDownBitmap;
	}

	private static Bitmap createBitmapFromBytesCatchOutOfMemoryError(byte[] imageRawBytes) {
		Bitmap bitmap = null;
		try {
			// Decoding a large image can exhaust the heap; the error is caught so that callers get
			// null instead of a crash.
			bitmap = BitmapFactory.decodeByteArray(imageRawBytes,0,imageRawBytes.length);
		} catch(OutOfMemoryError oome) {
			logger.error("Encountered OutOfMemoryError while trying to create a bitmap from raw bytes: " + oome.toString(), oome);
			bitmap = null;
			System.gc();
		}
		return bitmap;
	}
	
	private ImageUtils() {}
}
