/*
 * Sends JSON request bodies over an HttpURLConnection and reads the reply back as a string,
 * logging both when debug logging is on. writeDataForRequestObject serializes the object with the
 * shared JsonSerializer and writes it to the output stream. getServerResponse connects, reads the
 * body, then closes the stream and disconnects, so it has to be the last call made on a
 * connection.
 */
package com.tordaria.ingosdk.android.manager;

import com.tordaria.ingosdk.android.util.HttpHeaderLogger;
import com.tordaria.ingosdk.android.util.IOUtils;
import com.tordaria.ingosdk.android.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public final class IngoAsyncTaskUtilsImpl implements IngoAsyncTaskUtils {

    private static final Logger logger = new Logger(IngoAsyncTaskUtilsImpl.class);

    @Override
    public void writeDataForRequestObject(HttpURLConnection httpURLConnection, Object jsonRequestObject) throws IOException {

        // A null request object writes nothing, leaving the request body empty.
        if (jsonRequestObject != null) {

            JsonSerializer jsonSerializer = (JsonSerializer)InstanceManager.getInstance().retrieveInstance(JsonSerializer.class);
            String json = jsonSerializer.serializeJsonObject(jsonRequestObject);

            if (Logger.isDebugEnabled()) {

                logger.debug("JSON Request Body:\n");

                int position = 0;
                int nextPosition = 0;

                // log in chunks of 4000 characters
                if (json.length() > 4000) {

                    while (position < json.length()) {

                        nextPosition = position + 4000;

                        if (nextPosition > json.length()) {

                            logger.debug(json.substring(position));
                        } else {

                            logger.debug(json.substring(position, nextPosition));
                        }

                        position += 4000;
                    }
                } else {

                    logger.debug(json);
                }
            }
            
            httpURLConnection.getOutputStream().write(json.getBytes());
        }
    }

    @Override
    public String getServerResponse(HttpURLConnection httpURLConnection, Object jsonRequestObject) throws IOException {

        if (Logger.isDebugEnabled()) {

            HttpHeaderLogger.logHeaders(httpURLConnection);

            logger.debug("Connecting to URL: " + httpURLConnection.getURL().toString());
        }

        httpURLConnection.connect();

        String jsonResponse;
        // Reading the response code sends the request and waits for the server's status line.
        int responseCode = httpURLConnection.getResponseCode();
        InputStream inputStream = null;
        try {
            // Only 200 to 202 count as success; any other status, including 204 or a redirect, is
            // read from the error stream.
            if (responseCode >= 200 && responseCode <= 202) {

                inputStream = httpURLConnection.getInputStream();
                jsonResponse = IOUtils.extractStringFromInputStream(inputStream);
            } else {

                inputStream = httpURLConnection.getErrorStream();
                jsonResponse = IOUtils.extractStringFromInputStream(inputStream);
            }
        } finally {

            // The stream is closed and the connection dropped even when reading throws, so the
            // connection cannot be reused after this call.
            IOUtils.safeClose(inputStream);

            httpURLConnection.disconnect();
        }

        if (Logger.isDebugEnabled()) {

            logger.debug("Http Response Body: ");

            int position = 0;
            int nextPosition = 0;

            // Same 4000-character chunking as the request log, applied to the response.
            if (jsonResponse.length() > 4000) {

                while (position < jsonResponse.length()) {

                    nextPosition = position + 4000;

                    if (nextPosition > jsonResponse.length()) {

                        logger.debug(jsonResponse.substring(position));
                    } else {

                        logger.debug(jsonResponse.substring(position, nextPosition));
                    }

                    position += 4000;
                }
            } else {

                logger.debug(jsonResponse);
            }
        }
        return jsonResponse;
    }
}
