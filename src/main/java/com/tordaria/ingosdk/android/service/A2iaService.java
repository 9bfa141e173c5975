/*
 * Runs a check-image validation job that a bound client drives through the binder returned by
 * onBind. The client sets the parameters folder and calls readFrontBytes and readBackBytes, which
 * load each image into a field and delete its file. It then calls validateImages, which hands
 * those three fields to an async task. When the task finishes, its callback writes the result
 * through FilesUtil and broadcasts an Intent whose extra tells receivers whether validation
 * succeeded.
 */
package com.tordaria.ingosdk.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tordaria.ingosdk.android.asynctask.ValidateCheckImagesWithA2iaAsyncTask;
import com.tordaria.ingosdk.android.asynctask.callback.ValidateCheckImagesWithA2iaAsyncTaskCallback;
import com.tordaria.ingosdk.android.asynctask.model.A2iAOutputWrapper;
import com.tordaria.ingosdk.android.constants.SdkIntentExtras;
import com.tordaria.ingosdk.android.util.FilesUtil;
import com.tordaria.ingosdk.android.util.Logger;

/**
 * Service used to perform A2iA check image validation in a separate process.
 */
public class A2iaService extends Service {
	private static final Logger logger = new Logger(A2iaService.class);

	/**
	 * Holds the task from the latest validateImages call; each call replaces it without checking
	 * whether an earlier task is still running.
	 */
	ValidateCheckImagesWithA2iaAsyncTask task;

	private String paramsFolder;
	private byte[] frontBytes;
	private byte[] backBytes;

	public final A2iaServiceRemoteInterface.Stub mBinder = new A2iaServiceRemoteInterface.Stub() {
		@Override
		public int getPid() {
			if(logger.isDebugEnabled()) {
				logger.debug("A2iaService getPid()");
			}

			// Returns the process id of the process this service runs in, so a client can identify
			// that process.
			return android.os.Process.myPid();
		}

		@Override
		public void validateImages() {
			if(logger.isDebugEnabled()) {
				logger.debug("A2iaService validateImages()");
			}

			// A new callback is built on each call, and it is bound to this service instance so it
			// can write files and send the broadcast.
			ValidateCheckImagesWithA2iaAsyncTaskCallback callback = new ValidateCheckImagesWithA2iaAsyncTaskCallback(A2iaService.this) {
				@Override
				protected void onSuccess(A2iAOutputWrapper onSuccessObject) {
					if(logger.isDebugEnabled()) {
						logger.debug("A2iaService validateImages() onSuccess, stopping self, broadcasting");
						logger.debug(onSuccessObject.message);
					}

					broadcastResult(onSuccessObject, true);
				}

				@Override
				protected void onFailure(A2iAOutputWrapper onFailureObject) {
					if(logger.isDebugEnabled()) {
						logger.debug("A2iaService validateImages() onFailure, stopping self, broadcasting");
					}

					logger.error(onFailureObject.message);

					FilesUtil.writeA2iaOutputWrapper(A2iaService.this, onFailureObject);

					broadcastResult(onFailureObject, false);
				}
			};

			// The fields are read at this point, so setParamsFolder and both read calls must come
			// first; any of them still unset is passed as null.
			task = new ValidateCheckImagesWithA2iaAsyncTask(paramsFolder, frontBytes, backBytes, callback);
			task.execute();
		}

		@Override
		public void readFrontBytes(int orientation) {
			if(logger.isDebugEnabled()) {
				logger.debug("A2iaService setFrontBytes()");
			}
			
			// The bytes stay in memory even when deleting the file fails; that failure is only
			// logged.
			frontBytes = FilesUtil.getFrontCheckBytes(getApplicationContext());
			if(!FilesUtil.deleteFrontCheckFile(A2iaService.this)) {
				logger.error("Error deleting check image!");
			}
		}

		@Override
		public void readBackBytes(int orientation) {
			if(logger.isDebugEnabled()) {
				logger.debug("A2iaService setBackBytes()");
			}
			
			backBytes = FilesUtil.getBackCheckBytes(getApplicationContext());
			if(!FilesUtil.deleteBackCheckFile(A2iaService.this)) {
				logger.error("Error deleting check image!");
			}
		}

		@Override
		public void setParamsFolder(String paramsFolder) {
			if(logger.isDebugEnabled()) {
				logger.debug("A2iaService setParamsFolder()");
			}
			
			// Qualified with the outer class because the parameter of the same name shadows the
			// service field.
			A2iaService.this.paramsFolder = paramsFolder;
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(logger.isDebugEnabled()) {
			logger.debug("A2iaService onStartCommand");
		}
		
		// START_NOT_STICKY stops the system from recreating the service with a null intent after
		// it is killed; clients reach it by binding.
		return START_NOT_STICKY;
	}

	@Override
	public void onCreate() {
		if(logger.isDebugEnabled()) {
			logger.debug("A2iaService onCreate()");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if(logger.isDebugEnabled()) {
			logger.debug("A2iaService onDestroy()");
		}

		// Be sure to kill these references so that they can be GC'd
		frontBytes = null;
		backBytes = null;
	}

	@Override
	public IBinder onBind(Intent intent) {
		if(logger.isDebugEnabled()) {
			logger.debug("A2iaService onBind()");
		}
		
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		if(logger.isDebugEnabled()) {
			logger.debug("A2iaService onUnbind()");
		}
		
		return super.onUnbind(intent);
	}

	/**
	 * Writes the result of the A2iA validation and broadcasts an Intent telling whether it succeeded.
	 * @param result result to write
	 * @param success whether the validation succeeded
	 */
	public void broadcastResult(A2iAOutputWrapper result, boolean success) {
		if(logger.isDebugEnabled()) {
			logger.debug("A2iaService broadCastResult()");
		}

		// The result is written before the broadcast, so a receiver reacting to the Intent can
		// already find the output.
		FilesUtil.writeA2iaOutputWrapper(this, result);

		Intent intent = new Intent(SdkIntentExtras.A2IA_INTENT);
		intent.putExtra(SdkIntentExtras.A2IA_INTENT_SUCCESS_EXTRA, success);

		sendBroadcast(intent);
	}
}
