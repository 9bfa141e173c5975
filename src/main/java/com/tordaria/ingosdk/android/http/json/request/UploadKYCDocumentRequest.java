/*
 * Request for UploadKYCDocument wrapping one KycDocument object; it shows a localized progress
 * text while running and keeps the response class inherited from BaseRequest.
 */
package com.tordaria.ingosdk.android.http.json.request;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.model.KycDocument;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;

public final class UploadKYCDocumentRequest extends BaseRequest
{
	public KycDocument kycDocument;

	@Override
	public String getMethodName()
	{
		return "UploadKYCDocument";
	}

	@Override
	public String getProgressMessage(Context context)
	{
		return context.getString(R.string.json_request_upload_kyc_document);
	}
}
