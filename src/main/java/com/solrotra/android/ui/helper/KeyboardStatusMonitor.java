package com.solrotra.android.ui.helper;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

import com.solrotra.android.R;

/**
 * Reports keyboard open or closed from layout height changes.
 */
public class KeyboardStatusMonitor {

    private Activity _activity;
    private OnKeyboardStatusChangedListener _listener;

    /**
     * This monitor provides a callback when the keyboard is shown or hidden, judged by
     * the height difference between the root view and the activity's root layout.
     *
     * It can only be used on activities that have a root layout with the id of
     * root_layout_parent.
     *
     * @param activity  The activity whose root layout is watched
     * @param listener  Receives the keyboard status changes
     */
    public KeyboardStatusMonitor(Activity activity, OnKeyboardStatusChangedListener listener) {
        _activity = activity;
        _listener = listener;

        // The threshold is 130 dp converted to pixels; at density 2.0 it is 260 px.
        final float dp = activity.getResources().getDisplayMetrics().density;
        final float keyboardSize = dp * 130f;

        // Add callback to the listener parent layout (root layout on activity)
        final View activityRootView = _activity.findViewById(R.id.root_layout_parent);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A gap between the window root height and the layout height larger than the
                // threshold counts as an open keyboard.
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                if (heightDiff > keyboardSize) {
                    // The listener is called on every global layout pass, even when the state has
                    // not changed.
                    _listener.keyboardChanged(true);
                } else {
                    _listener.keyboardChanged(false);
                }
            }
        });
    }

    // Callback interface
    public interface OnKeyboardStatusChangedListener {
        void keyboardChanged(boolean isOpen);
    }
}
