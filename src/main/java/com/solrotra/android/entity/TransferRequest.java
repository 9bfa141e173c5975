package com.solrotra.android.entity;

import java.io.Serializable;

/**
 * Identifies one transfer and the card it concerns, with a flag for whether the user owns that
 * card.
 */
public class TransferRequest extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 4977240946113078145L;

	public TransferRequest() {}
	
	public long TransferId;
	public long CardId;
	public boolean CardIsOwnedByUser;
}
