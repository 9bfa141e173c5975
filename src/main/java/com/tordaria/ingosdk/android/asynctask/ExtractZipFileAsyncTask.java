package com.tordaria.ingosdk.android.asynctask;

import android.os.AsyncTask;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.asynctask.callback.ExtractZipFileAsyncTaskCallback;
import com.tordaria.ingosdk.android.util.ExtractZipFileUtil;
import com.tordaria.ingosdk.android.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Asynchronously extracts a zip file from the assets to the device.
 */
@SuppressWarnings( "unchecked" )
public final class ExtractZipFileAsyncTask extends AsyncTask<Object, String, String>
{

	/**
	 * The directory to write files to.
	 */
	private final String to;

	/**
	 * The name of the zip file (withOUT the extension).
	 */
	private final String country;

	/**
	 * Whether or not the directory should be cleaned out before copying files.
	 */
	private final boolean clean;

	/**
	 * The extraction complete callback.
	 */
	private final ExtractZipFileAsyncTaskCallback callback;


	/**
	 * Instantiates a new {@code ExtractZipFileAsyncTask}.
	 * 
	 * @param to The location to extract the zip file to.
	 * @param country The name of the zip file (withOUT the extension).
	 * @param clean Whether or not to clean out the to directory before copying files.
	 * @param callback The extraction complete callback implementation.
	 */
	public ExtractZipFileAsyncTask( String to, String country, boolean clean, ExtractZipFileAsyncTaskCallback callback )
	{
		this.to = to;
		this.country = country;
		this.clean = clean;
		this.callback = callback;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		callback.safeShowProgressDialogForMessageStringResourceId( R.string.json_request_default );
	}

	@Override
	protected String doInBackground( Object... params )
	{
		// The stream starts as null so the finally block can close it even when opening the asset
		// throws.
		InputStream in = null;
		try
		{
			in = callback.getActivity().getAssets().open( country + ".zip" );
			// The asset name is the country plus ".zip", so "us" opens "us.zip" from the assets.
			return ExtractZipFileUtil.extract( in, to, country, clean );
		}
		catch( IOException e )
		{
			// A failure is returned as the exception text, not as null, so the callback sees a
			// non-empty string for a failed extraction as well as a successful one.
			return e.toString();
		}
		finally
		{
			IOUtils.safeClose( in );
		}
	}

	@Override
	protected void onPostExecute( String result )
	{
		// Runs on the main thread, which is where the callback dismisses the progress dialog.
		callback.onComplete( result );
	}

}
