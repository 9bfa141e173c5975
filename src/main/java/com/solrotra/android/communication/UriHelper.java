/*
 * Builds request URIs by filling a format pattern with an id or token value. The result is
 * appended to the service URI as an already-encoded path.
 */
package com.solrotra.android.communication;

import android.net.Uri;

import com.solrotra.android.entity.IdentityToken;

public class UriHelper
{
	public static String getPartialPath(String partialPathToBuild, IdentityToken token)
	{
		// Uses the token's IdentityTokenId as the value; a null token throws NullPointerException.
		return UriHelper.getPartialPath(partialPathToBuild, token.IdentityTokenId);
	}
	
	public static String getPartialPath(String partialPathToBuild, String value)
	{
		// Uses String.format, e.g. pattern "cards/%s" with value "42" gives "cards/42"; a null
		// value becomes the text "null".
		return String.format(partialPathToBuild, value);
	}
	
	public static String getPartialPath(String partialPathToBuild, Long value)
	{
		return String.format(partialPathToBuild, value);
	}
	
	public static Uri getRequestPathUri(Uri serviceUri, String remainingPath)
	{
	    // appendEncodedPath adds the text without escaping it, so any values must already be
	    // encoded; e.g. a base path "api" plus "cards/42" gives the path "api/cards/42".
	    return serviceUri.buildUpon().appendEncodedPath(remainingPath).build();
	}
	
	public static Uri getVariableRequestPathUri(Uri serviceUri, String pathToVariablize, IdentityToken token)
	{
		String variablizedPath = getPartialPath(pathToVariablize, token);
	    return serviceUri.buildUpon().appendEncodedPath(variablizedPath).build();
	}
	
	public static Uri getVariableRequestPathUri(Uri serviceUri, String pathToVariablize, Integer key)
	{
		String variablizedPath = String.format(pathToVariablize, key);
	    return serviceUri.buildUpon().appendEncodedPath(variablizedPath).build();
	}
	
	public static Uri getVariableRequestPathUri(Uri serviceUri, String pathToVariablize, String key)
	{
		String variablizedPath = String.format(pathToVariablize, key);
	    return serviceUri.buildUpon().appendEncodedPath(variablizedPath).build();
	}
	
	public static String getHost(Uri serviceUri)
	{
		return serviceUri.getHost();
	}

	public static String getScheme(Uri serviceUri)
	{
	    return serviceUri.getScheme();
	}
}
