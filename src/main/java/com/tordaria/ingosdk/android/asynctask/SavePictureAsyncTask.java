package com.tordaria.ingosdk.android.asynctask;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.asynctask.callback.SavePictureAsyncTaskCallback;
import com.tordaria.ingosdk.android.util.IOUtils;
import com.tordaria.ingosdk.android.util.ImageUtils;
import com.tordaria.ingosdk.android.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Asynchronously saves the captured image.
 */
@SuppressWarnings( "unchecked" )
public final class SavePictureAsyncTask extends AsyncTask<Object, Object, Boolean>
{

	/**
	 * The class logger.
	 */
	private static final Logger logger = new Logger( SavePictureAsyncTask.class );

	/**
	 * The context in which this {@code SavePictureAsyncTask} is being run in.
	 */
	private final WeakReference<Context> contextReference;

	/**
	 * The captured image raw bytes.
	 */
	private final byte[] capturedImageRawBytes;

	/**
	 * The API friendly image file name.
	 */
	private final String apiFriendlyImageFileName;

	/**
	 * The capture complete callback.
	 */
	private final SavePictureAsyncTaskCallback callback;


	/**
	 * Instantiates a new {@code SavePictureAsyncTask}.
	 * 
	 * @param context The context that this save is being run in.
	 * @param capturedImageRawBytes The raw bytes of the captured image.
	 * @param apiFriendlyImageFileName The name of the image to use when saving.
	 * @param callback The completion callback implementation.
	 */
	public SavePictureAsyncTask( Context context, byte[] capturedImageRawBytes, String apiFriendlyImageFileName, SavePictureAsyncTaskCallback callback )
	{
		// A weak reference so a task that outlives its screen does not keep the context from being
		// collected.
		this.contextReference = new WeakReference<Context>( context );
		this.capturedImageRawBytes = capturedImageRawBytes;
		this.apiFriendlyImageFileName = apiFriendlyImageFileName;
		this.callback = callback;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		callback.safeShowProgressDialogForMessageStringResourceId( R.string.take_pictures_saving_message );
	}

	@Override
	protected Boolean doInBackground( Object... params )
	{
		FileOutputStream fos = null;
		try
		{
			// This builds a second decoded bitmap, which is recycled after compression to release
			// its pixel memory early.
			Bitmap bitmap = ImageUtils.createAPIFriendlyBitmapFromByteArray( capturedImageRawBytes );
			File photo = ImageUtils.getPhotoFile( apiFriendlyImageFileName );
			if( photo == null )
			{
				return false;
			}
			fos = new FileOutputStream( photo );
			// A quality of 100 means JPEG compression at the highest quality setting.
			bitmap.compress( Bitmap.CompressFormat.JPEG, 100, fos );
			bitmap.recycle();
			// The flush happens here, before the gallery is told about the file, so the file is
			// complete when the gallery reads it.
			IOUtils.safeFlush( fos );

			//add photo to gallery
			ImageUtils.addImageToGallery( contextReference.get(), Uri.fromFile( photo ) );

			// True is returned only when every step ran without an IOException. A runtime
			// exception skips this return and is not caught here.
			return true;
		}
		catch( IOException ex )
		{
			logger.error( ex.toString(), ex );
		}
		finally
		{
			IOUtils.safeClose( fos );
		}

		// Reached only after an IOException has been logged.
		return false;
	}

	@Override
	protected void onPostExecute( Boolean result )
	{
		super.onPostExecute( result );
		// Runs on the main thread with true or false, never null, because doInBackground always
		// returns one of the two.
		callback.onComplete( result );
	}

}
