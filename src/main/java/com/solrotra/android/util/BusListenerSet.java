/*
 * Keeps a list of objects that receive events from an Otto bus, so they can be unregistered and
 * registered again as a group. Listeners that implement OnSubscriptionChangedListener are also
 * told when their subscription changes and after the owner resumes.
 */
package com.solrotra.android.util;

import com.squareup.otto.Bus;

import java.util.ArrayList;

public class BusListenerSet {
  private ArrayList<Object> _listenerSet;
  private final Bus _dataBus;

  public interface OnSubscriptionChangedListener {
    public void onSubscribe();

    public void onUnsubscribe();

    public void onPostResume();
  }

  public BusListenerSet(Bus dataBus) {
    _dataBus = dataBus;
    _listenerSet = new ArrayList<Object>();
  }

  /**
   * Registers the listener at once, so it receives events before subscribe is ever called. Call
   * unsubscribe before subscribe to pair bus registrations.
   */
  public void addListener(Object listener) {
    _listenerSet.add(listener);
    _dataBus.register(listener);
  }

  @SuppressWarnings("UnusedDeclaration")
  public void subscribe() {
    // Each listener is registered before its onSubscribe callback runs, so the callback already
    // sees events delivered.
    for (Object listener: _listenerSet) {
      _dataBus.register(listener);

      if (listener instanceof OnSubscriptionChangedListener) {
        ((OnSubscriptionChangedListener)listener).onSubscribe();
      }
    }
  }

  @SuppressWarnings("UnusedDeclaration")
  public void unsubscribe() {
    for (Object listener : _listenerSet) {
      _dataBus.unregister(listener);

      if (listener instanceof OnSubscriptionChangedListener) {
        ((OnSubscriptionChangedListener)listener).onUnsubscribe();
      }
    }
  }

  /**
   * Only notifies listeners and leaves their bus registration as it is.
   */
  public void onPostResume() {
    for (Object listener: _listenerSet) {
      if (listener instanceof OnSubscriptionChangedListener) {
        ((OnSubscriptionChangedListener)listener).onPostResume();
      }
    }
  }
}
