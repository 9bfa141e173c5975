/*
 * Shows a shared progress dialog while the network is busy and removes it when the network goes
 * idle. Bus events set _shouldShowDialog and the subscription callbacks toggle _isFocused. Both
 * paths call evaluate, which acts only while focused. Showing happens at once in a fragment
 * transaction, while dismissal is posted to the Handler, which also resets the displayed flag.
 */
package com.solrotra.android.ui.helper;

import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.solrotra.android.communication.webservice.NetworkResultBus;
import com.solrotra.android.ui.dialog.ProgressDialogFragment;
import com.solrotra.android.util.BusListenerSet;
import com.solrotra.android.util.Log;
import com.squareup.otto.Subscribe;

public class NetworkStatusMonitor implements BusListenerSet.OnSubscriptionChangedListener {

    private static final String TAG = NetworkStatusMonitor.class.getSimpleName();
    /**
     * The lock is static, so every monitor instance serialises its show and hide decisions on the
     * same lock.
     */
    private static Object[] _lock = new Object[0];
    private boolean _isDialogDisplayed = false;
    private boolean _shouldShowDialog;
    private boolean _isFocused;
    private final FragmentManager _fragmentManager;
    private final Handler _handler;
    private ProgressDialogFragment _progressDialogFragment;

    public NetworkStatusMonitor(FragmentManager fragmentManager) {
        _fragmentManager = fragmentManager;
        // The Handler binds to the Looper of the thread that constructs the monitor, so posted
        // hide work runs on that thread.
        _handler = new Handler();
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void  onNetworkStatusChanged(NetworkResultBus.NetworkStatus networkStatus) {
        _shouldShowDialog = networkStatus.isBusy;
        evaluate();
    }

    private void evaluate() {
        Log.v(TAG, String.format("Network Status: %s %s %s", _shouldShowDialog, _isDialogDisplayed, _isFocused));
        // Events that arrive while unfocused only update _shouldShowDialog. onPostResume calls
        // evaluate again, so a busy state reached in the meantime still shows the dialog.
        if (_isFocused) {
            synchronized (_lock) {
                if (_shouldShowDialog && !_isDialogDisplayed) {
                    // Only show the dialog if one isn't currently being displayed by someone else
                    Fragment previousDialog = _fragmentManager.findFragmentByTag("ProgressDialogFragment");
                    // If another fragment already holds the tag, nothing is shown and
                    // _isDialogDisplayed stays false, so the next busy event checks again.
                    if (null == previousDialog) {
                        FragmentTransaction ft = _fragmentManager.beginTransaction();
                        _progressDialogFragment = ProgressDialogFragment.createInstance();
                        _progressDialogFragment.show(ft, "ProgressDialogFragment");
                        Log.v(TAG, "Showing dialog");
                        _isDialogDisplayed = true;
                    }
                } else if (!_shouldShowDialog) {
                    // The hide is posted even when this monitor showed nothing. The runnable looks
                    // up the fragment by tag when it runs, so it also removes one shown by another
                    // owner. Until it runs, _isDialogDisplayed stays true, so a busy event in
                    // between shows nothing new.
                    _handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Fragment previousDialog = _fragmentManager.findFragmentByTag("ProgressDialogFragment");
                            if (null != previousDialog) {
                                Log.v(TAG, "Removing dialog");
                                try {
                                    ((DialogFragment)previousDialog).dismiss();
                                } catch (IllegalStateException e) {
                                    // dismiss failures are ignored
                                }
                            }
                            _progressDialogFragment = null;
                            _isDialogDisplayed = false;
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onSubscribe() {
        Log.v(TAG, "Subscribed");
    }

    @Override
    public void onPostResume() {
        _isFocused = true;
        evaluate();
    }

    @Override
    public void onUnsubscribe() {
        Log.v(TAG, "Unsubscribed");
        _isFocused = false;
    }
}
