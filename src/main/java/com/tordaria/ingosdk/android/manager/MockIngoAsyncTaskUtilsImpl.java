package com.tordaria.ingosdk.android.manager;

import com.tordaria.ingosdk.android.mock.MockSpykeMobileAPI;
import com.tordaria.ingosdk.android.util.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Mock implementation that answers requests from MockSpykeMobileAPI instead of the server
 */
public final class MockIngoAsyncTaskUtilsImpl implements IngoAsyncTaskUtils
{
	private static final Logger logger = new Logger(MockIngoAsyncTaskUtilsImpl.class);
	
	/**
	 *  Serializes the request data and logs it; nothing is written to the connection
	 */
	@Override
	public void writeDataForRequestObject(HttpURLConnection conn, Object jsonRequestObject) throws IOException
	{
		if (jsonRequestObject != null)
		{
			// serialize the data and log it in chunks of 4000 characters
			JsonSerializer jsonSerializer = (JsonSerializer)InstanceManager.getInstance().retrieveInstance(JsonSerializer.class);
			String json = jsonSerializer.serializeJsonObject(jsonRequestObject);
			
			if (Logger.isDebugEnabled())
			{
				// Logging happens only in debug mode, but serialization above always runs, so
				// serializer errors surface either way.
				logger.debug("JSON Request Body:\n");
				// Long bodies are split so each log call stays at 4000 characters or fewer; e.g. a
				// 9000-character body logs as 4000, 4000 and 1000.
				if (json.length() > 4000)
				{
					for (int i = 0; i < json.length(); i += 4000)
					{
						// The last chunk takes the remainder so substring never runs past the end
						// of the string.
						if (i + 4000 > json.length())
						{
							logger.debug(json.substring(i));
						}
						else
						{
							logger.debug(json.substring(i, i + 4000));
						}
					}
				}
				else
				{
					logger.debug(json);
				}
			}
		}
	}

	/**
	 * Returns the mock response for given connection
	 */
	@Override
	public String getServerResponse(HttpURLConnection conn, Object jsonRequestObject) throws IOException
	{
		// here is where we replace the API implementation with a mock
		String responseAsText = MockSpykeMobileAPI.getInstance().execute(conn, jsonRequestObject);

		if (Logger.isDebugEnabled())
		{
			logger.debug("Http Response Body: ");
			// Chunked the same way as the request body; a null mock response throws
			// NullPointerException here when debug is on.
			if (responseAsText.length() > 4000)
			{
				for (int i = 0; i < responseAsText.length(); i += 4000)
				{
					if (i + 4000 > responseAsText.length())
					{
						logger.debug(responseAsText.substring(i));
					}
					else
					{
						logger.debug(responseAsText.substring(i, i + 4000));
					}
				}
			}
			else
			{
				logger.debug(responseAsText);
			}
		}
		
		return responseAsText;
	}
}
