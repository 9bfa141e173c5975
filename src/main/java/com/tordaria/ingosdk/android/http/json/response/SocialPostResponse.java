/*
 * Status reply wrapping one PostInfo model object and nothing else.
 */
package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.model.PostInfo;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public final class SocialPostResponse extends MobileStatusResponse {
	public PostInfo postInfo;
}
