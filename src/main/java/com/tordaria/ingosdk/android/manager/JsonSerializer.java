package com.tordaria.ingosdk.android.manager;

/**
 * This interface defines a generic class that is capable of serializing an
 * object to its json equivalent representation.
 */
public interface JsonSerializer
{
	/**
	 * Returns a String representing the json equivalent of the given Object
	 * instance.
	 */
	public String serializeJsonObject(Object jsonRequestData);
}
