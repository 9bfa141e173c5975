// Stand-in for Google Analytics v3's Tracker: hits wait in GAServiceManager's queue until dispatched.
package com.google.analytics.tracking.android;

import java.util.Map;

public class Tracker {
    private final String _trackingId;

    Tracker(String trackingId) {
        _trackingId = trackingId;
    }

    public void send(Map<String, String> hit) {
        hit.put("&tid", _trackingId);
        GAServiceManager.getInstance().queue(hit);
    }
}
