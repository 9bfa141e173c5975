package com.tordaria.ingosdk.android.constants;

/**
 * Server transaction status codes. They are not sequential, so compare them only by name and never
 * by ordering.
 */
public final class Status {

	/** In the "NO_STATUS" state */
	public static final int NO_STATUS = 1000;
	
	/** System has failed. Error message should give more detail */
	public static final int FAIL = 1002;
	
	/** Transaction has been cancelled.*/
	public static final int CANCELLED = 1007;
	
	/** Transaction has been declined. Refund should be processing.*/
	public static final int DECLINED = 1009;
	
	/** Pending transaction is in process */
	public static final int PENDING = 1005;
	
	/** Loading is complete and fee has been paid */
	public static final int FUNDED = 1011;
	
	/** Transaction Approved.*/
	public static final int APPROVED = 1101;
	
	/** Processing for transaction has timed out. This should be a very rare event. */
	public static final int TIMEOUT = 1013;

	/** Check has been classified and will be franked **/
	public static final int CHECK_FRANKING_PENDING = 1014;

	/** Check has been classified and will be presented **/
	public static final int CLASSIFIED = 1012;

	/** Check has been returned and needs to be refunded by the card holder **/
	public static final int RETURNED = 1010;
}
