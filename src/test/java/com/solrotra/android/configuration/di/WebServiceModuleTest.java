/*
 * Checks how WebServiceModule.handleError turns Retrofit failures into the app's exception types.
 * Network failures are built with RetrofitError.networkError, and HTTP replies are built by
 * reply() from a status and a JSON body. Each test asserts the exception class it gets back, and
 * for a refused call also the error number and message it carries.
 */
package com.solrotra.android.configuration.di;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solrotra.android.communication.exception.ConnectionException;
import com.solrotra.android.communication.exception.NoContentException;
import com.solrotra.android.communication.exception.OperationException;
import com.solrotra.android.communication.exception.ServerException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.EOFException;
import java.io.IOException;
import java.util.Collections;

import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * How the app maps a failed call to its own exceptions, which decide what the screens show.
 */
@RunWith(RobolectricTestRunner.class)
public class WebServiceModuleTest {
    /**
     * A module made directly rather than through the object graph; handleError uses no other state
     * in these tests.
     */
    private final WebServiceModule module = new WebServiceModule();

    /**
     * Wraps a status and body in a Response and an HTTP RetrofitError. The URL and empty reason
     * are fixed, and no assertion reads them.
     */
    private static RetrofitError reply(int status, String body) {
        Response response = new Response(status, "", Collections.<Header>emptyList(),
                new TypedByteArray("application/json", body.getBytes()));
        return RetrofitError.httpError("http://127.0.0.1/x", response, null, null);
    }

    @Test
    public void networkFailuresBecomeNoContentOrConnectionErrors() {
        // An EOFException, meaning the connection closed with no reply, maps to
        // NoContentException. Any other IOException, such as a refusal, maps to
        // ConnectionException.
        assertTrue(module.handleError(RetrofitError.networkError("u", new EOFException())) instanceof NoContentException);
        assertTrue(module.handleError(RetrofitError.networkError("u", new IOException("refused"))) instanceof ConnectionException);
    }

    @Test
    public void aRefusalCarriesTheServersMessageAndASuccessThatFailsIsAServerError() {
        // The body's ErrorCode and Message fields are carried over, so 6 and "Wrong password" come
        // back as the error number and message.
        OperationException refused = (OperationException) module.handleError(reply(401, "{\"ErrorCode\":6,\"Message\":\"Wrong password\"}"));
        assertEquals("Wrong password", refused.getErrorMessage());
        assertEquals(6, refused.getErrorNumber());
        // An error status with an empty body still gives an OperationException, with the message
        // "Unknown error".
        assertEquals("Unknown error", ((OperationException) module.handleError(reply(500, ""))).getErrorMessage());
        // A 200 status whose body is not JSON is a ServerException, not an OperationException.
        assertTrue(module.handleError(reply(200, "not json")) instanceof ServerException);
    }
}
