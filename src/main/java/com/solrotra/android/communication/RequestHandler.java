/*
 * Wraps each server endpoint in a blocking HTTP call that returns the response text, raw image
 * bytes, or true. Each public method builds its URI through UriHelper and hands it to a helper for
 * the HTTP verb. Most helpers funnel into makeRequest, which encrypts request bodies, decrypts
 * response bodies and runs everything against the shared host. Image helpers take a separate path
 * that skips encryption. The static initializer builds the host, timeout parameters and pooled
 * connection manager once for the whole process. Every call reuses them through getClient.
 */
package com.solrotra.android.communication;

import android.net.Uri;

import com.solrotra.android.communication.exception.ClientException;
import com.solrotra.android.communication.exception.ConnectionException;
import com.solrotra.android.communication.exception.OperationException;
import com.solrotra.android.communication.exception.SolrotraException;
import com.solrotra.android.entity.Device;
import com.solrotra.android.entity.IdentityToken;
import com.solrotra.android.util.EncryptionHelper;
import com.solrotra.android.util.Log;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Wraps each server endpoint in one blocking HTTP call. Bodies sent and received through
 * makeRequest are encrypted on the wire, while image calls exchange raw bytes. Every failure
 * surfaces as a SolrotraException subclass.
 */
public class RequestHandler
{
	/**
	 * Target passed to every makeRequest execution, so the request URI only contributes its path
	 * and query. The port is always 443 and the scheme always https.
	 */
	private static HttpHost _httpHost;

	/**
	 * Shared timeout and buffer settings, applied both to the connection manager and to every
	 * client built in getClient.
	 */
	private static HttpParams _httpParameters;
	/**
	 * Pool of connections shared by all clients, which lets several threads issue requests at the
	 * same time on their own DefaultHttpClient instances.
	 */
	private static ThreadSafeClientConnManager _connectionManager;

	private static final String TAG = "RequestHandler";

	/**
	 * Value of the RushFeature header added by makeRequest. Image requests do not send it.
	 */
	private static final String SUPPORTED_FEATURES = "transrule";

	/**
	 * Runs once when the class loads. An exception in any step is only logged, so every field
	 * assigned after the failing step stays null for the life of the process.
	 */
	static
	{
		try
		{
			// Created first because both the timeout settings below and the connection manager
			// read this object.
			_httpParameters = new BasicHttpParams();
			
			// The scheme is checked, but requests always go over https
			UriHelper.getScheme().equals("https");
			// The host name comes from UriHelper, while port and scheme are fixed here rather than
			// taken from the scheme returned above.
			_httpHost = new HttpHost(UriHelper.getHost(), 443, "https");
			// Set the timeout for the HTTP requests (in milliseconds)
			HttpConnectionParams.setConnectionTimeout(_httpParameters, 20000);
			// Set the timeout for the default data packet to arrive (socket) to
			// 20 seconds
			HttpConnectionParams.setSoTimeout(_httpParameters, 20000);
			// Set the default socket buffer size to 8 * 2048
			HttpConnectionParams.setSocketBufferSize(_httpParameters, 8 * 2048);

			// Maps plain http to port 80 and https to port 443 with the default SSL socket
			// factory. The manager uses this map to pick a socket factory for each target.
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			_connectionManager = new ThreadSafeClientConnManager(_httpParameters, schemeRegistry);
		}
		catch (Exception e)
		{
			// Nothing is rethrown, so class loading succeeds even when setup failed.
			Log.e(TAG, "Error creating ", e);
		}
	}

	/**
	 * A new client is built for every call. The timeout and buffer settings in
	 * _httpParameters and the pooled _connectionManager are shared between calls.
	 */
	private HttpClient getClient()
	{
		HttpClient result = new DefaultHttpClient(_connectionManager, _httpParameters);
		
		return result;
	}

	/**
	 * Any status from 200 to 299 passes, so 200 and 204 both return normally while 302 or 404
	 * throw. On failure the body is read as plain text, without decryption, and becomes the
	 * exception message.
	 */
	private void validateResponse(HttpResponse response) throws SolrotraException
	{
		int statusCode = response.getStatusLine().getStatusCode();

		Log.v(TAG, "Received status code " + statusCode);
		if (statusCode > 299 || statusCode < 200)
		{
			String responseBody = null;
			try
			{
				responseBody = EntityUtils.toString(response.getEntity());
				Log.v(TAG, "Response Body " + responseBody);

				// Thrown inside the try, but it is not a ParseException or IOException, so it
				// passes the catches below and reaches the caller carrying the body text.
				throw new OperationException(responseBody);
			}
			catch (ParseException e)
			{
				// If the body cannot be read, the caller still gets an OperationException, only
				// without a message.
				Log.e(TAG, "Failure parsing response for " + statusCode, e);

				throw new OperationException();
			}
			catch (IOException e)
			{
				Log.e(TAG, "IOException reading body for " + statusCode, e);

				throw new OperationException();
			}
		}
	}

	/**
	 * Shared core of every non-image call: it adds headers, executes against _httpHost, checks the
	 * status and decrypts the body. It returns null when the response has no entity.
	 * SolrotraException thrown by validateResponse or by decryption passes through the catches
	 * unchanged.
	 */
	private String makeRequest(HttpRequestBase request) throws SolrotraException
	{
		try
		{
			HttpClient client = getClient();

			// addHeader appends to any existing headers, while setHeader on the next line replaces
			// any Accept header already set on the request.
			request.addHeader("RushFeature", SUPPORTED_FEATURES);
			request.setHeader(new BasicHeader("Accept", "application/json"));

			long timestampStart = System.currentTimeMillis();
			// Blocks the calling thread for up to the 20 second connect timeout plus the 20 second
			// read timeout per data wait.
			HttpResponse response = client.execute(_httpHost, request);
			long timestampEnd = System.currentTimeMillis();

			Log.v(TAG, "call duration (ms): " + (timestampEnd - timestampStart));
			
			// Must run before the entity is read: on a failing status it consumes the body as
			// plain text and throws, so decryption is never attempted on an error body.
			validateResponse(response);

			HttpEntity entity = response.getEntity();
			String responseBody = null;
			if (entity != null)
			{
				// The whole body is buffered in memory before decryption, because
				// EncryptionHelper.decrypt takes the complete byte array.
				byte[] encryptedResponseData = EntityUtils.toByteArray(entity);

				responseBody = EncryptionHelper.decrypt(encryptedResponseData);
			}

			return responseBody;
		}
		catch (ClientProtocolException clientProtocolException)
		{
			// ClientProtocolException is a subclass of IOException, so this catch must stay before
			// the IOException one. Protocol errors map to ClientException and every other I/O
			// failure maps to ConnectionException.
			Log.e(TAG, "login ClientProtocolException", clientProtocolException);

			throw new ClientException();
		}
		catch (IOException ioException)
		{
			Log.e(TAG, "login Error", ioException);

			throw new ConnectionException();
		}
	}

	/**
	 * The body is always encrypted and sent as a byte entity labelled application/json, even
	 * though the bytes on the wire are ciphertext.
	 */
	private String makePostRequest(Uri requestUri, String body) throws SolrotraException
	{
		HttpPost request = new HttpPost(requestUri.toString());

		Log.v(TAG, "Request Uri: " + request.getURI().toString());

		byte[] encryptedBodyData = EncryptionHelper.encrypt(body);

		AbstractHttpEntity entity = new ByteArrayEntity(encryptedBodyData);
		entity.setContentType("application/json");

		request.setEntity(entity);

		String responseBody = makeRequest(request);

		Log.v(TAG, "Response Body: " + responseBody);

		return responseBody;
	}

	/**
	 * Same as makePostRequest except that a null body sends the PUT with no entity at all, which
	 * renewLogin relies on.
	 */
	private String makePutRequest(Uri requestUri, String body) throws SolrotraException
	{
		HttpPut request = new HttpPut(requestUri.toString());

		Log.v(TAG, "Request Uri: " + request.getURI().toString());

		if (body != null)
		{
			byte[] encryptedBodyData = EncryptionHelper.encrypt(body);

			AbstractHttpEntity entity = new ByteArrayEntity(encryptedBodyData);
			entity.setContentType("application/json");

			request.setEntity(entity);
		}

		String responseBody = makeRequest(request);

		Log.v(TAG, "Response Body: " + responseBody);

		return responseBody;
	}

	/**
	 * Sends no body. The decrypted response is logged and returned, but every caller in this class
	 * ignores it.
	 */
	private String makeDeleteRequest(Uri requestUri) throws SolrotraException
	{
		HttpDelete request = new HttpDelete(requestUri.toString());

		Log.v(TAG, "Request Uri: " + request.getURI().toString());

		String responseBody = makeRequest(request);

		Log.v(TAG, "Response Body: " + responseBody);

		return responseBody;
	}

	/**
	 * The decrypted response is logged and then dropped. Only success or an exception reaches the
	 * caller.
	 */
	private void makePostRequestNoBody(Uri requestUri) throws SolrotraException
	{
		HttpPost request = new HttpPost(requestUri.toString());

		Log.v(TAG, "Request Uri: " + request.getURI().toString());

		String responseBody = makeRequest(request);

		Log.v(TAG, "Response Body: " + responseBody);
	}

	private String makeGetRequest(Uri requestUri) throws SolrotraException
	{
		HttpGet request = new HttpGet(requestUri.toString());

		Log.v(TAG, "Request Uri: " + request.getURI().toString());
		
		String responseBody = makeRequest(request);

		Log.v(TAG, "Response Body: " + responseBody);
		
		return responseBody;
	}

	/**
	 * Unlike makeRequest, this sends no RushFeature header, does not decrypt, and executes without
	 * _httpHost. The target host therefore comes from the request URI itself. It returns null when
	 * the response has no entity.
	 */
	private byte[] makeImageRequest(Uri requestUri) throws SolrotraException
	{
		try
		{
			HttpGet request = new HttpGet(requestUri.toString());
			HttpClient client = getClient();
			
			Log.v(TAG, "Image Request Uri: " + request.getURI().toString());

			// Asks only for JPEG or PNG. The returned bytes are passed back as-is, without
			// checking which format arrived.
			request.setHeader(new BasicHeader("Accept", "image/jpeg, image/png"));

			long timestampStart = System.currentTimeMillis();
			HttpResponse response = client.execute(request);
			long timestampEnd = System.currentTimeMillis();

			Log.v(TAG, "call duration (ms): " + (timestampEnd - timestampStart));
			
			validateResponse(response);

			HttpEntity entity = response.getEntity();
			byte[] responseBody = null;
			if (entity != null)
			{
				responseBody = EntityUtils.toByteArray(entity);
			}

			return responseBody;
		}
		catch (ClientProtocolException clientProtocolException)
		{
			Log.e(TAG, "login ClientProtocolException", clientProtocolException);

			throw new ClientException();
		}
		catch (IOException ioException)
		{
			Log.e(TAG, "login Error", ioException);

			throw new ConnectionException();
		}
	}

	/**
	 * Returns the decrypted server reply to the posted credentials body. Parsing it is left to the
	 * caller.
	 */
	public String login(String body) throws SolrotraException
	{
		Uri requestUri = UriHelper.getRequestPathUri("/IdentityToken/Endpoint.aspx");
		String responseBody = makePostRequest(requestUri, body);
		
		return responseBody;
	}

	/**
	 * Sends a PUT with no body to the token's path. Success is signalled only by the absence of an
	 * exception.
	 */
	public void renewLogin(IdentityToken identityToken) throws SolrotraException
	{
		Uri requestUri = UriHelper.getVariableRequestPathUri("/IdentityToken/%s/Endpoint.aspx", identityToken);
		
		makePutRequest(requestUri, null);
	}

	public String getProfile(IdentityToken identityToken) throws SolrotraException
	{
		Uri requestUri = UriHelper.getVariableRequestPathUri("/Profile/%s/Endpoint.aspx", identityToken);
		String responseBody = makeGetRequest(requestUri);

		return responseBody;
	}

	public String getCards(IdentityToken identityToken) throws SolrotraException
	{
		Uri requestUri = UriHelper.getVariableRequestPathUri("/Card/%s/Endpoint.aspx", identityToken);
		String responseBody = makeGetRequest(requestUri);

		return responseBody;
	}

	public String getCurrentAlert() throws SolrotraException
	{
		Uri requestUri = UriHelper.getRequestPathUri("/Agreement/Current/Endpoint.aspx");
		String responseBody = makeGetRequest(requestUri);

		return responseBody;
	}

	/**
	 * The Boolean result is always true. Any failure surfaces as a SolrotraException instead of
	 * false.
	 */
	public Boolean acceptAgreement(Integer agreementId, IdentityToken identityToken) throws SolrotraException
	{
		Uri requestUri = UriHelper.getVariableRequestPathUri("/Agreement/%d", agreementId);
		
		// appendEncodedPath adds the formatted part as already-encoded path segments, so whatever
		// getPartialPath produces is not escaped again by Uri.Builder.
		requestUri = requestUri.buildUpon()
			.appendEncodedPath(UriHelper.getPartialPath("Acceptance/%s/Endpoint.aspx", identityToken))
			.build();
		
		makePostRequestNoBody(requestUri);

		return true;
	}

	public String getAlerts(IdentityToken identityToken) throws SolrotraException
	{
		Uri requestUri = UriHelper.getVariableRequestPathUri("/Alert/%s/Endpoint.aspx", identityToken);
		String responseBody = makeGetRequest(requestUri);

		return responseBody;
	}

	public Boolean updateCredentials(String body, IdentityToken identityToken) throws SolrotraException
	{
		Uri requestUri = UriHelper.getVariableRequestPathUri("/Credentials/%s/Endpoint.aspx", identityToken);
		
		makePutRequest(requestUri, body);

		return true;
	}

	/**
	 * The device id becomes part of the path, so the DELETE targets one device's passcode under
	 * the token's credentials path.
	 */
	public Boolean deletePasscode(Device device, IdentityToken identityToken) throws SolrotraException
	{
		Uri requestUri = UriHelper.getVariableRequestPathUri("/Credentials/%s/", identityToken);
		
		requestUri = requestUri.buildUpon()
			.appendEncodedPath(UriHelper.getPartialPath("Passcode/%s/Endpoint.aspx", device.DeviceId))
			.build();
		
		makeDeleteRequest(requestUri);

		return true;
	}

	public String getPolicies() throws SolrotraException
	{
		Uri requestUri = UriHelper.getRequestPathUri("/Policies/Endpoint.aspx");
		String responseBody = makeGetRequest(requestUri);
		
		return responseBody;
	}

	public String getPlastics() throws SolrotraException
	{
		Uri requestUri = UriHelper.getRequestPathUri("/Plastic/Endpoint.aspx");
		String responseBody = makeGetRequest(requestUri);
		
		return responseBody;
	}

	public String getPlans() throws SolrotraException
	{
		Uri requestUri = UriHelper.getRequestPathUri("/Plan/Endpoint.aspx");
		String responseBody = makeGetRequest(requestUri);

		return responseBody;
	}

	/**
	 * The query parameter is added after the path is built, so it ends up as includeOwnCards=true
	 * on the final URI.
	 */
	public String getContacts(IdentityToken identityToken) throws SolrotraException
	{
		Uri requestUri = UriHelper.getVariableRequestPathUri("/Contact/%s/Endpoint.aspx", identityToken);
		
		requestUri = requestUri.buildUpon()
		    .appendQueryParameter("includeOwnCards", "true")
		    .build();
		
		String responseBody = makeGetRequest(requestUri);

		return responseBody;
	}

	/**
	 * Returns the raw image bytes, or null when the response carries no entity.
	 */
	public byte[] retrievePlasticImage(String imageCode) throws SolrotraException
	{
		Uri requestUri = UriHelper.getVariableRequestPathUri("/Image/PlasticImage/%s/Endpoint.aspx", imageCode);
		byte[] responseBody = makeImageRequest(requestUri);

		return responseBody;
	}

	public byte[] retrieveContactImage(String imageCode) throws SolrotraException
	{
		Uri requestUri = UriHelper.getVariableRequestPathUri("/Image/ContactImage/%s/Endpoint.aspx", imageCode);
		byte[] responseBody = makeImageRequest(requestUri);

		return responseBody;
	}

	/**
	 * The image code argument is not used in building this URI, so every call fetches the same
	 * banner path.
	 */
	public byte[] retrieveLoginBannerImage(String imageCode) throws SolrotraException
	{
		Uri requestUri = UriHelper.getRequestPathUri("/Image/LoginBanner/Endpoint.aspx");	
		byte[] responseBody = makeImageRequest(requestUri);

		return responseBody;
	}

	public byte[] retrieveBannerImage(String imageCode) throws SolrotraException
	{
		Uri requestUri = UriHelper.getVariableRequestPathUri("/Image/BannerImage/%s/Endpoint.aspx", imageCode);
		byte[] responseBody = makeImageRequest(requestUri);

		return responseBody;
	}

	/**
	 * The card id is converted with toString and then formatted with %s, while the other card
	 * paths below pass the Long directly to a %d pattern.
	 */
	public String getTransactions(Long cardId, IdentityToken identityToken) throws SolrotraException
	{
		Uri requestUri = UriHelper.getVariableRequestPathUri("/Transaction/%s", identityToken);
		
		requestUri = requestUri.buildUpon()
			.appendEncodedPath(UriHelper.getPartialPath("Card/%s/Endpoint.aspx", cardId.toString()))
			.build();
		
		String responseBody = makeGetRequest(requestUri);

		return responseBody;
	}

	public String search(String body, IdentityToken identityToken) throws SolrotraException
	{
		Uri requestUri = UriHelper.getVariableRequestPathUri("/CardHolder/SearchResult/%s/Endpoint.aspx", identityToken);
		
		String responseBody = makePostRequest(requestUri, body);

		return responseBody;
	}

	/**
	 * Sends a DELETE to the same token path that renewLogin updates with PUT.
	 */
	public Boolean logout(IdentityToken identityToken) throws SolrotraException
	{
		Uri requestUri = UriHelper.getVariableRequestPathUri("/IdentityToken/%s/Endpoint.aspx", identityToken);
		makeDeleteRequest(requestUri);

		return true;
	}

	public Boolean addContact(String body, IdentityToken identityToken) throws SolrotraException
	{
		Uri requestUri = UriHelper.getVariableRequestPathUri("/Contact/%s/Endpoint.aspx", identityToken);
		
		makePostRequest(requestUri, body);

		return true;
	}

	/**
	 * The primitive contactId is boxed with Long.valueOf before it is handed to getPartialPath.
	 */
	public Boolean updateContact(String body, long contactId, IdentityToken identityToken) throws SolrotraException
	{
		Uri requestUri = UriHelper.getVariableRequestPathUri("/Contact/%s/", identityToken);
		
		requestUri = requestUri.buildUpon()
			.appendEncodedPath(UriHelper.getPartialPath("%d/Endpoint.aspx", Long.valueOf(contactId)))
			.build();
		
		makePutRequest(requestUri, body);

		return true;
	}

	/**
	 * The card and contact transfer lists share the same token prefix and differ only in the
	 * appended Card or Contact segment.
	 */
	public String getTransferListForCard(Long cardId, IdentityToken identityToken) throws SolrotraException
	{
		Uri requestUri = UriHelper.getVariableRequestPathUri("/Transfer/%s/", identityToken);
		
		requestUri = requestUri.buildUpon()
			.appendEncodedPath(UriHelper.getPartialPath("Card/%d/Endpoint.aspx", cardId))
			.build();
				
		String responseBody = makeGetRequest(requestUri);

		return responseBody;
	}

	public String getTransferListForContact(Long contactId, IdentityToken identityToken) throws SolrotraException
	{
		Uri requestUri = UriHelper.getVariableRequestPathUri("/Transfer/%s/", identityToken);
		
		requestUri = requestUri.buildUpon()
			.appendEncodedPath(UriHelper.getPartialPath("Contact/%d/Endpoint.aspx", contactId))
			.build();
		
		String responseBody = makeGetRequest(requestUri);

		return responseBody;
	}

	public Boolean createTransfer(String body, IdentityToken identityToken) throws SolrotraException
	{
		Uri requestUri = UriHelper.getVariableRequestPathUri("/Transfer/%s/Endpoint.aspx", identityToken);
		
		makePostRequest(requestUri, body);

		return true;
	}

	/**
	 * Cancelling means a DELETE on the transfer's id under the token path. The true result only
	 * signals that no exception was thrown.
	 */
	public Boolean cancelTransfer(Long transferId, IdentityToken identityToken) throws SolrotraException
	{
		Uri requestUri = UriHelper.getVariableRequestPathUri("/Transfer/%s/", identityToken);
		
		requestUri = requestUri.buildUpon()
			.appendEncodedPath(UriHelper.getPartialPath("%d/Endpoint.aspx", transferId))
			.build();

		makeDeleteRequest(requestUri);

		return true;
	}

	public Boolean deleteContact(Long contactId, IdentityToken identityToken) throws SolrotraException
	{
		Uri requestUri = UriHelper.getVariableRequestPathUri("/Contact/%s/", identityToken);
		
		requestUri = requestUri.buildUpon()
			.appendEncodedPath(UriHelper.getPartialPath("%d/Endpoint.aspx", contactId))
			.build();

		makeDeleteRequest(requestUri);

		return true;
	}

	public Boolean addCard(String body, IdentityToken identityToken) throws SolrotraException
	{
		Uri requestUri = UriHelper.getVariableRequestPathUri("/Card/%s/Endpoint.aspx", identityToken);
		
		makePostRequest(requestUri, body);

		return true;
	}

	public Boolean removeCard(Long cardId, IdentityToken identityToken) throws SolrotraException
	{
		Uri requestUri = UriHelper.getVariableRequestPathUri("/Card/%s/", identityToken);
		
		requestUri = requestUri.buildUpon()
			.appendEncodedPath(UriHelper.getPartialPath("%d/Endpoint.aspx", cardId))
			.build();
				
		makeDeleteRequest(requestUri);

		return true;
	}

	/**
	 * Nothing from the response is returned. Validation passes when the status is 2xx and fails
	 * with OperationException carrying the server's body text.
	 */
	public Boolean validateUnregisteredCard(String body) throws SolrotraException
	{
		Uri requestUri = UriHelper.getRequestPathUri("/UnregisteredCardValidation/Endpoint.aspx");
		
		makePostRequest(requestUri, body);

		return true;
	}

	public Boolean validateUnregisteredCredentials(String body) throws SolrotraException
	{
		Uri requestUri = UriHelper.getRequestPathUri("/UnregisteredCredentialsValidation/Endpoint.aspx");
		
		makePostRequest(requestUri, body);

		return true;
	}

	public String createAccount(String body) throws SolrotraException
	{
		Uri requestUri = UriHelper.getRequestPathUri("/Account/Endpoint.aspx");
		
		String responseBody = makePostRequest(requestUri, body);

		return responseBody;
	}
	
	public String getChallengeQuestions() throws SolrotraException
	{
		Uri requestUri = UriHelper.getRequestPathUri("/ChallengeQuestion/Endpoint.aspx");
		String responseBody = makeGetRequest(requestUri);
		
		return responseBody;
	}

	public String getChallengeQuestionForCard(String body) throws SolrotraException
	{
		Uri requestUri = UriHelper.getRequestPathUri("/ChallengeQuestion/CardIdentifier/Endpoint.aspx");
		
		String responseBody = makePostRequest(requestUri, body);

		return responseBody;
	}

	/**
	 * Posts to a separate IdentityToken path, and returns the decrypted reply just as login does.
	 */
	public String loginUsingChallengeAnswer(String body) throws SolrotraException
	{
		Uri requestUri = UriHelper.getRequestPathUri("/IdentityToken/Limited/Endpoint.aspx");
		
		String responseBody = makePostRequest(requestUri, body);

		return responseBody;
	}

	public String getTransferFeeList() throws SolrotraException
	{
		Uri requestUri = UriHelper.getRequestPathUri("/TransferFee/Endpoint.aspx");
		String responseBody = makeGetRequest(requestUri);
		
		return responseBody;
	}
}
