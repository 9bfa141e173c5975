/*
 * Status reply pairing one TransactionData record with its review steps, using the same ReviewStep
 * model as ProcessingStatusResponse2.
 */
package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.model.ReviewStep;
import com.tordaria.ingosdk.android.http.json.model.TransactionData;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

import java.util.List;

public final class ReviewStatusResponse extends MobileStatusResponse {
	public TransactionData transactionData;
	public List<ReviewStep> reviewSteps;
}
