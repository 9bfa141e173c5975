/*
 * Typed ArrayList of Transfer, filled by copying the list passed to its only constructor.
 */
package com.solrotra.android.communication.result;

import com.solrotra.android.entity.Transfer;

import java.util.List;

public class TransferListResult extends WorkResultListWrapper<Transfer> {
	public TransferListResult(List<Transfer> transferList) {
		super(transferList);
	}
}
