/*
 * Adds a latitude and longitude to a request; both start at 0.0 until set.
 */
package com.tordaria.ingosdk.android.http.json.request.base;

import java.io.Serializable;

public abstract class RequestContainingGeoLocation extends BaseRequest implements Serializable {
	private static final long serialVersionUID = 4199079398873562091L;
	public double geoLatitude;
	public double geoLongitude;
}
