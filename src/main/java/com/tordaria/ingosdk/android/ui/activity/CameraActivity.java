/*
 * Runs a full-screen capture screen for one picture per instance: a check front or back, a void,
 * an ID front or back, or a selfie, chosen by the ACTIVITY_CAMERA_PICTURE_TYPE extra. onCreate
 * builds the Preview and the click listeners, onResume opens a camera and starts its preview, and
 * a tap on the root starts autofocus or goes straight to takePicture. jpegCallback decodes the
 * JPEG, reads its EXIF orientation, rotates and mirrors selfies, saves non-selfie bytes through
 * FilesUtil and shows the use and redo buttons. The use button either finishes with RESULT_OK or
 * uploads a KYC document and, for ID pictures, starts a new instance for the next step (ID front,
 * then ID back, then selfie). The waitingForUser and useClicked flags keep taps and use clicks to
 * one action per capture until resetCamera clears them.
 */
package com.tordaria.ingosdk.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.os.Bundle;
import android.util.Base64;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.mms.exif.ExifInterface;
import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.constants.ContentType;
import com.tordaria.ingosdk.android.constants.KycDocumentType;
import com.tordaria.ingosdk.android.constants.KycStatus;
import com.tordaria.ingosdk.android.constants.SdkIntentExtras;
import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.model.KycDocument;
import com.tordaria.ingosdk.android.http.json.request.UploadKYCDocumentRequest;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.listener.DismissDialogOnClickListener;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.ui.dialog.ShowAttentionDialog;
import com.tordaria.ingosdk.android.ui.view.Preview;
import com.tordaria.ingosdk.android.util.FilesUtil;
import com.tordaria.ingosdk.android.util.Logger;

import java.io.ByteArrayOutputStream;

/**
 * Acts as its own AutoFocusCallback, so a finished focus pass leads straight into onAutoFocus and
 * the capture.
 */
public class CameraActivity extends TransactionActivity implements AutoFocusCallback {

    private static final Logger logger = new Logger(CameraActivity.class);
    /**
     * Picture type codes read from the intent extra in onCreate; a missing extra or any value
     * outside 0 to 5 makes onCreate throw.
     */
    public static final int PICTURE_FRONT_OF_CHECK = 0;
    public static final int PICTURE_BACK_OF_CHECK = 1;
    public static final int PICTURE_FRONT_OF_ID = 2;
    public static final int PICTURE_BACK_OF_ID = 3;
    public static final int PICTURE_VOID = 4;
    public static final int PICTURE_SELF = 5;

    /**
     * True while no capture is in progress; the first tap sets it false, onAutoFocus only shoots
     * while it is false, and resetCamera sets it true again.
     */
    private boolean waitingForUser = true;
	private int pictureType;
	private Preview preview;
	private Camera camera;
	private ImageView image;
	private Bitmap previewBitmap;
	private TextView cancel, use, tapAnywhere, redo, title;
	private Context ctx;
	private Activity act;
	/**
	 * Keeps the use button to one upload or finish per capture; resetCamera clears it, including
	 * after a failed upload.
	 */
	private boolean useClicked;
    /**
     * JPEG bytes of the last capture; for a selfie they are replaced by the rotated and mirrored
     * re-encoding, and that is what the selfie upload sends.
     */
    private byte[] cameraBytes;

    /**
     * shutterCallback and rawCallback are passed to takePicture with empty bodies; only
     * jpegCallback acts on the result.
     */
    ShutterCallback shutterCallback = new ShutterCallback() {
        public void onShutter() {

        }
    };

    PictureCallback rawCallback = new PictureCallback() {
        public void onPictureTaken(byte[] data, Camera camera) {
        }
    };

    @Override
	protected void gatherViews() {
		cancel = (TextView) findViewById(R.id.activity_camera_cancel);
		tapAnywhere = (TextView) findViewById(R.id.activity_camera_tap_anywhere);
		use = (TextView) findViewById(R.id.activity_camera_use);
		redo = (TextView) findViewById(R.id.activity_camera_redo);
		title = (TextView) findViewById(R.id.activity_camera_title);
		image = (ImageView) findViewById(R.id.activity_camera_image);
	}

	@Override
	protected void applyBranding() {
	}

	/**
	 * Maps the picture type to a cancel reason that onBackPressed and the cancel button compare
	 * against; ID front, ID back and selfie give "CANCEL_ON_KYC", void gives the franking reason,
	 * and checks or any other value fall through to "CANCEL_BEFORE_CHECK".
	 */
	@Override
	public String getCancellingWhere() {
		if(pictureType == PICTURE_FRONT_OF_ID || pictureType == PICTURE_BACK_OF_ID || pictureType == PICTURE_SELF){
			return "CANCEL_ON_KYC";
		} else if (pictureType == PICTURE_VOID) {
			return "CANCEL_ON_FRANKING";
		}
		return "CANCEL_BEFORE_CHECK";
	}

	@Override
	public void onBackPressed() {
		// During KYC steps the back key does nothing, so the cancel button and its
		// showCancelDialog are the only way out of those steps.
		if (!"CANCEL_ON_KYC".equals(getCancellingWhere())){
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// isPortrait turns the SCREEN_ORIENTATION extra into a fixed orientation; the window
		// feature and fullscreen flag are set before super.onCreate and before any content view is
		// added.
		if (!isPortrait()){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		ctx = this;
		act = this;
		if (getSupportActionBar() != null){
			getSupportActionBar().hide();
		}
		// Called from onCreate on the UI thread, so the runnable runs at once and the layout,
		// preview and listeners exist before onResume hands the camera to preview.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setContentView(R.layout.activity_camera_pivot);
                // Preview draws into the layout's SurfaceView and gets the portrait flag and the
                // current display rotation.
                preview = new Preview(CameraActivity.this , (SurfaceView)findViewById(R.id.surfaceView), isPortrait(), getWindowManager().getDefaultDisplay().getRotation());
				preview.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				((FrameLayout) findViewById(R.id.layout)).addView(preview);
				preview.setKeepScreenOn(true);
				// The whole root view is the shutter. The first tap clears waitingForUser; with
				// autofocus the picture is taken in onAutoFocus, otherwise here. Later taps are
				// ignored until resetCamera.
				findViewById(R.id.activity_camera_root).setOnClickListener(new OnClickListener() {
					public void onClick(View view) {
                        if (waitingForUser) {
                            waitingForUser = !waitingForUser;
                            if (preview.isAutoFocusAvailable()) {
                                camera.autoFocus(CameraActivity.this);
                            } else {
                                camera.takePicture(shutterCallback, rawCallback, jpegCallback);
                            }
                        }
					}
                });
				// Defaults to -1 when the extra is missing, which reaches the default branch and
				// throws.
				pictureType = getIntent().getIntExtra(SdkIntentExtras.ACTIVITY_CAMERA_PICTURE_TYPE, -1);
				switch (pictureType) {
				case PICTURE_FRONT_OF_CHECK:
					title.setText(getString(R.string.activity_camera_title_check_front));
					break;
				case PICTURE_BACK_OF_CHECK:
					title.setText(getString(R.string.activity_camera_title_check_back));
					break;
				case PICTURE_FRONT_OF_ID:
					title.setText(getString(R.string.activity_camera_title_id_front));
					break;
				case PICTURE_BACK_OF_ID:
					title.setText(getString(R.string.activity_camera_title_id_back));
					break;
				case PICTURE_VOID:
					title.setText(getString(R.string.activity_camera_title_void));
					break;
				case PICTURE_SELF:
					title.setText(getString(R.string.activity_camera_photo_of_you));
					break;
				default:
					throw new RuntimeException("Unknown Picture Type");
				}
				
				cancel.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {
						if ("CANCEL_ON_KYC".equals(getCancellingWhere())) {
							showCancelDialog();
						} else {
							setResult(Activity.RESULT_CANCELED);
							finish();
						}
					}
				});
				
				// Redo restarts the preview and restores the tap-to-capture state without leaving
				// the activity.
				redo.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {
						resetCamera();
					}
				});
				
				use.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// Proceeds only once per capture and only while isSessionValid returns
						// true; a false result leaves useClicked unset so the button can be
						// pressed again.
						if(!useClicked) {
							if (isSessionValid()) {
                                useClicked = !useClicked;
                                // The ImageView is cleared before recycling so it never draws a
                                // recycled bitmap.
                                if (previewBitmap != null) {
                                    image.setImageBitmap(null);
                                    previewBitmap.recycle();
                                }
                                switch (pictureType) {
                                    case PICTURE_SELF: {
                                        UploadKYCDocumentRequest request = new UploadKYCDocumentRequest();
                                        request.kycDocument = new KycDocument();
                                        // The selfie is uploaded from memory, not from a file;
                                        // with customerId 42 the file name becomes
                                        // "42_self_portrait".
                                        request.kycDocument.documentContent = Base64.encodeToString(cameraBytes, Base64.NO_WRAP);
                                        request.kycDocument.contentType = ContentType.JPEG;
                                        request.kycDocument.documentType = KycDocumentType.SelfPortrait;
                                        request.kycDocument.fileName = InstanceManager.getUserSession().getCustomer().customerId + "_self_portrait";

                                        executeApiCallAsyncTask(new BaseApiCallAsyncTaskCallback(CameraActivity.this) {
                                            @Override
                                            protected void onSuccess(MobileStatusResponse onSuccessObject) {
                                                // Uploaded successfully, mark KYC status as in review
                                                InstanceManager.getUserSession().getCustomer().kycStatus = KycStatus.MANUAL_VERIFICATION_SUBMITTED;
                                                // The local session is marked as submitted before
                                                // the review dialog; onDismiss finishes with
                                                // RESULT_OK once REQUEST_KYC_IN_REVIEW_DIALOG is
                                                // confirmed.
                                                showKycDocumentsInReviewDialog();
                                            }

                                            @Override
                                            protected void onFailure(MobileStatusResponse response) {
                                                super.onFailure(response);
                                                // The base callback handles the failed response
                                                // first, then resetCamera re-arms tapping and the
                                                // use button for a retake.
                                                resetCamera();
                                            }
                                        }, request);

                                        break;
                                    }
                                    // Check pictures were already written to storage in
                                    // jpegCallback, so the caller only needs RESULT_OK.
                                    case PICTURE_FRONT_OF_CHECK: {
                                        setResult(Activity.RESULT_OK);
                                        finish();
                                        break;
                                    }
                                    case PICTURE_BACK_OF_CHECK: {
                                        setResult(Activity.RESULT_OK);
                                        finish();
                                        break;
                                    }
                                    case PICTURE_FRONT_OF_ID: {

                                        UploadKYCDocumentRequest requestFront = new UploadKYCDocumentRequest();

                                        requestFront.kycDocument = new KycDocument();
                                        requestFront.kycDocument.contentType = ContentType.JPEG;
                                        requestFront.kycDocument.documentType = KycDocumentType.LicenseFront;
                                        requestFront.kycDocument.fileName = InstanceManager.getUserSession().getCustomer().customerId + "_id_front";
                                        // The ID front is read back from the copy FilesUtil wrote
                                        // in jpegCallback, so the upload depends on that write
                                        // having worked.
                                        requestFront.kycDocument.documentContent = Base64.encodeToString(FilesUtil.getFrontIdBytes(CameraActivity.this), Base64.NO_WRAP);

                                        executeApiCallAsyncTask(new BaseApiCallAsyncTaskCallback(CameraActivity.this) {
                                            @Override
                                            protected void onSuccess(MobileStatusResponse onSuccessObject) {

                                                // On success a fresh instance is started for the ID
                                                // back and this one finishes with RESULT_OK, so each
                                                // step of the chain runs in its own activity.
                                                Intent i = new Intent(CameraActivity.this, CameraActivity.class);
                                                // Opening back of ID capture
                                                i.putExtra(SdkIntentExtras.ACTIVITY_CAMERA_PICTURE_TYPE, CameraActivity.PICTURE_BACK_OF_ID);
                                                CameraActivity.this.startActivityForResult(i, REQUEST_CAMERA_ACTIVITY);
                                                CameraActivity.this.setResult(Activity.RESULT_OK);
                                                finish();
                                            }

                                            @Override
                                            protected void onFailure(MobileStatusResponse response) {
                                                super.onFailure(response);
                                                // A failed upload keeps the user on this step, with
                                                // the preview running again for a retake.
                                                resetCamera();
                                            }
                                        }, requestFront);

                                        break;
                                    }
                                    case PICTURE_BACK_OF_ID: {

                                        UploadKYCDocumentRequest request = new UploadKYCDocumentRequest();

                                        request.kycDocument = new KycDocument();
                                        request.kycDocument.contentType = ContentType.JPEG;
                                        request.kycDocument.documentType = KycDocumentType.LicenseBack;
                                        request.kycDocument.fileName = InstanceManager.getUserSession().getCustomer().customerId + "_id_back";
                                        // Like the front, the ID back is read from the file
                                        // written during capture.
                                        request.kycDocument.documentContent = Base64.encodeToString(FilesUtil.getBackIdBytes(CameraActivity.this), Base64.NO_WRAP);

                                        executeApiCallAsyncTask(new BaseApiCallAsyncTaskCallback(CameraActivity.this) {

                                            @Override
                                            protected void onSuccess(MobileStatusResponse onSuccessObject) {

                                                // Moving on to selfie
                                                Intent i = new Intent(CameraActivity.this, CameraActivity.class);
                                                i.putExtra(SdkIntentExtras.ACTIVITY_CAMERA_PICTURE_TYPE, CameraActivity.PICTURE_SELF);
                                                // Force portrait orientation for the self portrait
                                                i.putExtra(SdkIntentExtras.SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                                CameraActivity.this.startActivityForResult(i, REQUEST_CAMERA_ACTIVITY);
                                                CameraActivity.this.setResult(Activity.RESULT_OK);
                                                finish();
                                            }
                                            @Override
                                            protected void onFailure(MobileStatusResponse response) {
                                                super.onFailure(response);
                                                resetCamera();
                                            }
                                        }, request);

                                        break;
                                    }
                                    case PICTURE_VOID: {
                                        // The void picture was saved during capture; finishing
                                        // with RESULT_OK is all that remains.
                                        setResult(Activity.RESULT_OK);
                                        finish();
                                        break;
                                    }
                                }
                            }
						}
						
					}
				});
			}
		});
	}

	/**
	 * True for any SCREEN_ORIENTATION value except landscape; a missing extra defaults to
	 * landscape and gives false, while a portrait value gives true.
	 */
	private boolean isPortrait() {
		return getIntent().getIntExtra(SdkIntentExtras.SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	}

	/**
	 * Outcome of the last save, set in jpegCallback and read later in the runnable it posts to the
	 * UI thread.
	 */
	private boolean success = true;

    PictureCallback jpegCallback = new PictureCallback() {
        public void onPictureTaken(byte[] data, Camera camera) {
            cameraBytes = data;
            // Decoded only for display and for the selfie transform; cameraBytes keeps the encoded
            // JPEG.
            previewBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            ExifInterface exif = new ExifInterface();
            // A failed EXIF read is only logged; the orientation lookup below still runs and,
            // without a tag, leaves the angle at 0.
            try {
                exif.readExif(cameraBytes);
            } catch (Exception e) {
                logger.error("IOException reading EXIF", e);
            }
            // EXIF orientation to degrees: tag 1 gives 0, 3 gives 180, 6 gives 90 and 8 gives 270;
            // any other tag, such as the mirrored ones, keeps 0. With tag 6 the selfie is rotated
            // 90 degrees.
            int imageOrientation = 0;
            Integer tag = null;
            int what = ExifInterface.TAG_ORIENTATION;
            tag = exif.getTagIntValue(what);
            if (tag != null) {
                if (tag == 1) {
                    imageOrientation = 0;
                } else if (tag == 3) {
                    imageOrientation = 180;
                } else if (tag == 6) {
                    imageOrientation = 90;
                } else if (tag == 8) {
                    imageOrientation = 270;
                }
                logger.debug("EXIF " + imageOrientation + " " + tag);
            } else {
                logger.debug("EXIF NULL");
            }

            if (PICTURE_SELF == pictureType) {
                ((ImageView) findViewById(R.id.activity_camera_image)).setImageBitmap(previewBitmap);

                // Rotate and flip for self portrait
                Matrix matrix = new Matrix();
                // Rotates about the bitmap centre, then mirrors horizontally; createBitmap draws
                // the source through this matrix into a new bitmap, with filtering on.
                matrix.postRotate(imageOrientation, previewBitmap.getWidth() / 2, previewBitmap.getHeight() / 2);
                matrix.postScale(-1.0f, 1.0f); // Flip self portrait
                Bitmap rotatedBitmap = Bitmap.createBitmap(previewBitmap, 0, 0, previewBitmap.getWidth(), previewBitmap
                        .getHeight(), matrix, true);

                // The original is released once the transformed copy exists, and nulling it lets
                // the later null checks in use, resetCamera and onDestroy skip it.
                previewBitmap.recycle();
                previewBitmap = null;
                ((ImageView) findViewById(R.id.activity_camera_image)).setImageBitmap(rotatedBitmap);
                if (!rotatedBitmap.isRecycled()) {
                    // Convert bitmap to byte array
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // Re-encodes at quality 100, so the rotation and mirroring are in the pixels
                    // of the bytes sent for the selfie.
                    rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                    cameraBytes = byteArrayOutputStream.toByteArray();
                }
            } else {
                // Just show, no flip for other picture types
                ((ImageView) findViewById(R.id.activity_camera_image)).setImageBitmap(previewBitmap);
            }

            // Selfies are not written to storage, so they count as saved; other types start as
            // failed and take the writer's return value below.
            if (PICTURE_SELF == pictureType) {
                success = true;
            } else {
                success = false;
            }

            findViewById(R.id.activity_camera_image).setVisibility(View.VISIBLE);
            // No selfie case: its bytes stay only in cameraBytes until the use button uploads
            // them.
            switch (pictureType) {
                case PICTURE_FRONT_OF_CHECK:
                    success = FilesUtil.writeFrontCheckBytes(CameraActivity.this, cameraBytes);
                    break;
                case PICTURE_BACK_OF_CHECK:
                    success = FilesUtil.writeBackCheckBytes(CameraActivity.this, cameraBytes);
                    break;
                case PICTURE_FRONT_OF_ID:
                    success = FilesUtil.writeFrontIdBytes(CameraActivity.this, cameraBytes);
                    break;
                case PICTURE_BACK_OF_ID:
                    success = FilesUtil.writeBackIdBytes(CameraActivity.this, cameraBytes);
                    break;
                case PICTURE_VOID:
                    success = FilesUtil.writeVoidBytes(CameraActivity.this, cameraBytes);
                    break;
            }

            // Running all this cleanup stuff on the UI Thread (runOnUiThread)
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    tapAnywhere.setVisibility(View.INVISIBLE);
                    use.setVisibility(View.VISIBLE);
                    redo.setVisibility(View.VISIBLE);

                    // On a failed save, the dialog's follow-up action clicks redo, which runs
                    // resetCamera so the user can retake the picture.
                    if (!success) {
                        ShowAttentionDialog.showAttentionDialog(CameraActivity.this, CameraActivity.class,
                                "Could not save photo. Please check space available on the device",
                                CameraActivity.this.getString(R.string.dialog_attention_dismiss_action),
                                new DismissDialogOnClickListener.FollowUpActionListener() {
                                    @Override
                                    public void onClick(View view) {
                                        redo.performClick();
                                    }
                                }, null, null);
                        logger.error("Error saving photo!!!");
                    }
                }
            });

            logger.debug("onPictureTaken - jpeg");
        }
    };

    /**
     * Restarts the preview and returns the screen to the tap-to-capture state; waitingForUser and
     * useClicked are reset so both the shutter and the use button work again.
     */
    private void resetCamera() {
		resetCam();
		image.setVisibility(View.INVISIBLE);
		image.setImageBitmap(null);
		if (previewBitmap != null) {
			previewBitmap.recycle();
		}
        waitingForUser = true;
		useClicked = false;
		tapAnywhere.setVisibility(View.VISIBLE);
		redo.setVisibility(View.INVISIBLE);
		use.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAutoFocus(boolean bol, Camera camera) {
        // Shoots whatever the focus result in bol, but only after a tap has cleared
        // waitingForUser.
        if (!waitingForUser) {
            camera.takePicture(shutterCallback, rawCallback, jpegCallback);
        }
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The camera is opened again on every resume because onPause releases it; preview already
		// exists because onCreate built it synchronously.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Portrait means selfie mode: the guidelines are hidden and the camera id
				// CAMERA_FACING_FRONT is tried first, with Camera.open() as the fallback when
				// camera is still null.
				if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
					findViewById(R.id.activity_camera_guidelines).setVisibility(View.INVISIBLE);
					// the front camera may be missing, so handle the exception
					try
					{
						camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
					}
					catch (Exception e)
					{
						//so we will attempt to open the rear facing camera
						logger.error("Error opening front camera, trying rear camera");
					}
					if (camera == null) {
						camera = Camera.open();
					}
					// Display rotation is set to 90 only in this portrait branch; the landscape
					// branch keeps the default.
					camera.setDisplayOrientation(90);
				} else {
					camera = Camera.open();
				}
				// The preview is started before it is handed to Preview, the same order resetCam
				// uses.
				camera.startPreview();
				preview.setCamera(camera);
			}
		});
	}

	@Override
	public void onDismiss(int requestCode, boolean dialogConfirmed) {
		// Only the KYC review dialog is handled here; a confirmed dismissal ends the flow with
		// RESULT_OK, and other request codes go to the base class.
		switch (requestCode) {
		case REQUEST_KYC_IN_REVIEW_DIALOG:
			if (dialogConfirmed) {
				setResult(Activity.RESULT_OK);
				finish();
			}
			break;
		default:
			super.onDismiss(requestCode, dialogConfirmed);
			break;
		}
	}

	@Override
	protected void onPause() {
		// The preview is stopped and detached from Preview before release, and camera is nulled so
		// onResume opens a new one.
		if (camera != null) {
			camera.stopPreview();
			if (preview != null) {
				preview.setCamera(null);
			}
			camera.release();
			camera = null;
		}
		super.onPause();
	}

    /**
     * Needs camera to be open; takePicture stops the preview, so redo and failed uploads restart
     * it here.
     */
    private void resetCam() {
        camera.startPreview();
        preview.setCamera(camera);
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// A bitmap that was already recycled or nulled during use or the selfie transform is
		// skipped.
		if (previewBitmap != null && !previewBitmap.isRecycled()) {
			previewBitmap.recycle();
		}

		cameraBytes = null;
	}

}
