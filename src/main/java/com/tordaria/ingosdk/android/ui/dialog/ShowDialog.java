/*
 * Base for the Show*Dialog helpers. It builds either a dimmed dialog from a layout resource or a
 * non-cancelable full-screen AlertDialog from a builder. Subclasses create a dialog and pass it to
 * showDialogIfRequiredActivityIsInForeground, which shows it only when the named activity class is
 * on top. Otherwise the dialog is built but never shown.
 */
package com.tordaria.ingosdk.android.ui.dialog;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;

import com.tordaria.ingosdk.android.listener.DefaultActionOnClickListener;

/**
 * Helper class for showing android <code>Dialog</code>s.
 */
public class ShowDialog {

    /**
     * Uses the default theme Theme_Translucent.
     */
    protected static Dialog createCustomDialog(final Context context, final boolean isCancelable, final boolean shouldHoideTitle, final int layoutResourceId) {
        return createCustomDialog(context, isCancelable, shouldHoideTitle, layoutResourceId, android.R.style.Theme_Translucent);
    }

    /**
     * requestWindowFeature must come before setContentView, because Android throws once content
     * has been added. FLAG_DIM_BEHIND is what makes the 0.5 dimAmount darken the screen behind the
     * dialog by half.
     */
    protected static Dialog createCustomDialog(final Context context, final boolean isCancelable, final boolean shouldHoideTitle, final int layoutResourceId, final int theme) {
        final Dialog dialog = new Dialog(context, theme);
        if (shouldHoideTitle) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        final WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.dimAmount = 0.5f;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setCancelable(isCancelable);
        dialog.setContentView(layoutResourceId);
        return dialog;
    }

    /**
     * The three overloads differ only in whether the title and message come from resource ids or
     * strings; the buttons are built in the same way.
     */
    protected static Dialog createAlertDialog(final Context context, final int titleResourceId, final int messageResourceId, final int positiveButtonMessageResourceId, final DialogInterface.OnClickListener positiveOnClickListener, final int negativeButtonMessageResourceId, final DialogInterface.OnClickListener negativeOnClickListener) {
        final AlertDialog.Builder builder = createAlertDialogBuilder(context, positiveButtonMessageResourceId, positiveOnClickListener, negativeButtonMessageResourceId, negativeOnClickListener);
        builder.setTitle(titleResourceId);
        builder.setMessage(messageResourceId);
        return createAlertDialogFromBuilder(builder);
    }

    protected static Dialog createAlertDialog(final Context context, final int titleResourceId, final String message, final int positiveButtonMessageResourceId, final DialogInterface.OnClickListener positiveOnClickListener, final int negativeButtonMessageResourceId, final DialogInterface.OnClickListener negativeOnClickListener) {
        final AlertDialog.Builder builder = createAlertDialogBuilder(context, positiveButtonMessageResourceId, positiveOnClickListener, negativeButtonMessageResourceId, negativeOnClickListener);
        builder.setTitle(titleResourceId);
        builder.setMessage(message);
        return createAlertDialogFromBuilder(builder);
    }

    protected static Dialog createAlertDialog(final Context context, final String title, final String message, final int positiveButtonMessageResourceId, final DialogInterface.OnClickListener positiveOnClickListener, final int negativeButtonMessageResourceId, final DialogInterface.OnClickListener negativeOnClickListener) {
        final AlertDialog.Builder builder = createAlertDialogBuilder(context, positiveButtonMessageResourceId, positiveOnClickListener, negativeButtonMessageResourceId, negativeOnClickListener);
        builder.setTitle(title);
        builder.setMessage(message);
        return createAlertDialogFromBuilder(builder);
    }

    /**
     * An id of -1 leaves that button out, and a null listener is replaced by
     * DefaultActionOnClickListener. Because setCancelable is false, Back and outside taps don't
     * close the dialog, so with both ids set to -1 only code can dismiss it.
     */
    private static AlertDialog.Builder createAlertDialogBuilder(final Context context, final int positiveButtonMessageResourceId, final DialogInterface.OnClickListener positiveOnClickListener, final int negativeButtonMessageResourceId, final DialogInterface.OnClickListener negativeOnClickListener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        if (positiveButtonMessageResourceId != -1) {
            builder.setPositiveButton(positiveButtonMessageResourceId, positiveOnClickListener == null ? new DefaultActionOnClickListener() : positiveOnClickListener);
        }
        if (negativeButtonMessageResourceId != -1) {
            builder.setNegativeButton(negativeButtonMessageResourceId, negativeOnClickListener == null ? new DefaultActionOnClickListener() : negativeOnClickListener);
        }
        return builder;
    }

    private static AlertDialog createAlertDialogFromBuilder(final AlertDialog.Builder builder) {
        final AlertDialog finalDialog = builder.create();
        // Added after create and before any show, so the dialog window hides the status bar.
        finalDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return finalDialog;
    }

    /**
     * When the check fails, the dialog is neither shown nor dismissed. Callers such as
     * ShowAttentionDialog still return it.
     */
    protected static void showDialogIfRequiredActivityIsInForeground(final Dialog dialog, final Context context, final Class<?> requiredVisibleActivity) {
        if (isActivityVisible(context, requiredVisibleActivity)) {
            dialog.show();
        }
    }

    /**
     * Compares the fully qualified Class.getName with the class name of the top activity of the
     * most recent task. For example, passing this.getClass() from a TransactionActivity subclass
     * matches only that subclass, not the base class.
     */
    protected static boolean isActivityVisible(final Context context, final Class<?> requiredVisibleActivity) {
        final ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final ComponentName componentName = manager.getRunningTasks(1).get(0).topActivity;

        return requiredVisibleActivity.getName().equals(componentName.getClassName());
    }

}
