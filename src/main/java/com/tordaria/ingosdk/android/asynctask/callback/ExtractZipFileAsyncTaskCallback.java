/*
 * Turns the extraction task's result string into an outcome call, after the base class has
 * dismissed the progress dialog.
 */
package com.tordaria.ingosdk.android.asynctask.callback;

import android.app.Activity;

import com.tordaria.ingosdk.android.util.StringUtils;

public abstract class ExtractZipFileAsyncTaskCallback extends AsyncTaskCallback<String>
{

	public ExtractZipFileAsyncTaskCallback( Activity activity )
	{
		super( activity );
	}

	@Override
	public void onComplete( Object object )
	{
		super.onComplete( object );
		String result = (String)object;

		// A null or empty result calls onFailure with null; any other string goes to onSuccess.
		if(StringUtils.isStringEmpty( result ))
			onFailure( null );
		else
			onSuccess( result );
	}

}
