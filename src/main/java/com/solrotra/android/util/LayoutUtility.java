/*
 * Walks a view tree depth-first. Each EditText that masks its text with a password transformation
 * gets a bold sans-serif typeface and a fresh PasswordTransformationMethod. Other leaf views are
 * left unchanged.
 */
package com.solrotra.android.util;

import android.graphics.Typeface;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

public class LayoutUtility {

  public static void normalizeLayout(View view) {
    if (view instanceof ViewGroup) {
      // A container is only descended into. EditTexts are reached through this recursion at any
      // depth.
      ViewGroup v = (ViewGroup)view;

      // a view that is a container does not need to change anything but iterate through the children.
      for (int viewCounter = 0; viewCounter < v.getChildCount(); viewCounter++) {
        View child = v.getChildAt(viewCounter);
        normalizeLayout(child);
      }
    } else if (view instanceof EditText) {
      EditText editText = (EditText)view;
      normalizeEditText(editText);
    }
  }

  private static void normalizeEditText(EditText et) {
    TransformationMethod transformationMethod = et.getTransformationMethod();

    // Only fields already masked as passwords are touched, so ordinary text fields keep their
    // typeface.
    if (transformationMethod != null && transformationMethod instanceof PasswordTransformationMethod) {
      et.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
      et.setTransformationMethod(new PasswordTransformationMethod());
    }
  }
}
