/*
 * Typed ArrayList of Alert, filled by copying the list given to the constructor.
 */
package com.solrotra.android.communication.result;

import com.solrotra.android.entity.Alert;

import java.util.List;

public class AlertListResult extends WorkResultListWrapper<Alert> {
	public AlertListResult(List<Alert> alerts) {
		super(alerts);
	}
}
