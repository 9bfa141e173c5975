/*
 * Maps the saving task's Boolean result to onSuccess or onFailure, both called with null, after
 * the progress dialog is dismissed.
 */
package com.tordaria.ingosdk.android.asynctask.callback;

import android.app.Activity;

public abstract class SavePictureAsyncTaskCallback extends AsyncTaskCallback<Void>
{

	public SavePictureAsyncTaskCallback( Activity activity )
	{
		super( activity );
	}

	@Override
	public void onComplete( Object object )
	{
		super.onComplete( object );
		Boolean result = (Boolean)object;

		if(result)
			onSuccess( null );
		else
			onFailure( null );
	}

}
