/*
 * Status reply with a transaction id, a long amount and a list of ProcessingFee entries. It is
 * Serializable with a fixed serialVersionUID; for Java serialization to succeed, ProcessingFee and
 * the list instance must be serializable too.
 */
package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.model.ProcessingFee;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

import java.io.Serializable;
import java.util.List;

public final class PersistStatusResponse extends MobileStatusResponse implements Serializable {
	private static final long serialVersionUID = 6964987073237206379L;
	
	public String transactionId;
	public long amount;
	public List<ProcessingFee> processingFees;
}
