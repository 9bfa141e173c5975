/*
 * Holds the service's answer to a cash load: amounts, result type, messages and customer service
 * contact details. The source fields are copied back into a follow-up CashLoadRequest.
 */
package com.solrotra.android.entity;

import java.io.Serializable;

public class CashLoadResponse extends BaseEntity implements Serializable
{
	private static final String TAG = "CashLoadResponse";

	private static final long serialVersionUID = -3924269144978332820L;

	public int InitialAmount;
	public int TotalAmount;
	public String Message;
	public boolean ApproveSplit;
	public int SourceTypeId;
	public String SourceInstrument;
	public long TargetCardId;
	public int RemainingAmount;
	public int ResultTypeId;
	public String SourceInstrumentValidation;
	public String CustomerServiceLabel;
	public String CustomerServiceNumber;

	/**
	 * Values for ResultTypeId; Split makes the follow-up request approve the split.
	 */
	public static class ResultTypes
	{
		public static final int OK = 1;
		public static final int Error = 2;
		public static final int Split = 3;
	}

}
