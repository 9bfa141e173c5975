// Stand-in for Google Analytics v3's GAServiceManager: queues hits and "dispatches" them to the
// device log, as no analytics service can be reached here.
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GAServiceManager {
    private static final GAServiceManager INSTANCE = new GAServiceManager();
    private final List<Map<String, String>> _hits = new ArrayList<Map<String, String>>();
    private int _dispatchPeriod;

    public static GAServiceManager getInstance() {
        return INSTANCE;
    }

    public void setLocalDispatchPeriod(int seconds) {
        _dispatchPeriod = seconds;
    }

    synchronized void queue(Map<String, String> hit) {
        _hits.add(hit);
        if (_dispatchPeriod <= 0) {
            dispatchLocalHits();
        }
    }

    public synchronized void dispatchLocalHits() {
        for (Map<String, String> hit : _hits) {
            Log.i("GAServiceManager", hit.toString());
        }
        _hits.clear();
    }
}
