package com.tordaria.ingosdk.android.asynctask;

import android.os.AsyncTask;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.asynctask.callback.ValidateCheckImagesWithA2iaAsyncTaskCallback;
import com.tordaria.ingosdk.android.manager.A2iAHelper;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.util.Logger;

/**
 * Asynchronous task to process the check images with the A2iA engine.
 */
public class ValidateCheckImagesWithA2iaAsyncTask extends AsyncTask<Object, Object, Boolean>
{
	/**
	 * The class logger.
	 */
	private static final Logger logger = new Logger( ValidateCheckImagesWithA2iaAsyncTask.class );

	/**
	 * Path to the A2iA Set of parameters dir.
	 */
	private final String parmsPath;

	/**
	 * The front check image data bytes.
	 */
	private final byte[] frontCheckImageBytes;

	/**
	 * The back check image data bytes.
	 */
	private final byte[] backCheckImageBytes;

	/**
	 * The check images validation completed callback.
	 */
	private final ValidateCheckImagesWithA2iaAsyncTaskCallback callback;

	/**
	 * Create AsyncTask to process the check images with the A2iA engine.
	 * 
	 * @param parmsPath
	 *            Path to the A2iA Set of parameters dir.
	 * @param frontCheckImageBytes
	 *            The front check image data bytes.
	 * @param backCheckImageBytes
	 *            The back check image data bytes.
	 * @param callback
	 *            The check images validation completed callback.
	 */
	public ValidateCheckImagesWithA2iaAsyncTask( String parmsPath, byte[] frontCheckImageBytes, byte[] backCheckImageBytes,
	        ValidateCheckImagesWithA2iaAsyncTaskCallback callback )
	{
		super();
		this.parmsPath = parmsPath;
		this.frontCheckImageBytes = frontCheckImageBytes;
		this.backCheckImageBytes = backCheckImageBytes;
		this.callback = callback;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected void onPreExecute()
	{
		logger.debug( "ValidateCheckImagesWithA2iaAsyncTask onPreExecute" );
		super.onPreExecute();
		callback.safeShowProgressDialogForMessageStringResourceId( R.string.take_pictures_validating_check_images );
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#doInBackground(java.lang.Object[])
	 */
	@Override
	protected Boolean doInBackground( Object... params )
	{
		//grab a2iAHelper from InstanceManager
		A2iAHelper a2iAHelper = (A2iAHelper)InstanceManager.getInstance().retrieveInstance( A2iAHelper.class );

		//use helper to process images with parms files
		return a2iAHelper.processImagesWithA2iAEngine( parmsPath, frontCheckImageBytes, backCheckImageBytes, callback );
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#onCancelled()
	 */
	@Override
	protected void onCancelled()
	{
		logger.debug( "ValidateCheckImagesWithA2iaAsyncTask onCancelled void" );

		// Null tells the callback the run was cancelled. Its onComplete then marks the wrapper as
		// an A2iA failure.
		callback.onComplete( null );

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#onCancelled(java.lang.Object)
	 */
	@Override
	protected void onCancelled( Boolean result )
	{
		logger.debug( "ValidateCheckImagesWithA2iaAsyncTask onCancelled Boolean" );
		// Also sends null, so a cancellation is reported the same way whether or not a result came
		// back.
		callback.onComplete( null );
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute( Boolean processedWithoutErrors )
	{
		logger.debug( "ValidateCheckImagesWithA2iaAsyncTask onPostExecute" );
		super.onPostExecute( processedWithoutErrors );
		// The Boolean comes straight from the helper. If the helper returns null, the callback
		// handles it as a cancellation.
		callback.onComplete( processedWithoutErrors );
	}

}
