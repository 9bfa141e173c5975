/*
 * Puts text into a TextView, or hides the view when the text is null or empty.
 */
package com.solrotra.android.ui.helper;

import android.view.View;
import android.widget.TextView;

import com.solrotra.android.util.Strings;

public class TextViews {
    /**
     * Returns true only when the view was made visible. GONE also removes the view from layout.
     */
    public static boolean setTextOrHide(TextView textView, String text) {
        boolean result;
        if (Strings.isNullOrEmpty(text)) {
            textView.setVisibility(View.GONE);
            result = false;
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
            result = true;
        }
        return result;
    }
}
