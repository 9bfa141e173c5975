/*
 * Status reply with privacy policy text, its version and its id, mirroring the
 * terms-and-conditions reply.
 */
package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public class PrivacyPolicyResponse extends MobileStatusResponse{
		public String version;
		public String privacyPolicyId;
		public String privacyPolicy;
}
