/*
 * Base screen that sets up an indeterminate progress dialog, a Tracking helper and the Worker in
 * onCreate, so subclasses must call super.onCreate before using those fields. The error and
 * message helpers first dismiss the progress dialog and then show a CustomDialog; its acknowledge
 * button can also end the whole process. A boolean under the key LOGIN_PASSCODE in the
 * GlobalPreferences store records whether the last login used a passcode. updateLastLogin writes
 * that flag, and isLastLoginWithPasscode reads it back with false as the default.
 */
package com.solrotra.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.solrotra.android.communication.WorkResult;
import com.solrotra.android.communication.Worker;
import com.solrotra.android.ui.helper.CustomDialog;
import com.solrotra.android.util.Tracking;

public class BaseUnsecuredActivity extends Activity
{
    /**
     * Request gateway obtained in onCreate; subclasses pass WorkResultListener callbacks to it.
     */
    protected Worker            _worker;
    protected ProgressDialog    _progressDialog;
    protected Tracking          _tracking;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The dialog is only created here, not shown; displayMessage and the subclasses' result
        // handlers dismiss it.
        _progressDialog = new ProgressDialog(this);
        _progressDialog.setIndeterminate(true);
        _progressDialog.setTitle("Loading.");
        _progressDialog.setMessage("Please wait...");

        _tracking = new Tracking(this);
        configureWorker();
    }

    private void configureWorker()
    {
        _worker = Worker.getInstance(this);
    }

    /**
     * Shows the result's ErrorMessage; acknowledging only closes the dialog and leaves the
     * activity open.
     */
    protected void displayError(WorkResult<?> workResult)
    {
        displayMessage(workResult.ErrorMessage, false);
    }

    protected void displayError(WorkResult<?> workResult, boolean finishOnDismiss)
    {
        displayMessage(workResult.ErrorMessage, finishOnDismiss);
    }

    protected void displayMessage(String message, final boolean finishOnDismiss)
    {
        // Dismissing first keeps the spinner from staying over the message dialog.
        _progressDialog.dismiss();

        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("Error");
        builder.setMessage(message);

        builder.setPositiveButton(R.string.alert_ack, new DialogInterface.OnClickListener()
        {

            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();

                // With finishOnDismiss true, the whole app process is killed rather than just this
                // activity being finished.
                if (finishOnDismiss)
                {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });

        CustomDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Returns false when the preferences cannot be opened or the key was never written; after
     * updateLastLogin(true) it returns true.
     */
    protected boolean isLastLoginWithPasscode()
    {
        Boolean _passcode_screen = false;

        SharedPreferences preferenceManager = null;
        try
        {
            preferenceManager = getSharedPreferences("GlobalPreferences", 0);
        }
        catch (Exception e)
        {
        }
        if (preferenceManager != null && preferenceManager.contains("LOGIN_PASSCODE"))
        {
            _passcode_screen = preferenceManager.getBoolean("LOGIN_PASSCODE", false);
        }
        return _passcode_screen;
    }

    /**
     * Persists the flag that isLastLoginWithPasscode reads; commit writes it synchronously before
     * returning.
     */
    protected void updateLastLogin(boolean passcodeLogin)
    {
        SharedPreferences preferenceManager = null;
        try
        {
            preferenceManager = getSharedPreferences("GlobalPreferences", 0);
        }
        catch (Exception e)
        {
        }

        preferenceManager.edit().putBoolean("LOGIN_PASSCODE", passcodeLogin).commit();
    }

    public void comingSoon(String feature)
    {
        Toast notifyError = Toast.makeText(this, "Feature coming soon", 300);
        notifyError.show();

        // Tracking errors are swallowed so the toast path never throws to the caller; the event
        // label is the runtime name of the concrete subclass.
        try
        {
            Class<?> cls = getClass();
            _tracking.trackEvent("ComingSoon", feature, cls.getName(), 1);
        }
        catch (Exception e)
        {
        }
    }
}
