/*
 * Click listener that sends one of two pending intents, depending on whether the worker holds the
 * given mobile role: the activation intent if it does, otherwise the resolution intent when one
 * was supplied.
 */
package com.solrotra.android.widgets;

import android.app.PendingIntent;
import android.view.View;

import com.solrotra.android.communication.Worker;

public class RoleIntent implements View.OnClickListener {
  private String _role;
  private Worker _worker;
  private PendingIntent _activiationIntent;
  private PendingIntent _resolutionIntent;

  public RoleIntent(Worker worker, String role, PendingIntent activationIntent, PendingIntent resolutionIntent) {
    _worker = worker;
    _role = role;
    _resolutionIntent = resolutionIntent;
    _activiationIntent = activationIntent;
  }

  @Override
  public void onClick(View v) {
    // A cancelled pending intent is ignored, so the click then does nothing.
    try {
      if (_worker.hasMobileRole(_role)) {
        _activiationIntent.send();
      } else if (_resolutionIntent != null) {
        _resolutionIntent.send();
      }
    } catch (PendingIntent.CanceledException e) {
      // do nothing
    }
  }
}
