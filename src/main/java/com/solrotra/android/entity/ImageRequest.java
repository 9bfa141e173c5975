/*
 * Holds a resource identifier and an Android Context as two public fields.
 */
package com.solrotra.android.entity;

import android.content.Context;

public class ImageRequest {
	public String ResourceId;
	public Context Context;
}
