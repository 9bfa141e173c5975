/*
 * Base of the entities; gives each a Cache slot and a helper that strips carriage returns from a
 * non-null string.
 */
package com.solrotra.android.entity;

public class BaseEntity
{
	@SuppressWarnings("unused")
	private static final String TAG = "BaseEntity";

	public CacheResponse Cache;

	public static String cleanString(String input)
	{
		return input.replace("\r", "");
	}
}
