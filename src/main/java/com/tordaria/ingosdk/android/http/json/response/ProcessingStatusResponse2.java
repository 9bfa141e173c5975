/*
 * Status reply describing a processing outcome. It carries an integer status, a KYC flag with its
 * questions, a review flag with its steps, and a decline reason as a code and a message.
 */
package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.model.KycQuestion;
import com.tordaria.ingosdk.android.http.json.model.ReviewStep;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

import java.io.Serializable;
import java.util.List;

public final class ProcessingStatusResponse2 extends MobileStatusResponse implements Serializable {
	/**
	 * A fixed id keeps Java serialization of this type stable. KycQuestion and ReviewStep must be
	 * serializable for a populated instance to serialize.
	 */
	private static final long serialVersionUID = -5392867563783651190L;
	public int processingStatus;
	public boolean requiresKyc;
	public List<KycQuestion> kycQuestions;
	public boolean isReviewRequired;
	public List<ReviewStep> reviewSteps;
	public int declinedReasonCode;
	public String declineReasonMessage;
}
