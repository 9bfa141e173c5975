/*
 * Request for ValidateCustomerKycQuestions sending a customerId and four question type and answer
 * pairs as fixed fields; the reply is read as a BooleanResponse.
 */
package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.BooleanResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public final class ValidateCustomerKycQuestionsRequest extends BaseRequest  
{
	public String customerId;
	/**
	 * Each questionNType goes with the questionNAnswer of the same number, so the pairs must stay
	 * aligned when they are filled.
	 */
	public String question1Type;
	public String question1Answer;
	public String question2Type;
	public String question2Answer;
	public String question3Type;
	public String question3Answer;
	public String question4Type;
	public String question4Answer;

	@Override
	public String getMethodName()
	{
		return "ValidateCustomerKycQuestions";
	}

	@Override
	public Class<? extends MobileStatusResponse> getResponseClass()
	{
		return BooleanResponse.class;
	}

}
