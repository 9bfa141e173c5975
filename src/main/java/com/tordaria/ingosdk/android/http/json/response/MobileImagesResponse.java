/*
 * Status reply listing image URL strings. The field is package-private, so only this package can
 * read it.
 */
package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

import java.util.List;

public class MobileImagesResponse extends MobileStatusResponse {
	List<String> imageUrls;
}
