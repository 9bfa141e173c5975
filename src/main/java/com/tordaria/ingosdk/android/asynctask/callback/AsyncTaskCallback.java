package com.tordaria.ingosdk.android.asynctask.callback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.WindowManager;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.util.StringUtils;

import java.lang.ref.WeakReference;

/**
 * {@code AsyncTaskCallback} objects are used for communicating between the main thread and an
 * {@code AsyncTask} running in a background thread.
 *
 * @param <T> The return parameter type of this callback.
 */
public abstract class AsyncTaskCallback<T>
{

	/**
	 * The context in which this {@code AsyncTaskCallback} was created with.
	 */
	private final WeakReference<Context> contextReference;

	/**
	 * The {@code ProgressDialog} that will be shown and dismissed as the corresponding
	 * {@code AsyncTask} executes.
	 */
	private final ProgressDialog progressDialog;


	/**
	 * Instantiates a new {@code AsyncTaskCallback}.  A progress dialog is only provided when the
	 * {@code context} is an {@code Activity}.
	 * 
	 * @param context The context in which this {@code AsyncTaskCallback} is attached to.
	 */
	public AsyncTaskCallback( Context context )
	{
		// A dialog is only created when the context is an Activity, because a dialog window needs
		// an Activity to attach to.
		this( context, context instanceof Activity );
	}

	/**
	 * Instantiates a new {@code AsyncTaskCallback}.
	 * 
	 * @param context The context in which this {@code AsyncTaskCallback} is attached to.  Usually this
	 * is the {@code Activity} associated with the {@code AsyncTask} that wants to use this
	 * {@code AsyncTaskCallback}.
	 * @param shouldUseDefaultProgressDialog If {@code true}, this {@code AsyncTaskCallback} will provide
	 * a {@code ProgressDialog} that it will show during the duration of the {@code AsyncTask} it is
	 * associated with.  Otherwise, this {@code AsyncTaskCallback} will not show a progress dialog.
	 */
	private AsyncTaskCallback( Context context, boolean shouldUseDefaultProgressDialog )
	{
		// A weak reference, so a pending task does not keep a finished Activity alive. Once the
		// context is collected, getContext and getActivity return null.
		this.contextReference = new WeakReference<Context>( context );
		if ( shouldUseDefaultProgressDialog )
			this.progressDialog  = createProgressDialog();
		else
			this.progressDialog = null;
	}

	/**
	 * Does any cleanup and checking necessary when the AsyncTask associated with this
	 * {@code AsyncTaskCallback} completes.
	 */
	public void onComplete( Object object )
	{
		// Subclasses call this first, so the dialog is gone before their success or failure
		// handlers run.
		safeDismissProgressDialog();
	}

	/**
	 * This {@code AsyncTaskCallback} was successfully completed.
	 * 
	 * @param t The return value of this callback.
	 */
	protected abstract void onSuccess( T t );

	/**
	 * This {@code AsyncTaskCallback} failed.
	 * 
	 * @param t The return value of this callback.
	 */
	protected abstract void onFailure( T t );

	/**
	 * Convenience method for safely showing the {@code progressDialog} via
	 * {@link #safeShowProgressDialogForMessage(String)}.  The message shown is from the
	 * {@code BaseRequest#getProgressMessage} method.
	 * 
	 * @param baseRequest The request.
	 */
	public final void safeShowProgressDialogForBaseRequest( BaseRequest baseRequest )
	{
		// Requests with showProgressMessage unset show no dialog at all.
		if(baseRequest.showProgressMessage)
		{
			safeShowProgressDialogForMessage( baseRequest.getProgressMessage( getActivity() ) );
		}
	}

	/**
	 * Convenience method for safely showing the {@code progressDialog} via
	 * {@link #safeShowProgressDialogForMessage(String)}.  The resource ID is the int that should be
	 * used to load a {@code String} resource ID.
	 * 
	 * @param messageStringResourceId  The String resource ID for the message that should be shown by
	 * the progress dialog.
	 */
	public final void safeShowProgressDialogForMessageStringResourceId( int messageStringResourceId )
	{
		// This throws a NullPointerException if the context has already been collected.
		safeShowProgressDialogForMessage( getContext().getString( messageStringResourceId ) );
	}

	/**
	 * Performs a <code>null</code> check and an already-showing check before showing the progress dialog
	 * with the {@code String} {@code message} parameter.
	 * 
	 * @param message The message to be displayed by the progress dialog.
	 */
	public final void safeShowProgressDialogForMessage( String message )
	{
		// An empty message, a missing dialog or one that is already showing are all skipped. A
		// second task sharing this callback keeps the first message.
		if(!StringUtils.isStringEmpty( message ) && progressDialog != null && !progressDialog.isShowing())
		{
			progressDialog.setMessage( message );
			// The screen stays on while the dialog is up, so long work is not interrupted by the
			// display sleeping.
			progressDialog.getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
			progressDialog.show();
		}
	}

	/**
	 * Performs a <code>null</code> check and an already-showing check before dismissing the progress dialog.
	 */
	public final void safeDismissProgressDialog()
	{
		if(progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	/**
	 * Retrieves and verifies the grabbing the activity context.
	 * 
	 * @return The {@code Activity} context that this {@code AsyncTaskCallback} is tied to.
	 */
	public final Activity getActivity()
	{
		// Returns null when the context is gone or is not an Activity, so callers must check the
		// result.
		return contextReference.get() instanceof Activity ? (Activity)contextReference.get() : null;
	}

	/**
	 * Retrieves the context that this {@code AsyncTaskCallback} is tied to.
	 * 
	 * @return The {@code Context} of this {@code AsyncTaskCallback}.
	 */
	public final Context getContext()
	{
		return contextReference.get();
	}

	/**
	 * Creates the default progress dialog that is used by several {@code AsyncTaskCallback}s.
	 * 
	 * @return A new {@code ProgressDialog} object.
	 */
	private ProgressDialog createProgressDialog()
	{
		ProgressDialog progressDialog = new ProgressDialog( getContext() );
		progressDialog.setIndeterminate( true );
		// The dialog cannot be cancelled, so the user cannot dismiss it before the task calls
		// onComplete.
		progressDialog.setCancelable( false );
		return progressDialog;
	}

}
