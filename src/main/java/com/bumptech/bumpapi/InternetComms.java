package com.bumptech.bumpapi;

import com.bumptech.bumpapi.http.AndroidHttpImpl;
import com.bumptech.bumpapi.http.AsyncHttpJob;
import com.bumptech.bumpapi.http.AsyncHttpQueue;
import com.bumptech.bumpapi.http.HttpJob;
import com.bumptech.bumpapi.http.HttpJobCallback;
import com.bumptech.bumpapi.http.HttpUtil;

import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

class InternetComms implements HttpJobCallback {

	static int ipCommsCount = 0;
	static int threadsInAsyncSuccess = 0;
	private InternetCommsListener ipCommsListener;

	/*** timing constants ***/

	// how often we should send or receive data
	protected static float IP_HEARTBEAT = 500;

	// server poll interval in milliseconds while a bump is active
	protected static float SERVER_ACTIVE_RETRY_TIME = 800;

	/*** connectivity-related variables ***/

	// timer for server query
	private Timer ipHeartbeatTimer;

	// the singleton instance of this class
	private static InternetComms _instance;

	// the total number of bytes sent to and received from the server
	private int receivedBytes;
	private int sentBytes;

	// success count for server queries since the last reset -- used for
	// detecting latency
	private int successful_server_queries;

	// time of the next allowed server query and the current retry interval,
	// both in milliseconds
	private double timeToQueryServerAgain;
	private double currentServerRetryTime;

	// request size at or above which no latency measurement is taken
	private static final int SMALL_PAYLOAD = 900;

	// whether or not a server request is in progress
	private int transferInProgress;

	// count for the number of times in a row we have got an unparseable header
	private int badServerHeader;

	// true once the server has answered a data request
	private boolean networkAvailable;

	// whether we are flushing the remote server data
	boolean didFlush;

	// serializes the handling of server responses
	public Object downloadLock;

	// URL to query for the server name
	private final String serverAddressQueryURL = "https://www.pairing-host.example/servernameA1";

	// the shared record store
	private BumpDataManager dataManager;

	// whether the goodbye record has been sent
	private boolean saidGoodbye;
	
	/**
	 * Increments the number of instances created, initializes network
	 * availability to false (will become true once the server has answered),
	 * gets the record store and resets the connection parameters.
	 **/
	private InternetComms() {
		ipCommsCount++;
		networkAvailable = false;
		dataManager = BumpDataManager.getInstance();
		resetForFirstConnection();
		downloadLock = new Object();
	}

	/**
	 * Clears the goodbye record, reinitializes byte counts, marks the network
	 * as unavailable and resets the query timing and latency state.
	 **/
	public void resetForFirstConnection() {

		dataManager.setRecInt("goodbye", 0);
		receivedBytes = 0;
		sentBytes = 0;
		transferInProgress = 0;
		setNetworkAvailable(false);
		timeToQueryServerAgain = 0;
		currentServerRetryTime = 1200;
		saidGoodbye = false;
		successful_server_queries = 0;

	}

	/*** connectivity-related methods ***/

	public static InternetComms getInstance() {
		
		if (_instance == null) {
			_instance = new InternetComms();
		}

		return _instance;
	}
	
	public static InternetComms getFreshInstance() {
		_instance = new InternetComms();
		return _instance;
	}

	/**
	 * Resets the server retry interval to 800 ms (unless another value
	 * above 0.2 seconds is provided by the server).
	 **/
	public void startActiveServerPoll() {

		currentServerRetryTime = 800;

		if (dataManager.getRecHasData("serverretryactive") != 0
				&& dataManager.getRecDouble("serverretryactive") > .2)
			currentServerRetryTime = dataManager.getRecDouble("serverretryactive") * 1000;

		timeToQueryServerAgain = System.currentTimeMillis() + currentServerRetryTime;

	}

	/**
	 * Same as startActiveServerPoll(), but uses the longer idle retry interval
	 * of 1200 ms (or the server's "serverretryidle" value).
	 **/
	public void stopActiveServerPoll() {

		currentServerRetryTime = 1200;

		if (dataManager.getRecHasData("serverretryidle") != 0
				&& dataManager.getRecDouble("serverretryidle") > .2)
			currentServerRetryTime = dataManager.getRecDouble("serverretryidle") * 1000;

		timeToQueryServerAgain = System.currentTimeMillis() + currentServerRetryTime;

	}

	/**
	 * Records the current handset time and, unless goodbye has been sent or a
	 * request is still running, either asks for the server name (when none is
	 * known yet) or posts the pending records to the server once the retry
	 * interval has passed.
	 **/
	public void sendBumpDataToServer(boolean async) {
		synchronized (downloadLock) {

		dataManager.setRecDouble("handsettime", System.currentTimeMillis() / 1000.0);

		if (saidGoodbye)
			return;

		// a goodbye record forces one final, immediate send
		if (dataManager.getRecInt("goodbye") == 1) {
			saidGoodbye = true;
			timeToQueryServerAgain = System.currentTimeMillis() - 1;
		}

		// no action is taken on hello yet
		if (dataManager.getRecInt("hello") == 1) {
		}

		// We're already sending data for a different interaction. If we allow
		// more
		// than one of these through, we risk inconsistent responses from the
		// server.

		if (transferInProgress != 0 && !saidGoodbye) {
			return;
		}

		// Before registration we don't have servername, so poll for it
		if (dataManager.getRecHasData("servername") == 0) {
			successful_server_queries = 0;
			transferInProgress = 1;

			String serverNameRequestString = serverAddressQueryURL
					+ "?hello=1&time=1&bumpid="
					+ dataManager.getRecString("bumpid") + "&bumpversion="
					+ dataManager.getHardwareAdapter().getBuildVersion()
					+ "&locale="
					+ dataManager.getHardwareAdapter().getLocale()
					+ ((dataManager.getRecHasData("gpsnew") != 0) ? "&gpslong="
							+ StringUtil.format(dataManager
									.getRecDouble("gpslong")) : "")
					+ ((dataManager.getRecHasData("gpsnew") != 0) ? "&gpslat="
							+ StringUtil.format(dataManager
									.getRecDouble("gpslat")) : "")
					+ ((dataManager.getRecHasData("gpsnew") != 0) ? "&gpsaccuracy="
							+ StringUtil.format(dataManager
									.getRecDouble("gpsaccuracy"))
							: "") + "&timezone="
					+ dataManager.getHardwareAdapter().getTimeZone();

			AsyncHttpJob serverNameRequestJob = new AsyncHttpJob(serverNameRequestString, 6000, false, this);
			serverNameRequestJob.setJobTag("server_name_request_job");
			AsyncHttpQueue.getInstance().submitJob(serverNameRequestJob);

		} else {		
			
			if( timeToQueryServerAgain <= System.currentTimeMillis() ){

				byte[] postPayload = dataManager
						.createPostPayloadFromRecords(true);

				timeToQueryServerAgain = System.currentTimeMillis() + currentServerRetryTime;

				AsyncHttpJob serverCommsJob = new AsyncHttpJob(dataManager
						.getRecString("servername"), 60000, false, this);
				serverCommsJob.setJobTag("server_comms_job");
				serverCommsJob.setRequestBody(postPayload);
				serverCommsJob.setPostBoundary("B879ah3wiuh");

				if (async) {
					transferInProgress = 1;
					AsyncHttpQueue.getInstance().submitJob(serverCommsJob);
				} else {
					try {
						AndroidHttpImpl syncRequest = new AndroidHttpImpl();
						syncRequest.doRequest(serverCommsJob);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	}

	public void ipHeartBeatRun() {
		sendBumpDataToServer(true);
	}

	public void networkOn() {
		if (ipHeartbeatTimer != null) {
			ipHeartbeatTimer.cancel();
			ipHeartbeatTimer = null;
		}
		ipHeartbeatTimer = new Timer();
		TimerTask heartbeattask = new TimerTask() {

			public void run() {
				if (transferInProgress == 0) {
					ipHeartBeatRun();
				}
			}
		};
		ipHeartbeatTimer.scheduleAtFixedRate(heartbeattask, 0, (long) IP_HEARTBEAT);
	}

	/**
	 * Cancels ipHeartbeatTimer, shuts down the request queue and marks the
	 * network as unavailable.
	 **/
	public void networkOff() {

		if (ipHeartbeatTimer != null) {
			ipHeartbeatTimer.cancel();
			ipHeartbeatTimer = null;
		}

		AsyncHttpQueue.getInstance().shutDown();
		setNetworkAvailable(false);
	}

	/**
	 * Marks a flush, makes the next query due immediately and sends the
	 * pending data.
	 **/
	public void networkFlush() {
		didFlush = true;
		timeToQueryServerAgain = System.currentTimeMillis() - 1;
		sendBumpDataToServer(true);
	}

	/**
	 * Sets the success count for server queries back to zero.
	 **/
	public void reestablishLatency() {
		successful_server_queries = 0;
	}

	public int getReceivedBytes() {
		return receivedBytes;
	}

	public int getSentBytes() {
		return sentBytes;
	}

	public int getTransferInProgress() {
		return transferInProgress;
	}

	public boolean getNetworkAvailable() {
		return networkAvailable;
	}

	private void setNetworkAvailable(boolean network_available) {
		if (this.networkAvailable != network_available) {
			this.networkAvailable = network_available;
			if (ipCommsListener != null) ipCommsListener.internetCommsNetworkAvailabilityChange(network_available);
		}
	}

	@Override
	public void asyncFailureForUrl(HttpJob job, Exception exception) {
		dataManager.setRecString("servername", "");
		dataManager.setRecHasData("servername", 0);
		successful_server_queries = 0;
		setNetworkAvailable(false);
		transferInProgress = 0;
	}

	// Estimates the offset between the client and the server clocks -- at the
	// point of this call, we have received a complete response
	private void computeLatency(double latencyQueryStartTime) {

		successful_server_queries++;
		double nowSeconds = System.currentTimeMillis() / 1000.0;
		double serverTime = dataManager.getRecDouble("servertime");

		// Computes the maximum and minimum offset estimate in order to get the
		// range we know the offset can be in.
		double maxoffset = serverTime - latencyQueryStartTime;
		double minoffset = serverTime - nowSeconds;

		// Narrow the range; after more than 10 queries a jump that shrinks
		// the range by more than half resets the measurement instead.
		if (minoffset > dataManager.getRecDouble("minoffset")
				|| successful_server_queries == 1) {
			if (successful_server_queries > 10
					&& (dataManager.getRecDouble("maxoffset") - minoffset) < .5
							* (dataManager.getRecDouble("maxoffset") - dataManager
									.getRecDouble("minoffset"))) {
				successful_server_queries = 0;
			} else {
				dataManager.setRecDouble("minoffset", minoffset);
				dataManager.setRecSendStatus("minoffset", 1);
				dataManager.setRecSendStatus("maxoffset", 1);
			}
		}

		if (maxoffset < dataManager.getRecDouble("maxoffset")
				|| successful_server_queries == 1) {
			if (successful_server_queries > 10
					&& (maxoffset - dataManager.getRecDouble("minoffset")) < .5
							* (dataManager.getRecDouble("maxoffset") - dataManager
									.getRecDouble("minoffset"))) {
				successful_server_queries = 0;
			} else {
				dataManager.setRecDouble("maxoffset", maxoffset);
				dataManager.setRecSendStatus("minoffset", 1);
				dataManager.setRecSendStatus("maxoffset", 1);
			}
		}

		if (dataManager.getRecDouble("maxoffset")
				- dataManager.getRecDouble("minoffset") < 0) {
			successful_server_queries = 0;
		}
	}

	/**
	 * Handles a server response: stores the server name from a name request,
	 * or parses the record data of a data request into the record store.
	 **/
	@Override
	public void asyncSuccessForUrl(HttpJob job, InputStream inputStream) {

		synchronized (downloadLock) {

			try {

				if (didFlush) {
					didFlush = false;
				}

				if (job.getJobTag() == "server_name_request_job") {
					String line = HttpUtil.getStringFromStream(inputStream);
					String[] serverVars = StringUtil.split(line.trim(), ",");

					if (serverVars.length > 0) {
						String servername = serverVars[0];
						dataManager.setRecString("servername", servername);
						dataManager.setRecHasData("servername", 1);

						if (serverVars.length > 1) {
							String servertime = serverVars[1];
							dataManager.setRecDouble("servertime", Double
									.parseDouble(servertime));
							dataManager.setRecHasData("servertime", 1);
						}
					}

					boolean delay_meas_valid;
					if (job.getRequestBody() != null
							&& job.getRequestBody().length >= SMALL_PAYLOAD) {
						delay_meas_valid = false;
					} else {
						delay_meas_valid = true;
					}

					double jobStartTime = job.getJobStartTime() / 1000.0;
					if (delay_meas_valid) {
						computeLatency(jobStartTime);
					}

					timeToQueryServerAgain = System.currentTimeMillis();
					successful_server_queries = 0;

					dataManager.setRecInt("hello", 1);

					dataManager.setRecSendStatus("hello", 1);
					dataManager.setRecSendStatus("bumpid", 1);
					dataManager.setRecSendStatus("hardwareid", 1);
					dataManager.setRecSendStatus("bumpversion", 1);
					dataManager.setRecSendStatus("osid", 1);

					if (dataManager.getRecHasData("starttime") != 0)
						dataManager.setRecSendStatus("starttime", 1);
					if (dataManager.getRecHasData("myname") != 0)
						dataManager.setRecSendStatus("myname", 1);
					if (dataManager.getRecHasData("gpstime") != 0)
						dataManager.setRecSendStatus("gpstime", 1);
					if (dataManager.getRecHasData("gpsnew") != 0)
						dataManager.setRecSendStatus("gpsnew", 1);
					if (dataManager.getRecHasData("gpslong") != 0)
						dataManager.setRecSendStatus("gpslong", 1);
					if (dataManager.getRecHasData("gpslat") != 0)
						dataManager.setRecSendStatus("gpslat", 1);
					if (dataManager.getRecHasData("gpsaccuracy") != 0)
						dataManager.setRecSendStatus("gpsaccuracy", 1);

					transferInProgress = 0;
					sendBumpDataToServer(true);

				} else if (job.getJobTag() == "server_comms_job") {
					int headerTagLen = 2;
					byte[] headerTagBuf = readNextFieldFromReader(inputStream,
							headerTagLen);
					String headerTag = new String(headerTagBuf, "UTF-8");

					if (!headerTag.equals("AA")) {
						if (++badServerHeader >= 3) {
							dataManager.setRecString("servername", "");
							dataManager.setRecHasData("servername", 0);
							successful_server_queries = 0;
							transferInProgress = 0;
						} else {
							AsyncHttpQueue.getInstance().submitJob(
									(AsyncHttpJob) job);

						}
						return;
					}
					badServerHeader = 0;

					int headerLenLen = 8;
					byte[] headerLenBuf = readNextFieldFromReader(inputStream,
							headerLenLen);
					int headerLenVal = Integer.parseInt(new String(headerLenBuf, "UTF-8"));
					inputStream.skip(1);
					String header;
					String[] headerfields;

					if (headerLenVal > 0) {
						headerLenBuf = readNextFieldFromReader(inputStream,
								headerLenVal - 1);
						header = new String(headerLenBuf, "UTF-8");
						inputStream.skip(1);
						headerfields = StringUtil.split(header, ";");
					} else {
						headerfields = null;
						transferInProgress = 0;
					}

					if (headerfields != null) {
						int headerPrefixLen = headerTagLen + headerLenLen + 1;
						int dataStart = headerLenVal + headerPrefixLen;
						for (int recordIdx = 0; recordIdx < headerfields.length; recordIdx++) {
							String headerField = headerfields[recordIdx];
							String[] fieldsplit = StringUtil.split(headerField,
									",");

							String fieldname = fieldsplit[0];
							int fieldsize = Integer.parseInt(fieldsplit[1]);

							String fielddata = "";
							byte[] fieldBuf = readNextFieldFromReader(
									inputStream, fieldsize);
							dataStart += fieldsize;

							BumpDataRecord brec = dataManager.getRecordForName(fieldname);

							if (brec != null
									&& (brec.getBType() == 5 || brec.getBType() == 4)) {
								// binary data
							} else {
								fielddata = new String(fieldBuf, "UTF-8");
							}

							if (brec != null
									&& !brec.getRecName().equals("bumpid")) {
								if (brec.getBType() == 1) {
									brec.setNumint(Integer
											.parseInt(fielddata));
									brec.setHasdata(1);
									brec.setGetstatus(1);
								}

								if (brec.bType == 2) {
									brec.setNum(Double
											.parseDouble(fielddata));
									brec.setHasdata(1);
									brec.setGetstatus(1);
								}

								if (brec.bType == 3) {
									brec.setString_data(fielddata);
									brec.setHasdata(1);
									brec.setGetstatus(1);
								}

								if (brec.bType == 5) {
									brec.image_data = fieldBuf;
									brec.setHasdata(1);
									brec.setGetstatus(1);
								}

								if (brec.bType == 4) {
									brec.setBin_data(fieldBuf);
									brec.setHasdata(1);
									brec.setGetstatus(1);
								}
							}
						}

						int measFlag;
						if (job.getRequestBody() != null
								&& job.getRequestBody().length >= SMALL_PAYLOAD) {
							measFlag = 0;
						} else {
							measFlag = 1;
						}

						double jobStartTime = job.getJobStartTime() / 1000.0;
						if (measFlag != 0) {
							computeLatency(jobStartTime);
						}

						setNetworkAvailable(true);
						transferInProgress = 0;
					}
				}

			} catch (Exception e) {

				e.printStackTrace();
				transferInProgress = 0;
				String eMessage = e.getMessage();
				if (eMessage == null)
					eMessage = "no exception message.";
				
				BumpDataManager.getInstance().setClientError("InetCom_519:error handling server response -- " + eMessage);
			}
		}
	}

	public void sayGoodBye() {

		dataManager.setRecInt("goodbye", 1);
		dataManager.setRecSendStatus("goodbye", 1);
	}

	// Reads up to fieldSize bytes, looping until the field is complete or the
	// stream ends; bytes not read are left as '0'.
	public byte[] readNextFieldFromReader(InputStream in, int fieldSize) {
		byte [] buffer = new byte[fieldSize];

		for (int i = 0; i < buffer.length; i++) {
			buffer[i] = '0';
		}

		int readSoFar = 0;
		int remaining = fieldSize;

		try {
			do {
				int read = in.read(buffer, readSoFar, remaining);

				readSoFar += read;
				if (read > 0) {
					remaining -= read;
				}

				if (read >= 0) {
					// we are still reading some bytes (maybe...)
					if (remaining > 0) {
						// there are more bytes to read, so keep reading
						continue;
					} else {
						// get out of here
						break;
					}
				} else {
					// no bytes read
					break;
				}
			} while (true);
		} catch (Exception e) {
			// we failed to read somehow; the field is incomplete
			throw new RuntimeException(e);
		}

		return buffer;
	}

	public void setInternetCommsListener(InternetCommsListener listener) {
		this.ipCommsListener = listener;
		if (ipCommsListener != null) ipCommsListener.internetCommsNetworkAvailabilityChange(networkAvailable);
		
	}
}
