/*
 * Builds a cash-load request either empty or from an earlier response, and validates that a target
 * card and a MoneyPak number are present.
 */
package com.solrotra.android.entity;

import java.io.Serializable;

public class CashLoadRequest extends BaseEntity implements Serializable
{
	private static final String TAG = "CashLoadRequest";

	private static final long serialVersionUID = 8063009364841605900L;

	public int SourceTypeId;
	public String SourceInstrument;
	public long TargetCardId;
	public boolean ApproveSplit;

	public static class SourceTypes
	{
		public static final int MoneyPak = 6;
	}

	public CashLoadRequest(CashLoadResponse cashLoadResponse)
	{
		SourceTypeId = cashLoadResponse.SourceTypeId;
		SourceInstrument = cashLoadResponse.SourceInstrument;
		TargetCardId = cashLoadResponse.TargetCardId;
		// Copies the response's source and target; the split is approved only when the response's
		// ResultTypeId is Split (3).
		ApproveSplit = cashLoadResponse.ResultTypeId == CashLoadResponse.ResultTypes.Split;
	}

	public CashLoadRequest()
	{
	}

	public class Validator extends BaseValidator
	{
		@Override
		public void validate()
		{
			CashLoadRequest item = CashLoadRequest.this;
			// Both checks always run, so a request with neither field set records two messages.
			checkNotZero(item.TargetCardId, "Please select a card to load.");
			checkHasValue(item.SourceInstrument, "Please enter the MoneyPak number");
		}
	}
}
