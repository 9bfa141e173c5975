package com.tordaria.ingosdk.android.ui.view;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.tordaria.ingosdk.android.util.Logger;

import java.io.IOException;
import java.util.List;

/**
 * Camera preview: runs the camera's preview on the given SurfaceView with the supported preview
 * size closest in shape to the surface, and auto focus when the camera has it. The view itself
 * draws nothing and sits over the surface. The display rotation is handled by the activity
 * (setDisplayOrientation), so the constructor takes it and leaves it unused.
 */
@SuppressWarnings("deprecation")
public class Preview extends View implements SurfaceHolder.Callback {

	private static final Logger logger = new Logger(Preview.class);

	private final SurfaceView surfaceView;
	private final boolean portrait;
	private Camera camera;
	private boolean surfaceReady;

	public Preview(Activity activity, SurfaceView surfaceView, boolean portrait, int displayRotation) {
		super(activity);
		this.surfaceView = surfaceView;
		this.portrait = portrait;
		surfaceView.getHolder().addCallback(this);
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public boolean isAutoFocusAvailable() {
		if (camera == null) {
			return false;
		}
		List<String> modes = camera.getParameters().getSupportedFocusModes();
		return modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
	}

	/**
	 * Hands the preview to a newly opened camera, or detaches it with null.
	 */
	public void setCamera(Camera camera) {
		this.camera = camera;
		if (camera != null && surfaceReady) {
			startPreview();
		}
	}

	private void startPreview() {
		try {
			Camera.Parameters parameters = camera.getParameters();
			int width = surfaceView.getWidth();
			int height = surfaceView.getHeight();
			// The camera's sizes are given in sensor (landscape) orientation.
			Camera.Size size = closestSize(parameters.getSupportedPreviewSizes(), portrait ? height : width, portrait ? width : height);
			if (size != null) {
				parameters.setPreviewSize(size.width, size.height);
			}
			if (isAutoFocusAvailable()) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			}
			camera.setParameters(parameters);
			camera.setPreviewDisplay(surfaceView.getHolder());
			camera.startPreview();
		} catch (IOException e) {
			logger.error("Could not start the camera preview", e);
		} catch (RuntimeException e) {
			logger.error("Could not set up the camera", e);
		}
	}

	private static Camera.Size closestSize(List<Camera.Size> sizes, int width, int height) {
		if (sizes == null || width <= 0 || height <= 0) {
			return null;
		}
		double target = (double) width / height;
		Camera.Size best = null;
		double bestScore = Double.MAX_VALUE;
		for (Camera.Size size : sizes) {
			double score = Math.abs((double) size.width / size.height - target) * 10000 + Math.abs(size.height - height);
			if (score < bestScore) {
				bestScore = score;
				best = size;
			}
		}
		return best;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (camera != null) {
			camera.stopPreview();
			startPreview();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		if (camera != null) {
			camera.stopPreview();
		}
	}
}
