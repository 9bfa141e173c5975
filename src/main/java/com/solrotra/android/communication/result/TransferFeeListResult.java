/*
 * Typed ArrayList of TransferFee, filled by copying the list given to its only constructor.
 */
package com.solrotra.android.communication.result;

import com.solrotra.android.entity.TransferFee;

import java.util.List;

public class TransferFeeListResult extends WorkResultListWrapper<TransferFee> {
	public TransferFeeListResult(List<TransferFee> transferFees) {
		super(transferFees);
	}
}
