/*
 * Contract for two HTTP steps: writing a request object as the body of a connection, then reading
 * the response back as text.
 */
package com.tordaria.ingosdk.android.manager;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Utility responsible for making the HTTP Connection calls
 */
public interface IngoAsyncTaskUtils {

    void writeDataForRequestObject(HttpURLConnection httpURLConnection, Object jsonRequestObject) throws IOException;

    String getServerResponse(HttpURLConnection httpURLConnection, Object jsonRequestObject) throws IOException;
}
