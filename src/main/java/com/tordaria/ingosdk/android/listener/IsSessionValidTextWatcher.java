package com.tordaria.ingosdk.android.listener;

import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.manager.UserSession;

/**
 * Checks the user session on every text change in the watched field.
 */
public final class IsSessionValidTextWatcher extends DefaultTextWatcher {

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// called only for its side effects; the result is ignored
		((UserSession)InstanceManager.getInstance().retrieveInstance(UserSession.class)).isSessionValid();
	}
	
}
