package com.tordaria.ingosdk.android.manager;

/**
 * This interface defines a generic class that is capable of taking in json
 * data and returning an object instance of a requested type.
 */
public interface JsonDeserializer
{
	/**
	 * Returns the Object instance of <T>, the passed in type, for the given json
	 * string.
	 */
	<T> T deserializeJsonIntoType(String json, Class<T> type);
}
