/*
 * Uploads one image to the REST service as a raw octet-stream POST on a background thread and
 * turns the JSON reply into a MobileStatusResponse for the callback. onPreExecute may show a
 * progress dialog, doInBackground runs doCall either freely or under the class-wide LOCK, and
 * onPostExecute hands the result to the callback. doCall picks the request body in a fixed order:
 * the in-memory bytes if non-empty, otherwise a bundled void, front or back image, otherwise a
 * file that is scaled, recompressed to JPEG and written back before upload. Exceptions caught in
 * doCall, and the no-network case, become a response with error code -1, while cancellation
 * mid-upload returns null.
 */
package com.tordaria.ingosdk.android.http.asynctask;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.PubKeyManager;
import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.manager.BuildConfigs;
import com.tordaria.ingosdk.android.manager.IngoAsyncTaskUtils;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.manager.JsonDeserializer;
import com.tordaria.ingosdk.android.manager.UserSession;
import com.tordaria.ingosdk.android.util.DeviceUtils;
import com.tordaria.ingosdk.android.util.FilesUtil;
import com.tordaria.ingosdk.android.util.ImageUtils;
import com.tordaria.ingosdk.android.util.Logger;
import com.tordaria.ingosdk.android.util.NetworkUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * doInBackground ignores its execute arguments and works only from the imageBytesInfo given to the
 * constructor.
 */
public class StoreImageBytesApiCallAsyncTask extends AsyncTask<StoreImageBytesApiCallAsyncTask.StoreImageBytesInfo, Void, MobileStatusResponse> {
	private static final Logger logger = new Logger(ApiCallAsyncTask.class);
	
	/**
	 * Static, so it is shared by every instance; blocking tasks upload one at a time, while
	 * non-blocking tasks never take it.
	 */
	protected static final Object LOCK = new Object();
	
	protected final BaseApiCallAsyncTaskCallback callback;
	
	protected final StoreImageBytesInfo imageBytesInfo;
	
	protected final boolean showDialog;
	
	protected final boolean blocking;
	
	/**
	 * Defaults to showing the progress dialog and not blocking.
	 */
	public StoreImageBytesApiCallAsyncTask(BaseApiCallAsyncTaskCallback argCallback, StoreImageBytesInfo imageInfoBytes) {
		this(argCallback, imageInfoBytes, true, false);
	}

	public StoreImageBytesApiCallAsyncTask(BaseApiCallAsyncTaskCallback argCallback, StoreImageBytesInfo imageInfoBytes, boolean argShowDialog) {
		this(argCallback, imageInfoBytes, argShowDialog, false);
	}

	public StoreImageBytesApiCallAsyncTask(BaseApiCallAsyncTaskCallback argCallback, StoreImageBytesInfo storeImageBytesInfo, boolean argShowDialog, boolean argBlocking) {
		callback = argCallback;
		imageBytesInfo = storeImageBytesInfo;
		showDialog = argShowDialog;
		blocking = argBlocking;
	}

	@Override
	protected void onPostExecute(MobileStatusResponse response) {
		// AsyncTask calls onCancelled instead of this when the task was cancelled, so the null
		// from a cancelled upload is not passed on here.
		callback.onComplete(response);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		if (showDialog) {
			// imageBytesInfo serves as the BaseRequest whose getProgressMessage supplies the
			// dialog text.
			callback.safeShowProgressDialogForBaseRequest(imageBytesInfo);
		}

	}

	@Override
	protected MobileStatusResponse doInBackground(StoreImageBytesInfo... params) {
		MobileStatusResponse retVal;

		if (!blocking) {
			retVal = doCall();
		} else {
			synchronized(LOCK) {
				retVal = doCall();
			}
		}
		return retVal;
	}
	
	/**
	 * Example: transactionId "T1", attempt id "A2", side 1, type 0 gives
	 * "<restURL>Transaction/T1/Image?&transactionAttemptId=A2&imageSide=1&imageType=0"; a void
	 * request gives "<restURL>Transaction/T1/FrankedImage".
	 */
	public String constructUrl() {
		StringBuilder builder = new StringBuilder();
		builder.append(InstanceManager.getBuildConfigs().getRestURL());
		builder.append("Transaction/");
		builder.append(imageBytesInfo.transactionId);
		
		//if void then we don't need all these other params
		if (imageBytesInfo.isVoid) {
			builder.append("/FrankedImage");
		} else {
			builder.append("/Image?");
			// TextUtils.isEmpty is true for null as well as "", so the attempt parameter is left
			// out in both cases.
			if (!TextUtils.isEmpty(imageBytesInfo.transactionAttemptId)) {
				builder.append("&transactionAttemptId=");
				builder.append(imageBytesInfo.transactionAttemptId);
			}
			builder.append("&imageSide=");
			builder.append(imageBytesInfo.imageSide);
			builder.append("&imageType=");
			builder.append(imageBytesInfo.imageType);
		}
		String retVal = builder.toString();
		logger.debug("Constructed URL: " + retVal);
		
		return retVal;
	}
	
	private MobileStatusResponse doCall() {
		MobileStatusResponse retVal;

		// On an emulator the connectivity check is skipped and the call is always tried.
		if(DeviceUtils.isEmulator() || NetworkUtil.isConnected(callback.getActivity())) {
			try {
				BuildConfigs buildConfigs = (BuildConfigs)InstanceManager.getInstance().retrieveInstance(BuildConfigs.class);
				
				URL url = new URL(constructUrl());
				
				HttpURLConnection conn = (HttpURLConnection)url.openConnection();
				// Only the prod environment installs the PubKeyManager trust manager, and it casts
				// to HttpsURLConnection, so the prod REST URL must be https.
				if(buildConfigs.getEnvironment().equalsIgnoreCase("prod")) {
					HttpsURLConnection sConn = (HttpsURLConnection) conn;
	
					TrustManager[] tm = new TrustManager[1];
					TrustManager tmpTm = new PubKeyManager();
					tm[0] = tmpTm;
	
					SSLContext sc = null;
					try {
						sc = SSLContext.getInstance("TLS");
					} catch (NoSuchAlgorithmException e)
					{
						logger.error(e.toString(), e);
					}
	
					try {
						// Null key managers and a null random source make SSLContext use its
						// defaults; only the trust decision comes from PubKeyManager.
						sc.init(null, tm, null);
					} catch (KeyManagementException e) {
						logger.error(e.toString(), e);
					}
	
					sConn.setSSLSocketFactory(sc.getSocketFactory());
				}
				// 70 seconds each for connecting and for reading the reply.
				conn.setReadTimeout(70000);
				conn.setConnectTimeout(70000);
				conn.setRequestMethod("POST");
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.addRequestProperty("Content-Type", "application/octet-stream");

				// Each session header is added only when its value is non-null.
				UserSession userSession = (UserSession)InstanceManager.getInstance().retrieveInstance(UserSession.class);
				if(userSession.getSessionID() != null) {
					conn.addRequestProperty("SessionId", userSession.getSessionID());
				}
				if(userSession.getIovationBlackBox() != null) {
					conn.addRequestProperty("IovationBlackBox", userSession.getIovationBlackBox());
				}
				if(userSession.getDeviceID() != null) {
					conn.addRequestProperty("DeviceId", userSession.getDeviceID());
				}

				Bitmap bmp = null;
				if (imageBytesInfo.bytes != null && imageBytesInfo.bytes.length > 0) {
					
					// The byte count is known, so a fixed Content-Length is sent and the in-memory
					// bytes go out in one write.
					conn.setFixedLengthStreamingMode(imageBytesInfo.bytes.length);
					conn.getOutputStream().write(imageBytesInfo.bytes);
					
				} else {
				
					// Stream lengths are not known up front, so the body is sent in 4096-byte
					// chunks.
					conn.setChunkedStreamingMode(4096);
					
					InputStream imageStream = null;
					// isVoid wins over imageType and imageSide; the bundled void image is sent
					// whatever they hold.
					if (imageBytesInfo.isVoid) {
						imageStream = FilesUtil.getVoidJpgInputStream(callback.getContext());
					} else if (imageBytesInfo.imageType == 0
							&& imageBytesInfo.imageFile == null) {
						// With no file and imageType 0, side 0 picks the front image and side 1
						// the back; any other side leaves imageStream null.
						if (imageBytesInfo.imageSide == 0) {
							imageStream = FilesUtil.getFrontJpgInputStream(callback.getContext());
						} else if (imageBytesInfo.imageSide == 1) {
							imageStream = FilesUtil.getBackJpgInputStream(callback.getContext());
						}
					} else if (imageBytesInfo.imageType == 0
							&& imageBytesInfo.imageFile != null) {
						//get the image as a scaled bitmap
						bmp = ImageUtils.getScaledBitmapFromFile(imageBytesInfo.imageFile.getPath());

						//compress it to JPEG bytes
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						// Quality 100 is the highest JPEG setting; the scaled bitmap is still
						// re-encoded.
						bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
						imageStream = new ByteArrayInputStream(baos.toByteArray());

						//replace the original file with the compressed bytes
						imageBytesInfo.imageFile.delete();
						// The file is replaced, not appended to, so after this it holds exactly
						// the recompressed JPEG bytes.
						imageBytesInfo.imageFile.createNewFile();

						FileOutputStream fOut = new FileOutputStream(imageBytesInfo.imageFile);
						try {
							byte[] fileBuffer = new byte[4096];
							int fileRead = imageStream.read(fileBuffer);
							while(fileRead > 0) {
								fOut.write(fileBuffer, 0, fileRead);
								fileRead = imageStream.read(fileBuffer);
							}
							fOut.flush();
						} finally {
							fOut.close();
						}

						//rewind so the same bytes can be uploaded
						imageStream.reset();
					}

					// Null when no branch matched, for example a non-void imageType 1 or imageSide
					// 2; the exception is caught below and becomes an error -1 response.
					if(imageStream == null) {
						throw new Exception("Invalid Image Type");
					}

					DataOutputStream outStream = null;
					try {
						byte[] b = new byte[4096];
						// The first chunk is read before the connection's output stream is opened.
						int l = imageStream.read(b);
						outStream = new DataOutputStream(conn.getOutputStream());
						while(l > 0) {
							// Cancellation is checked before each 4096-byte chunk; the stream and
							// connection are closed and null is returned without reading any
							// reply.
							if(isCancelled()) {
								try {
									outStream.flush();
								} catch(Exception e) {
									logger.error("Exception Flushing Data", e);
								}
								try {
									outStream.close();
								} catch(Exception e) {
									logger.error("Exception closing data", e);
								}
								try {
									conn.disconnect();
								} catch(Exception e) {
									logger.error("Exception closing connection", e);
								}
								return null;
							}
							logger.debug("About to write " + l + " bytes");
							outStream.write(b, 0, l);
							logger.debug("Wrote " + l + " bytes");
							l = imageStream.read(b);
						}
						outStream.flush();
						outStream.close();
					} catch (Exception e) {
						if (outStream != null) {
							try {
								outStream.close();
							} catch(Exception ce) {
								logger.error("Exception closing data", ce);
							}
						}
						conn.disconnect();
						throw e;
					} finally {
						try {
							// Runs on every path, including the early return on cancellation.
							imageStream.close();
						} catch(Exception ce) {
							logger.error("Exception closing image stream", ce);
						}
					}
				}
				
				// Only the file branch creates a bitmap; it is recycled once its bytes have been
				// sent.
				if (bmp != null && !bmp.isRecycled()) {
					bmp.recycle();
				}
				
				IngoAsyncTaskUtils ingoAsyncTaskUtils = (IngoAsyncTaskUtils)InstanceManager.getInstance().retrieveInstance(IngoAsyncTaskUtils.class);
				String serverResponse = ingoAsyncTaskUtils.getServerResponse(conn, null);
				JsonDeserializer jsonDeserializer = (JsonDeserializer)InstanceManager.getInstance().retrieveInstance(JsonDeserializer.class);
				
				retVal = jsonDeserializer.deserializeJsonIntoType(serverResponse, MobileStatusResponse.class);
				// When the body does not parse, the HTTP status message is tried; if that also
				// fails the exception below becomes an error -1 response.
				if (retVal == null) {
					retVal = jsonDeserializer.deserializeJsonIntoType(conn.getResponseMessage(), MobileStatusResponse.class);
					if (retVal == null) {
						throw new Exception("Bad response from server, couldn't parse response");
					}
				}
			} catch (Exception e) {
				logger.error("Encountered Exception while trying to execute request: "+e.toString(), e);
				// Any exception in the request, including a missing image source, reports the
				// configured network-issue message.
				retVal = new MobileStatusResponse();
				retVal.errorCode = -1;
				retVal.errorMessage = InstanceManager.getBuildConfigs().getNetworkIssueMessage();
			}
		} else {
			// no network
			retVal = new MobileStatusResponse();
			retVal.errorCode = -1;
			// No connection on a real device reports the network-disabled message without opening
			// a connection.
			retVal.errorMessage = InstanceManager.getBuildConfigs().getNetworkDisabledMessage();
		}
		
		return retVal;
	}
	
	/**
	 * Carries the upload parameters and, as a BaseRequest, supplies the progress message for the
	 * dialog.
	 */
	public static class StoreImageBytesInfo extends BaseRequest {
		/**
		 * Overwritten in place with the recompressed JPEG when it is the body source.
		 */
		public File imageFile;
		
		public String transactionId;
		
		public String transactionAttemptId;
		
		/**
		 * Only type 0 has a body source here besides isVoid; any type is still sent in the URL.
		 */
		public int imageType;
		
		public int imageSide;
		
		/**
		 * When non-empty these bytes are the whole body and the file, type, side and void choice
		 * of body are skipped, though the URL still uses them.
		 */
		public byte[] bytes;
		
		public boolean isVoid;
		
		public boolean isColor;

		@Override
		public String getProgressMessage(Context context) {
			return context.getString(R.string.json_request_store_image);
		}

		@Override
		public String getMethodName() {
			// This request is never sent by method name; any caller that asks for one gets a
			// RuntimeException.
			throw new RuntimeException("StoreImageBytesInfo should not have getMethodName invoked");
		}
	}
}
