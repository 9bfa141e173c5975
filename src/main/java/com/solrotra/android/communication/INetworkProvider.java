/*
 * HTTP transport used by the app. A header set through setHeader applies to every later request,
 * and each request method returns its response as a RequestResult.
 */
package com.solrotra.android.communication;

import android.net.Uri;

import com.solrotra.android.communication.exception.SolrotraException;

public interface INetworkProvider
{
	/**
	 * Carries one response's status code and its body, either as text or as raw bytes.
	 */
	public class RequestResult
	{
		public byte[] resultBodyBytes;
		public String resultBody;
		public int resultStatus;
	}
	
	/**
	 * Sets a request header for all subsequent requests
	 */
	public void setHeader(String key, String value);
	
	/**
	 * @throws SolrotraException
	 */
	public RequestResult makeGetRequest(Uri uri) throws SolrotraException;
	/**
	 * Binary variant of the GET request, for responses read into resultBodyBytes rather than text.
	 */
	public RequestResult makeGetRequestBinary(Uri uri) throws SolrotraException;
	public RequestResult makeDeleteRequest(Uri uri, String postData) throws SolrotraException;

	/**
	 * @throws SolrotraException
	 */
	public RequestResult makePostRequest(Uri uri, String postData) throws SolrotraException;
	
	/**
	 * @throws SolrotraException
	 */
	public RequestResult makePutRequest(Uri uri, String postData) throws SolrotraException;
}
