/*
 * Posts network results onto an Otto bus and counts the calls in flight. It publishes a
 * NetworkStatus on each count change and, through @Produce, to new subscribers. Callers pair
 * incrementNetworkCall before a request with postResultObject after it, passing the same
 * suppressSpinner flag so the count returns to zero. A true flag skips counting, and
 * postResultObjectFromCache never counts.
 */
package com.solrotra.android.communication.webservice;

import com.solrotra.android.util.Log;
import com.squareup.otto.Bus;
import com.squareup.otto.Produce;

import javax.inject.Inject;

public class NetworkResultBus {

	private final static String TAG = NetworkResultBus.class.getSimpleName();

	@Inject
	Bus _dataBus;

    private int _networkCallsInProcess = 0;

	public NetworkResultBus(Bus dataBus) {
		_dataBus = dataBus;
		_dataBus.register(this);
	}

	public synchronized void incrementNetworkCall(boolean suppressSpinner) {
        if(!suppressSpinner) {
            _networkCallsInProcess++;
            Log.v(TAG, String.format("Network busy count: %d", _networkCallsInProcess));
            postNetworkStatus();
        }
	}

    private void postNetworkStatus() {
        _dataBus.post(new NetworkStatus(_networkCallsInProcess));
    }

    public synchronized void postResultObject(Object data, boolean suppressSpinner) {
        if(data != null) {
            _dataBus.post(data);
        } else {
            Log.e(TAG, "Attempting to post null result");
        }
        // Runs even when data is null, so a dropped result still releases its busy slot.
        if(!suppressSpinner) {
            _networkCallsInProcess--;
            Log.v(TAG, String.format("Network busy count: %d", _networkCallsInProcess));
            postNetworkStatus();
        }
	}

    /**
     * Posts a cached result without changing the busy count.
     * @param data
     */
    public void postResultObjectFromCache(Object data) {
        _dataBus.post(data);
    }

    @Produce
    public synchronized NetworkStatus produceNetworkStatus() {
        return new NetworkStatus(_networkCallsInProcess);
    }

    public static class NetworkStatus {
        final public boolean isBusy;

        public NetworkStatus(int networkCallsInProcess) {
            // Busy means a count above zero; for example, 2 calls gives true and 0 gives false.
            isBusy = (networkCallsInProcess > 0);
        }
    }
}
