package com.solrotra.android.ui.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.solrotra.android.R;
import com.solrotra.android.communication.WorkResult;
import com.solrotra.android.ui.dialog.CustomDialogFragment;
import com.solrotra.android.util.Log;
import com.squareup.otto.Subscribe;

/**
 * Displays an error dialog when an error is received from the worker
 */
public class ErrorStatusMonitor
{

    /** Debug tag */
    private static final String TAG = NetworkStatusMonitor.class.getSimpleName();

    /** Lock on UI operations */
    private static Object[] _lock = new Object[]{};

    private final Context _context;
    private final FragmentManager _fragmentManager;
    private final ErrorListener _errorListener;
    /**
     * Set when a dialog is shown and never cleared in this class.
     */
    private boolean _isDialogDisplayed = false;

    private final Handler _handler;

    public ErrorStatusMonitor(Context context, FragmentManager fragmentManager)
    {
        _context = context;
        _fragmentManager = fragmentManager;
        // The Handler binds to the looper of the constructing thread, so the monitor must be
        // created on the UI thread for dialogs to be shown there.
        _handler = new Handler();
        _errorListener = null;
    }

    public ErrorStatusMonitor(Context context, FragmentManager fragmentManager, ErrorListener errorListener)
    {
        _context = context;
        _fragmentManager = fragmentManager;
        _handler = new Handler();
        _errorListener = errorListener;
    }

    /**
     * Handles various error codes received from the worker.
     *
     * @param workResult work result event containing error information
     */
    @Subscribe
    public void onError(final WorkResult<?> workResult)
    {
        // Check to see if this is an error
        if (workResult.ErrorCode != 0 && (_errorListener == null || !_errorListener.onError(workResult)))
        {
            CustomDialogFragment.Builder builder = new CustomDialogFragment.Builder();

            //the CustomDialogFragment allows you to customize title, dividers, etc
            builder.setTitle("Error");
            builder.setMessage(workResult.ErrorMessage);  //get message from event
            builder.setPositiveButton(_context, R.string.alert_ack, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    if (_errorListener != null)
                    {
                        // The same result is passed back so the listener can tell which error the
                        // user acknowledged.
                        _errorListener.onErrorDismiss(workResult);
                    }
                }
            });

            CustomDialogFragment dialogFragment = builder.createInstance();

            //show the alert dialog with a tag and let the alert dialog fragment do the rest
            displayDialog(dialogFragment);

        }
    }

    /**
     * Displays the dialog on the UI thread using a helper runnable class
     *
     * @param dialogFragment dialog fragment to display
     */
    private void displayDialog(final CustomDialogFragment dialogFragment)
    {
        // Posting moves the fragment work onto the handler's thread, because bus events may arrive
        // on other threads.
        _handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                displayDialogInternal(dialogFragment);
            }
        });
    }

    /**
     * Displays a message. This is private so outside classes don't need to deal with the handler or locking.
     *
     * @param dialogFragment dialog fragment to display
     */
    private void displayDialogInternal(CustomDialogFragment dialogFragment)
    {
        // The lock is static, so every monitor instance shares it and dismiss-then-show runs as
        // one step across them.
        synchronized (_lock)
        {
            // Dismiss any current alerts
            CustomDialogFragment previousDialog = (CustomDialogFragment) _fragmentManager.findFragmentByTag("CustomDialogFragmentTag");

            if (previousDialog != null)
            {
                try
                {
                    // dismiss may throw IllegalStateException after the activity has saved its
                    // state; this is logged so the new dialog still gets a chance to show.
                    previousDialog.dismiss();
                }
                catch (IllegalStateException ex)
                {
                    Log.e(TAG, "Error displaying dialog", ex);
                }
            }

            try
            {
                FragmentTransaction ft = _fragmentManager.beginTransaction();

                // display our instance of CustomDialogFragment
                dialogFragment.show(ft, "CustomDialogFragmentTag");

                // Set only when show did not throw.
                _isDialogDisplayed = true;
            }
            catch (IllegalStateException ex)
            {
                // show fails after onSaveInstanceState; the error is logged and dropped rather
                // than crashing the app.
                Log.e(TAG, "Error displaying dialog", ex);
            }
        }
    }

    /**
     * Displays a simple message
     */
    public void displayMessage(String message)
    {
        CustomDialogFragment.Builder builder = new CustomDialogFragment.Builder();

        //the CustomDialogFragment allows you to customize title, dividers, etc
        builder.setTitle("Error");
        builder.setMessage(message);
        builder.setPositiveButton(_context, R.string.alert_ack, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                if (_errorListener != null)
                {
                    // Passes null because there is no WorkResult here; onErrorDismiss
                    // implementations must accept null.
                    _errorListener.onErrorDismiss(null);
                }
            }
        });

        CustomDialogFragment dialogFragment = builder.createInstance();

        //show the alert dialog with a tag and let the alert dialog fragment do the rest
        displayDialog(dialogFragment);
    }

    public interface ErrorListener
    {
        /**
         * Returning true means the error was handled and suppresses the default dialog.
         */
        public boolean onError(WorkResult<?> workResult);
        public void onErrorDismiss(WorkResult<?> workResult);
    }
}
