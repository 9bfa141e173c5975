/*
 * Text view whose text goes through FormatHelper.underlineText when it is built and whenever
 * setTextResource loads new text; each time, the current text is copied into a SpannableString
 * first.
 */
package com.solrotra.android.widgets;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solrotra.android.ui.helper.FormatHelper;

/**
 * A button that appears as a text link.
 *
 */

public class LinkButton extends TextView {

  public LinkButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    underlineLink();
  }

  public LinkButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    underlineLink();
  }

  public LinkButton(Context context) {
    super(context);
    underlineLink();
  }

  private void underlineLink() {
    setText(FormatHelper.underlineText(new SpannableString(getText())));
  }

  public void setTextResource(int resourceId) {
    // Loading the resource replaces any styled text, so the formatting is applied again after it.
    setText(resourceId);
    underlineLink();
  }

}
