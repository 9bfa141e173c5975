package com.tordaria.ingosdk.android.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.asynctask.callback.AsyncTaskCallback;
import com.tordaria.ingosdk.android.asynctask.model.A2iAOutputWrapper;
import com.tordaria.ingosdk.android.constants.ErrorCode;
import com.tordaria.ingosdk.android.constants.ImageFormat;
import com.tordaria.ingosdk.android.constants.ImageSide;
import com.tordaria.ingosdk.android.constants.IssuerType;
import com.tordaria.ingosdk.android.constants.SdkIntentExtras;
import com.tordaria.ingosdk.android.http.asynctask.GetImageBytesAsyncTask;
import com.tordaria.ingosdk.android.http.asynctask.GetImageBytesAsyncTask.GetImageBytesCallback;
import com.tordaria.ingosdk.android.http.asynctask.GetImageBytesAsyncTask.GetImageBytesInfo;
import com.tordaria.ingosdk.android.http.asynctask.GetImageBytesAsyncTask.GetImageBytesResult;
import com.tordaria.ingosdk.android.http.asynctask.StoreImageBytesApiCallAsyncTask;
import com.tordaria.ingosdk.android.http.asynctask.StoreImageBytesApiCallAsyncTask.StoreImageBytesInfo;
import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.asynctask.callback.LocationRequiredApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.model.Card;
import com.tordaria.ingosdk.android.http.json.model.ClientOcrData;
import com.tordaria.ingosdk.android.http.json.request.CreateTransactionAttemptRequest;
import com.tordaria.ingosdk.android.http.json.request.PersistTransactionAndGetFeeRequest;
import com.tordaria.ingosdk.android.http.json.request.StoreOcrDataRequest;
import com.tordaria.ingosdk.android.http.json.request.ValidateImagesRequest;
import com.tordaria.ingosdk.android.http.json.response.CreateTransactionAttemptResponse;
import com.tordaria.ingosdk.android.http.json.response.MobileCardResponse;
import com.tordaria.ingosdk.android.http.json.response.PersistStatusResponse;
import com.tordaria.ingosdk.android.http.json.response.ValidateImagesResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.listener.CurrencyTextWatcher;
import com.tordaria.ingosdk.android.listener.DismissDialogOnClickListener;
import com.tordaria.ingosdk.android.listener.DismissDialogOnClickListener.FollowUpActionListener;
import com.tordaria.ingosdk.android.manager.A2iAHelper;
import com.tordaria.ingosdk.android.manager.IngoBranding;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.manager.TransactionManager;
import com.tordaria.ingosdk.android.manager.UserSession;
import com.tordaria.ingosdk.android.persistent.AppPrefs;
import com.tordaria.ingosdk.android.ui.dialog.ShowAttentionDialog;
import com.tordaria.ingosdk.android.ui.fragment.BooleanDialogFragment;
import com.tordaria.ingosdk.android.ui.fragment.CardFragment;
import com.tordaria.ingosdk.android.ui.fragment.CardPagerDialogFragment;
import com.tordaria.ingosdk.android.ui.fragment.PromiseDialogFragment;
import com.tordaria.ingosdk.android.ui.view.CheckPreviewView;
import com.tordaria.ingosdk.android.ui.view.IngoButton;
import com.tordaria.ingosdk.android.ui.view.IngoTextView;
import com.tordaria.ingosdk.android.util.ColorUtils;
import com.tordaria.ingosdk.android.util.DeviceUtils;
import com.tordaria.ingosdk.android.util.FilesUtil;
import com.tordaria.ingosdk.android.util.Logger;
import com.tordaria.ingosdk.android.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the listener for the card pager, boolean dialog and card fragments, so card choices
 * arrive in onCardChosen and dialog results in onDismiss rather than through callbacks passed in
 * directly.
 */
public class DepositFundsActivity extends TransactionActivity implements CardPagerDialogFragment.CardPagerDialogFragmentInterface, BooleanDialogFragment.BooleanDialogFragmentInterface, CardFragment.CardFragmentInterface {

	private static final Logger logger = new Logger(DepositFundsActivity.class);

    ImageView logo;
    RelativeLayout root;
    IngoButton cancel;
    IngoButton next;
	LinearLayout cardRootLayout;
    EditText amount;
    CheckPreviewView frontPreview;
    CheckPreviewView backPreview;
    /**
     * Absolute path of the last front image, either the SDK camera file from FilesUtil or the
     * external front.jpg; it is written to the instance state so the preview and, if needed, the
     * upload can be redone after recreation.
     */
    String frontFilePath;
    String backFilePath;
    /**
     * Kept so a new capture for the same side can cancel an upload still running, and so onDestroy
     * can cancel it before its callback touches the previews.
     */
    StoreImageBytesApiCallAsyncTask frontTask;
    StoreImageBytesApiCallAsyncTask backTask;
    TextView noCards;
    IngoTextView cardHeader;
    IngoTextView limit;
    LinearLayout cardChosenLayout;
    ImageView thumbnail;
    ImageView info;
    /**
     * True from the moment Next starts the submission chain until a failure or retry path resets
     * it; NextClickListener reads it inside a block synchronized on the activity, so a second tap
     * while a chain is running does nothing.
     */
    boolean processing;
    /**
     * Set by the preview click listeners and read in onActivityResult to decide whether the
     * returned image lives in the SDK camera file or in the external pictures file.
     */
    boolean isUsingIngoCamera = true;
    /**
     * Set to true only by the JPG upload success callback and reset to false whenever a new image
     * for that side comes back from a camera; initFields re-uploads a restored image only while
     * this is false.
     */
    boolean frontFileUploaded = false;
    boolean backFileUploaded = false;
    /**
     * Read from the launching intent in onCreate; isA2iASafe refuses the engine unless it is true,
     * and paramsFolder is only filled in when it is.
     */
    boolean zipExtracted;
    String paramsFolder;
    /**
     * Once true, isA2iASafe returns false for the rest of this activity's life, so later Next taps
     * skip the engine; the timeout killer, a failed or empty engine result and repeated MICR
     * failures all set it.
     */
    boolean a2iaHasFailed;
    A2iATask a2iaTask;
    Timer a2iaTimer;
    /**
     * The warning the last verifyA2iAOutput run stopped on, or null when it stopped on a MICR
     * error or passed; the amount text watcher uses it to clear the front warning icon once the
     * amount is edited after an amount mismatch.
     */
    A2iAWARNING lastA2iaWarning;
    /**
     * Result of the last engine run; the OCR, TIFF and cropped-image upload steps all read their
     * bytes from it, so it must be non-null before storeOcrData starts the chain.
     */
    A2iAOutputWrapper a2iaOutput;

    /**
     * Counts low MICR scores across Next taps; with MAX_MICR_FAILURES at 1 the first low score
     * leaves the count at 1 and keeps the engine enabled, the second raises it to 2, which is
     * greater than 1 and sets a2iaHasFailed.
     */
    int a2iaMicrFailureCount = 0;

    /**
     * Compared with the amount after the text has been stripped of "$", "," and ".", so it is in
     * the same units as currentCardMax; for example "$4.99" becomes 499, which is below 500 and
     * brings up the minimum-amount dialog.
     */
    private static final int MINIMUM_TRANSACTION_AMOUNT = 500;
    /**
     * Bundle keys shared by onSaveInstanceState and initFields; a key changed in one place but not
     * the other silently loses that piece of state on recreation.
     */
    private static final String BUNDLE_CARD_ID = "cardId";
    private static final String BUNDLE_FRONT_FILE = "FrontFile";
    private static final String BUNDLE_BACK_FILE = "BackFile";
    private static final String BUNDLE_CAM = "cam";
    private static final String BUNDLE_AMOUNT = "Amount";
    private static final String BUNDLE_FRONT_UPLOADED = "FrontUploaded";
    private static final String BUNDLE_BACK_UPLOADED = "BackUplaoded";

    /**
     * Used for both the SDK camera and the system camera intent, so onActivityResult tells the
     * capture source apart only through isUsingIngoCamera.
     */
    private static final int REQUEST_FRONT_CHECK = 1;
    private static final int REQUEST_BACK_CHECK = 2;
    private static final int MAX_MICR_FAILURES = 1;

	@Override
	protected void gatherViews() {
        root = (RelativeLayout)findViewById(R.id.activity_deposit_funds_root);
        logo = (ImageView)findViewById(R.id.activity_deposit_funds_logo);
        cancel = (IngoButton)findViewById(R.id.activity_deposit_funds_cancel);
        next = (IngoButton)findViewById(R.id.activity_deposit_funds_next);
        amount = (EditText)findViewById(R.id.activity_deposit_funds_amount_edit_text);
        frontPreview = (CheckPreviewView)findViewById(R.id.activity_deposit_funds_check_preview_front);
        backPreview = (CheckPreviewView)findViewById(R.id.activity_deposit_funds_check_preview_back);
        cardRootLayout = (LinearLayout)findViewById(R.id.activity_deposit_funds_card_root);
        noCards = (TextView)findViewById(R.id.activity_deposit_funds_no_card);
        cardHeader = (IngoTextView)findViewById(R.id.activity_deposit_funds_card_header);
        limit = (IngoTextView)findViewById(R.id.activity_deposit_funds_card_limit);
        cardChosenLayout = (LinearLayout)findViewById(R.id.activity_deposit_funds_card_chosen_layout);
        thumbnail = (ImageView)findViewById(R.id.activity_deposit_funds_card_thumbnail);
        info = (ImageView)findViewById(R.id.activity_deposit_funds_info_icon);

	}

	@Override
	public void editCardClicked(Card card) {
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();

        logger.debug("Deposit Funds Activity Destroyed");

        if (frontTask != null && frontTask.getStatus().equals(Status.RUNNING)) {
            frontTask.cancel(true);
        }

        if (backTask != null && backTask.getStatus().equals(Status.RUNNING)) {
            backTask.cancel(true);
        }

        frontPreview.recycle();
        backPreview.recycle();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        logger.debug("Deposit Funds Activity On Save Instance State");

        if(TransactionManager.getInstance().getCard() != null) {
            outState.putString(BUNDLE_CARD_ID, TransactionManager.getInstance().getCard().cardId);
        }
        if(frontFilePath != null) {
            logger.debug("Writing out front file: " + frontFilePath);
            outState.putString(BUNDLE_FRONT_FILE, frontFilePath);
        }
        if(backFilePath != null) {
            logger.debug("Writing out back file: " + backFilePath);
            outState.putString(BUNDLE_BACK_FILE, backFilePath);
        }

        outState.putBoolean(BUNDLE_FRONT_UPLOADED, frontFileUploaded);
        logger.debug("Writing out front status: " + frontFileUploaded);

        outState.putBoolean(BUNDLE_BACK_UPLOADED, backFileUploaded);
        logger.debug("Writing out back status: " + backFileUploaded);

        // Strips "$", "," and "." before parsing, so "$1,234.56" is stored as the long 123456;
        // initFields puts those raw digits back into the field.
        if(amount.getText().toString().length() > 0)
            outState.putLong(BUNDLE_AMOUNT, Long.parseLong(amount.getText().toString().replace("$", "").replace(",", "").replace(".", "")));

        // The camera spinner is only set up when the SDK camera is not required, so its position
        // is only saved in that case.
        if(InstanceManager.getBuildConfigs() != null && !InstanceManager.getBuildConfigs().isIngoCameraRequired()) {
            Spinner spinner = (Spinner) findViewById(R.id.activity_deposit_funds_cam_select_spinner);
            if(spinner != null)
                outState.putInt(BUNDLE_CAM, spinner.getSelectedItemPosition());
        }
    }

    @Override
    public void onDismiss(int requestKey, boolean actionConfirmed) {
        switch (requestKey) {
            case REQUEST_PROMISE_DIALOG:
                if(actionConfirmed) {
                    persistTransactionAndGetFees();
                }
                break;
            default:
                super.onDismiss(requestKey, actionConfirmed);
        }
    }

    @Override
    public String getCancellingWhere() {
        return "CANCEL_BEFORE_CHECK";
    }

    @Override
    protected void applyBranding() {
        super.applyBranding();

        IngoBranding config = IngoBranding.getInstance();
        root.setBackgroundColor(ColorUtils.convertStringColorToInt(config.getContentBackgroundColor()));

        try{
            // getIdentifier returns 0 for a name it cannot find, and getDrawable(0) throws
            // Resources.NotFoundException, which lands in the catch below.
            Drawable background = getResources().getDrawable(getResources().getIdentifier(config.getContentBackgroundImage(), "drawable", getApplicationContext().getPackageName()));
            root.setBackgroundDrawable(background);
        }
        catch(Exception e){
            //optional branding asset, only logged
            logger.error("Could not find partner background", e);
        }

        try{
            Drawable logo = getResources().getDrawable(getResources().getIdentifier(config.getPartnerLogo(), "drawable", getApplicationContext().getPackageName()));
            this.logo.setImageDrawable(logo);
        } catch(Resources.NotFoundException e){
            //optional branding asset, only logged
            logger.error("Could not find partner logo", e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        zipExtracted = getIntent().getBooleanExtra(SdkIntentExtras.ZIP_EXTRACTED, false);
        if (zipExtracted) {
            paramsFolder = getIntent().getStringExtra(SdkIntentExtras.PARAMS_FOLDER);
        }
        setContentView(R.layout.activity_deposit_funds);

        setActionBarTitle(getString(R.string.activity_deposit_funds_title));

        initFields(savedInstanceState);
    }

    public void showCameraSelection() {
        // Stores the flag in preferences so that, on any later visit, initFields shows the camera
        // section immediately instead of waiting for a failure.
        logger.debug("showCameraSelectionCalled");
        AppPrefs.getInstance().setAlternateCameraShown(true);

        // Waits 100 ms before showing the section and requesting a new layout pass.
        root.postDelayed(new Runnable() {
            public void run() {
                logger.debug("showCameraSelection Runnable");
                findViewById(R.id.activity_deposit_funds_camera_select_root).setVisibility(View.VISIBLE);
                root.requestLayout();
            }
        }, 100);
    }

    public void hideCameraSelection() {
        findViewById(R.id.activity_deposit_funds_camera_select_root).setVisibility(View.GONE);
    }

    public void showCameraWarningDialog() {
        // The dialog cannot be dismissed by backing out: the cancel action resets the spinner to
        // position 0, the SDK camera, while the OK action keeps the other camera selected.
        ShowAttentionDialog.showAttentionDialog(this, DepositFundsActivity.class, getString(R.string.activity_deposit_funds_alternate_camera_warning), getString(R.string.cancel), new DismissDialogOnClickListener.FollowUpActionListener() {
            @Override
            public void onClick(View v) {
                ((Spinner) findViewById(R.id.activity_deposit_funds_cam_select_spinner)).setSelection(0);
            }
        }, getString(R.string.dialog_ok_action), null).setCancelable(false);
    }

    private void initFields(Bundle instanceState) {
        // Sets up the camera spinner when allowed, wires the buttons, amount watcher and preview
        // listeners, restores saved state if there is any, and finally lays out the card area.
        if(!InstanceManager.getBuildConfigs().isIngoCameraRequired()) {
            Spinner spinner = (Spinner) findViewById(R.id.activity_deposit_funds_cam_select_spinner);
            // Position 0 must stay the SDK camera: isIngoCameraSelected treats position 0 as the
            // SDK camera and every other position as the system camera.
            String[] choices = new String [2];
            choices[0] = getString(R.string.activity_deposit_funds_cam_select_ingo);
            choices[1] = getString(R.string.activity_deposit_funds_cam_select_other);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item, choices);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);

            if (instanceState != null) {
                if (instanceState.getInt(BUNDLE_CAM, 0) != 0) {
                    spinner.setSelection(1);
                }
            }

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Any choice other than the SDK camera brings up the warning dialog, which can
                    // move the selection back to position 0.
                    if(i != 0) {
                        showCameraWarningDialog();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    // With nothing selected the spinner falls back to the SDK camera.
                    adapterView.setSelection(0);
                }
            });

            spinner.setSelection(0);
            // Reveals the camera section at once when an earlier failure on any visit has already
            // offered the alternate camera.
            if(AppPrefs.getInstance().isAlternateCameraShown()) {
                showCameraSelection();
            }
        }


	cancel.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View v) {
		showCancelDialog();
	    }
	});
	next.setOnClickListener(new NextClickListener());

        // The watcher subclass also clears the amount-mismatch warning icon on the front preview
        // after each edit.
        amount.addTextChangedListener(new DepositFundsCurrencyTextWatcher(amount));
        if(instanceState != null) {
            // A stored amount of zero is treated as no amount, so the field is only filled when
            // the saved value is positive.
            if(instanceState.getLong(BUNDLE_AMOUNT, 0) > 0) {
                amount.setText(String.valueOf(instanceState.getLong(BUNDLE_AMOUNT, 0)));
            }
        }
        frontPreview.setOnClickListener(new FrontPreviewClickListener());
        frontPreview.setText("Front");
        backPreview.setOnClickListener(new BackPreviewClickListener());
        backPreview.setText("Back");


        if(instanceState != null) {
            // Restores the chosen card by looking up the saved id among the session's cards; if
            // the session or card list is gone, or no id matches, no card is chosen and Next will
            // ask for one.
            String cardId = instanceState.getString(BUNDLE_CARD_ID);
            if(cardId != null && cardId.length() > 0) {
                UserSession userSession = InstanceManager.getUserSession();
                if(userSession != null && userSession.getMobileCardResponse() != null) {
                    Iterator<Card> cardsIterator = userSession.getMobileCardResponse().cards.iterator();
                    while(cardsIterator.hasNext()) {
                        Card currentCard = cardsIterator.next();
                        if(currentCard.cardId.equals(cardId)) {
                            onCardChosen(currentCard);
                            break;
                        }
                    }
                }
            }


            // Paths are restored before the uploaded flags; the preview is drawn 140 ms later, and
            // showFrontPreviewFromPath keeps retrying until the view has been measured.
            frontFilePath = instanceState.getString(BUNDLE_FRONT_FILE);
            backFilePath = instanceState.getString(BUNDLE_BACK_FILE);
            if(frontFilePath != null && frontFilePath.length() > 0) {
                logger.debug("Loaded Front File: " + frontFilePath);
                root.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showFrontPreviewFromPath(frontFilePath);
                    }
                }, 140);
                frontFileUploaded = instanceState.getBoolean(BUNDLE_FRONT_UPLOADED, false);
                // An image that was still uploading when the state was saved is uploaded again
                // from its file; one already uploaded is only redrawn.
                if(!frontFileUploaded) {
                    logger.debug("Front File Not Uploaded");
                    frontPreview.showProgress();
                    storeFrontImageJpg(frontFilePath);
                }
            }
            if(backFilePath != null && backFilePath.length() > 0) {
                logger.debug("Loaded Back File: " + backFilePath);
                root.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showBackPreviewFromPath(backFilePath);
                    }
                }, 140);

                backFileUploaded = instanceState.getBoolean(BUNDLE_BACK_UPLOADED, false);
                if(!backFileUploaded) {
                    logger.debug("Back File Not Uploaded");
                    backPreview.showProgress();
                    storeBackImageJpg(backFilePath);
                }
            }
        }

        initCardLayout();

    }

    private void initCardLayout() {
        // Picks the card UI from how many cards the session holds: several cards make the whole
        // card area open the pager, exactly one card is chosen at once with only the info icon
        // opening the pager, and zero or a missing list falls to onCardsMissing.
        UserSession session = (UserSession) InstanceManager.getInstance().retrieveInstance(UserSession.class);
        MobileCardResponse cardResponse = session.getMobileCardResponse();
        if(cardResponse != null && cardResponse.cards != null) {
            if(cardResponse.cards.size() > 1) {
                cardRootLayout.setOnClickListener(new CardPagerClickListener());
            } else if(cardResponse.cards.size() == 1) {
                populateCardUi(cardResponse.cards.get(0));

                info.setVisibility(View.VISIBLE);
                info.setOnClickListener(new CardPagerClickListener());
            } else {
                onCardsMissing();
            }
        } else {
            onCardsMissing();
        }
    }

    private void onCardsMissing() {
    }

	@Override
	public void onStop() {
	    super.onStop();
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        logger.debug("onActivityResult requestCode: " + requestCode + " resultCode: " + resultCode);
        if (resultCode == RESULT_OK) {
            System.gc();
            if(requestCode == REQUEST_BACK_CHECK) {
            	// Clearing the flag first means a state save taken during the new upload will
            	// retry it after recreation.
            	backFileUploaded = false;
                if(isUsingIngoCamera) {
                    // With the SDK camera the image is always the fixed file from FilesUtil, so
                    // the preview and the path both come from there before the upload starts.
                    backPreview.loadBackCheckImage();
                    backFilePath = FilesUtil.getBackCheckFileName(this);
                    backPreview.isIngoCamera = true;
                    backPreview.showProgress();
                    storeBackImageJpg(backFilePath);
                } else {
                    // With the system camera the image was written to the external back.jpg given
                    // in EXTRA_OUTPUT; the preview is drawn from that path and the upload is
                    // started only if the path was obtained.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String path = null;
                            try {
                                path = getExternalCameraBackImageFile().getPath();
                                showBackPreviewFromPath(path);
                            } catch (IOException e) {
                                Toast.makeText(getApplicationContext(), "Error showing thumbnail", Toast.LENGTH_LONG).show();
                            }
                            if (path != null) {
                                backPreview.isIngoCamera = false;
                                backPreview.showProgress();
                                storeBackImageJpg(path);
                            } else {
                                // hideProgress(false) is the form used when a side has no usable
                                // image; hideProgress(true) is only called from an upload success
                                // callback.
                                backPreview.hideProgress(false);
                            }
                        }
                    });
                }
            } else if(requestCode == REQUEST_FRONT_CHECK) {
                frontFileUploaded = false;
                if(isUsingIngoCamera) {
                    frontPreview.isIngoCamera = true;
                    frontFilePath = FilesUtil.getFrontCheckFileName(this);
                    frontPreview.loadFrontCheckImage();
                    frontPreview.showProgress();
                    storeFrontImageJpg(frontFilePath);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String path = null;
                            try {
                                path = getExternalCameraFrontImageFile().getPath();
                                showFrontPreviewFromPath(path);
                            } catch (IOException e) {
                                Toast.makeText(getApplicationContext(), "Error showing thumbnail", Toast.LENGTH_LONG).show();
                            }
                            if (path != null) {
                                frontPreview.isIngoCamera = false;
                                frontPreview.showProgress();
                                storeFrontImageJpg(path);
                            } else {
                                frontPreview.hideProgress(false);
                            }
                        }
                    });
                }
            }
        }
    }

    private void showBackPreviewFromPath(final String path) {
        // A view that has not been measured yet has width 0, which would make the scale below
        // meaningless, so the call reposts itself every 140 ms until layout has happened.
        if(backPreview.getMeasuredWidth() == 0 ) {
            backPreview.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showBackPreviewFromPath(path);
                }
            }, 140);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and
            // returns no bitmap, which is enough to pick a sample size without loading the full
            // image.
            BitmapFactory.decodeFile(path, options);

            backFilePath = path;

            // Both operands are int, so the division is integer division before widening to
            // double; a 3264-pixel-wide photo in an 800-pixel view gives 4, and the second decode
            // then returns a bitmap about 816 pixels wide.
            double scale = options.outWidth / backPreview.getMeasuredWidth();

            options.inJustDecodeBounds = false;
            // BitmapFactory treats an inSampleSize of 1 or less as 1, so an image narrower than
            // the view is decoded at full size.
            options.inSampleSize = (int) scale;

            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            // A file that cannot be decoded leaves the preview without a bitmap and marks it not
            // ready.
            if(bitmap != null) {
                backPreview.showBitmap(bitmap);
            } else {
                backPreview.hideProgress(false);
            }
        }
    }

    private void showFrontPreviewFromPath(final String path) {
        if(frontPreview.getMeasuredWidth() == 0) {
            frontPreview.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showFrontPreviewFromPath(path);
                }
            }, 140);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            // Recording the path here also covers the system camera case, so onSaveInstanceState
            // saves whichever file is actually shown.
            frontFilePath = path;

            BitmapFactory.decodeFile(path, options);
            double scale = options.outWidth / frontPreview.getMeasuredWidth();
            options.inJustDecodeBounds = false;
            options.inSampleSize = (int) scale;

            Bitmap bmp = BitmapFactory.decodeFile(path, options);

            if(bmp != null) {
                frontPreview.showBitmap(bmp);
            } else {
                frontPreview.hideProgress(false);
            }
        }
    }

    private void storeFrontA2iACropped() {
        // Fifth step of the engine chain: uploads the engine's cropped color JPG of the front, and
        // on success moves on to the back; a failure is reported through the base callback and
        // unlocks Next without going further.
        StoreImageBytesInfo data = new StoreImageBytesInfo();
        data.imageSide = ImageSide.FRONT;
        data.imageType = ImageFormat.IMAGE_FORMAT_A2IA_CROPPED;
        data.bytes = a2iaOutput.frontCheckImageJpg;
        data.isColor = true;
        data.isVoid = false;
        data.transactionAttemptId = TransactionManager.getInstance().getCurrentTransactionAttemptId();
        data.transactionId = TransactionManager.getInstance().getTransactionId();


        StoreImageBytesApiCallAsyncTask reqTask = new StoreImageBytesApiCallAsyncTask(new BaseApiCallAsyncTaskCallback(this) {
            @Override
            protected void onSuccess(MobileStatusResponse onSuccessObject) {
            	storeBackA2iACropped();
            }

            @Override
            protected void onFailure(MobileStatusResponse response) {
                super.onFailure(response);
                processing = false;
                setNextText();
            }
        }, data,true, false);
        reqTask.execute();
    }

    @Override
    public void sendCancelTransactionRequest(String cancellingWhere, String cancellationReason) {
		// Cancelling the transaction also deletes the system camera files so a later deposit does
		// not start from them.
		super.sendCancelTransactionRequest(cancellingWhere, cancellationReason);
		cleanFiles();
	}

    private void storeBackA2iACropped() {
        // Last upload of the engine chain: the cropped color back image; only when it succeeds
        // does validation run.
        StoreImageBytesInfo data = new StoreImageBytesInfo();
        data.imageSide = ImageSide.BACK;
        data.imageType = ImageFormat.IMAGE_FORMAT_A2IA_CROPPED;
        data.bytes = a2iaOutput.backCheckImageJpg;
        data.isColor = true;
        data.isVoid = false;
        data.transactionAttemptId = TransactionManager.getInstance().getCurrentTransactionAttemptId();
        data.transactionId = TransactionManager.getInstance().getTransactionId();


        StoreImageBytesApiCallAsyncTask reqTask = new StoreImageBytesApiCallAsyncTask(new BaseApiCallAsyncTaskCallback(this) {
            @Override
            protected void onSuccess(MobileStatusResponse onSuccessObject) {
                validateImages();
            }

            @Override
            protected void onFailure(MobileStatusResponse response) {
                super.onFailure(response);
                processing = false;
                setNextText();
            }
        }, data,true, false);
        reqTask.execute();
    }

    private void storeBackImageJpg(String filePath) {
        // A capture replacing one still uploading cancels the older task first, so only the newest
        // image's result updates the back preview and flag.
        if(backTask != null && backTask.getStatus().equals(Status.RUNNING)) {
            backTask.cancel(true);
        }
        StoreImageBytesInfo data = new StoreImageBytesInfo();
        data.imageSide = ImageSide.BACK;
        data.imageType = ImageFormat.IMAGE_FORMAT_JPG;
        data.isColor = true;
        data.isVoid = false;
        data.transactionAttemptId = TransactionManager.getInstance().getCurrentTransactionAttemptId();
        data.transactionId = TransactionManager.getInstance().getTransactionId();
        data.imageFile = new File(filePath);


        // The callback decides the preview state: success marks the side as uploaded and shows a
        // completed preview, failure reports the error through the base callback and leaves the
        // side not ready, so Next refuses until it is captured again.
        backTask = new StoreImageBytesApiCallAsyncTask(new BaseApiCallAsyncTaskCallback(this) {
            @Override
            protected void onSuccess(MobileStatusResponse onSuccessObject) {
                backPreview.hideProgress(true);
                backFileUploaded = true;
            }

            @Override
            protected void onFailure(MobileStatusResponse response) {
                super.onFailure(response);
                backPreview.hideProgress(false);
            }
        }, data,false, false);
        backTask.execute();
    }

	public void validateImages() {
		// Without a current attempt id nothing is validated: both previews are reset and a new
		// attempt is requested, whose success only unlocks Next, so the user has to capture and
		// submit again.
		if(TextUtils.isEmpty(TransactionManager.getInstance().getCurrentTransactionAttemptId())) {
			frontPreview.hideProgress(false);
			backPreview.hideProgress(false);
			getNewTransactionAttempt();
		} else {
			ValidateImagesRequest request = new ValidateImagesRequest();
			request.transactionAttemptId = TransactionManager.getInstance().getCurrentTransactionAttemptId();
			request.amount = TransactionManager.getInstance().getAmount();
			
			// The location-aware callback calls onLocationErrorRetry to repeat the whole request
			// after a location problem, so this method must stay safe to call again with the same
			// state.
			LocationRequiredApiCallAsyncTaskCallback callback = new LocationRequiredApiCallAsyncTaskCallback(this) {

				@Override
				protected void onLocationErrorRetry() {
					validateImages();
				}
				
				@Override
				protected void onSuccess(MobileStatusResponse onSuccessObject) {
					ValidateImagesResponse response = (ValidateImagesResponse)onSuccessObject;
					// An accepted image goes straight on to persisting the transaction; a rejected
					// one records the attempt id sent back by the server and returns the screen to
					// its editable state.
					if(response.isImageValid) {
						persistTransactionAndGetFees();
					} else {
                        TransactionManager.getInstance().getAttemptIds().add(response.transactionAttemptId);

                        frontPreview.hideProgress(false);
                        backPreview.hideProgress(false);
                        processing = false;
                        setNextText();
					}
				}

				@Override
				protected void onFailure(MobileStatusResponse response) {
                    //offer the alternate camera unless the error is -1337 or 11103
                    if(response.errorCode != ErrorCode.LOCATION_ERROR && response.errorCode != ErrorCode.INVALID_SESSION && !InstanceManager.getBuildConfigs().isIngoCameraRequired()) {
                        response = appendCameraOptionTextToResponse(response);
                    }
                    super.onFailure(response);
					try {
						// The failure object may not be a ValidateImagesResponse; the cast then
						// throws, and instead of recording an attempt id from it a new attempt is
						// requested.
						ValidateImagesResponse validateResponse = (ValidateImagesResponse)response;
						TransactionManager.getInstance().getAttemptIds().add(validateResponse.transactionAttemptId);
					} catch(Exception e) {
						logger.error("Could not convert response to Validate Images Response", e);
						getNewTransactionAttempt();
					}



					frontPreview.hideProgress(false);
					backPreview.hideProgress(false);
					processing = false;
					setNextText();

                    // After a failed validation the camera choice is revealed, and
                    // showCameraSelection stores that in preferences so it stays visible on later
                    // visits.
                    if (!InstanceManager.getBuildConfigs().isIngoCameraRequired()) {
                        showCameraSelection();
                    }
				}
			};
			
			executeApiCallAsyncTask(callback, request);
		}
	}

    public MobileStatusResponse appendCameraOptionTextToResponse(MobileStatusResponse response) {
        // Appends a blank line and the alternate-camera hint to the server's error text; a null
        // response is passed back unchanged.
        if(response != null) {
            response.errorMessage = response.errorMessage.concat("\r\n\r\n" + getString(R.string.activity_deposit_funds_alternate_camera_available));
        }

        return response;
    }

    public String appendCameraOptionTextToString(String response) {
        // String form of the same hint, used for the MICR error message read from preferences.
        if(response != null) {
            response = response.concat("\r\n\r\n" + getString(R.string.activity_deposit_funds_alternate_camera_available));
        }

        return response;
    }

	private void getNewTransactionAttempt() {
		// Requests a new transaction attempt for the current transaction; on success the id is
		// appended to the manager's attempt list and Next is unlocked, on failure the user either
		// retries this same call or cancels the whole transaction.
		BaseApiCallAsyncTaskCallback attemptIdCallback = new BaseApiCallAsyncTaskCallback(this) {
			
			@Override
			protected void onSuccess(MobileStatusResponse onSuccessObject) {
				CreateTransactionAttemptResponse response = (CreateTransactionAttemptResponse)onSuccessObject;
				TransactionManager.getInstance().getAttemptIds().add(response.value);
				processing = false;
				setNextText();
				
			}
		
			@Override
			protected void onFailure(final MobileStatusResponse response) {
				ShowAttentionDialog.showAttentionDialog(getActivity(), getActivity().getClass(), response.errorMessage, getActivity().getString(R.string.dialog_attention_retry_action), new FollowUpActionListener() {
    						
					@Override
					public void onClick(View v) {
						getNewTransactionAttempt();
					}
				}, getString(R.string.dialog_attention_cancel_transaction), new FollowUpActionListener() {

					@Override
					public void onClick(View v) {
                        sendCancelTransactionRequest(null, null);
					}
				});
			}
		};

		CreateTransactionAttemptRequest requestParams = new CreateTransactionAttemptRequest();
		requestParams.transactionId = TransactionManager.getInstance().getTransactionId();
		executeApiCallAsyncTask(attemptIdCallback, requestParams);	
	}

	private void cleanFiles() {
		// Only the two system camera files are deleted; the separate try blocks make sure a
		// failure on the back file does not stop the front file from being deleted.
		try {
			if(getExternalCameraBackImageFile() != null) {
				getExternalCameraBackImageFile().delete();
			}
		} catch(IOException e) {
			logger.error("Error deleting check file", e);
		}
		
		try {
			if(getExternalCameraFrontImageFile() != null) {
				getExternalCameraFrontImageFile().delete();
			}
		} catch(Exception e) {
			logger.error("Error deleting check file", e);
		}
	}
	
	private void persistTransactionAndGetFees() {
		// Same attempt id guard as validateImages: with no current attempt the previews are reset
		// and a new attempt is requested instead of persisting.
		if(TextUtils.isEmpty(TransactionManager.getInstance().getCurrentTransactionAttemptId())) {
            frontPreview.hideProgress(false);
            backPreview.hideProgress(false);
            getNewTransactionAttempt();
        } else {
            PersistTransactionAndGetFeeRequest request = new PersistTransactionAndGetFeeRequest();
            request.transactionId = TransactionManager.getInstance().getTransactionId();
        	request.amount = TransactionManager.getInstance().getAmount();

            // onLocationErrorRetry re-enters this method, so a location problem repeats the
            // persist request with the same amount and transaction id.
            LocationRequiredApiCallAsyncTaskCallback persistAndGetFeeCallback = new LocationRequiredApiCallAsyncTaskCallback(this) {

                @Override
                protected void onLocationErrorRetry() {
                    persistTransactionAndGetFees();
                }

                @Override
                protected void onSuccess(MobileStatusResponse onSuccessObject) {
                    // The response is stored on the transaction manager before the next screen
                    // starts, so FundsTimingActivity finds it there.
                    PersistStatusResponse response = (PersistStatusResponse)onSuccessObject;

                    TransactionManager.getInstance().setPersistStatusResponse(response);

                    Intent i = new Intent(DepositFundsActivity.this, FundsTimingActivity.class);

                    cleanFiles();

                    // The check files are removed before starting the next screen, and this
                    // activity finishes right after, so going back does not return to the deposit
                    // form.
                    startActivityForResult(i, 32);
                    finish();
                }

                @Override
                protected void onFailure(final MobileStatusResponse response) {
                    ShowAttentionDialog.showAttentionDialog(getActivity(), getActivity().getClass(), response.errorMessage, getActivity().getString(R.string.dialog_attention_dismiss_action), new FollowUpActionListener() {

                        @Override
                        public void onClick(View v) {
                            // A network-disabled error only closes the dialog and keeps the
                            // transaction for another attempt; any other error resets the
                            // transaction manager, deletes the check files and closes this screen.
                            if(response.errorCode != ErrorCode.NETWORK_DISABLED_ERROR) {
                                TransactionManager.reset();
                                cleanFiles();
                                finish();
                            }
                        }
                    }, null, null);
                }
            };
            executeApiCallAsyncTask(persistAndGetFeeCallback, request);
		}
	}

    private void storeFrontImageJpg(String filePath) {
        // Mirrors storeBackImageJpg for the front side, including cancelling a still-running
        // upload so only the newest capture counts.
        if(frontTask != null && frontTask.getStatus().equals(Status.RUNNING)) {
            frontTask.cancel(true);
        }
        StoreImageBytesInfo data = new StoreImageBytesInfo();
        data.imageSide = ImageSide.FRONT;
        data.imageType = ImageFormat.IMAGE_FORMAT_JPG;
        data.isColor = true;
        data.isVoid = false;
        data.transactionAttemptId = TransactionManager.getInstance().getCurrentTransactionAttemptId();
        data.transactionId = TransactionManager.getInstance().getTransactionId();
        data.imageFile = new File(filePath);

        frontTask = new StoreImageBytesApiCallAsyncTask(new BaseApiCallAsyncTaskCallback(this) {
            @Override
            protected void onSuccess(MobileStatusResponse onSuccessObject) {
                frontFileUploaded = true;
                frontPreview.hideProgress(true);
            }

            @Override
            protected void onFailure(MobileStatusResponse response) {
                super.onFailure(response);
                frontPreview.hideProgress(false);
            }
        }, data,false, false);

        frontTask.execute();
    }

    private void storeFrontTiff() {
    	// Second step of the engine chain: uploads the engine's front TIFF bytes with isColor
    	// false, then continues with the back TIFF; a failure unlocks Next and stops the chain.
    	StoreImageBytesInfo data = new StoreImageBytesInfo();
        data.imageSide = ImageSide.FRONT;
        data.imageType = ImageFormat.IMAGE_FORMAT_TIFF;
        data.bytes = a2iaOutput.frontCheckImageTiff;
        data.isColor = false;
        data.isVoid = false;
        data.transactionAttemptId = TransactionManager.getInstance().getCurrentTransactionAttemptId();
        data.transactionId = TransactionManager.getInstance().getTransactionId();

        StoreImageBytesApiCallAsyncTask reqTask = new StoreImageBytesApiCallAsyncTask(new BaseApiCallAsyncTaskCallback(this) {
            @Override
            protected void onSuccess(MobileStatusResponse onSuccessObject) {
            	storeBackTiff();
            }

            @Override
            protected void onFailure(MobileStatusResponse response) {
                super.onFailure(response);
                processing = false;
                setNextText();
            }
        }, data,true, false);
        reqTask.execute();
    }

    
    private void storeOcrData(ClientOcrData clientOcrData) {
    	// First step of the engine chain, run only after verifyA2iAOutput passes; it stamps the
    	// current attempt id and a success result onto the engine's OCR data, which is the same
    	// object held in a2iaOutput, and on success starts the TIFF uploads.
    	StoreOcrDataRequest request = new StoreOcrDataRequest();
		request.clientOcrData = clientOcrData;
		request.clientOcrData.transactionAttemptId = TransactionManager.getInstance().getCurrentTransactionAttemptId();
        request.clientOcrData.ocrResult = ClientOcrData.OcrResults.SUCCESS.getValue();
		BaseApiCallAsyncTaskCallback callback = new BaseApiCallAsyncTaskCallback(this) {
				
			@Override
			protected void onSuccess(MobileStatusResponse onSuccessObject) {
				storeFrontTiff();
			}

			@Override
			protected void onFailure(MobileStatusResponse response) {
                super.onFailure(response);
				processing = false;
				setNextText();
			}
		};
		executeApiCallAsyncTask(callback, request);
	}	    

    private void storeBackTiff() {
    	// Third step of the engine chain: uploads the back TIFF and then hands over to the cropped
    	// front upload.
    	StoreImageBytesInfo data = new StoreImageBytesInfo();
        data.imageSide = ImageSide.BACK;
        data.imageType = ImageFormat.IMAGE_FORMAT_TIFF;
        data.bytes = a2iaOutput.backCheckImageTiff;
        data.isColor = false;
        data.isVoid = false;
        data.transactionAttemptId = TransactionManager.getInstance().getCurrentTransactionAttemptId();
        data.transactionId = TransactionManager.getInstance().getTransactionId();

        StoreImageBytesApiCallAsyncTask reqTask = new StoreImageBytesApiCallAsyncTask(new BaseApiCallAsyncTaskCallback(this) {
            @Override
            protected void onSuccess(MobileStatusResponse onSuccessObject) {
                storeFrontA2iACropped();
            }

            @Override
            protected void onFailure(MobileStatusResponse response) {
                super.onFailure(response);
                processing = false;
                setNextText();
            }
        }, data,true, false);
        reqTask.execute();
    }

    @Override
    public void onCardChosen(Card card) {
        populateCardUi(card);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void populateCardUi(Card card) {
        if(card != null) {
            TransactionManager.getInstance().setCard(card);
            noCards.setVisibility(View.GONE);
            cardChosenLayout.setVisibility(View.VISIBLE);

            //set card name and max
            cardHeader.setText(card.cardNickname + " (" + card.lastFourDigits + ")");
            // currentCardMax is formatted with the penny-amount helper, and NextClickListener
            // compares it with the stripped amount in the same units.
            limit.setText(StringUtils.getDollarAmountDisplayStringFromPennyAmount(getApplicationContext(), card.currentCardMax) + " " + getString(R.string.activity_deposit_funds_transaction_limit));

            if(FilesUtil.isCardArtCached(DepositFundsActivity.this, card.hashId)) {
                //set card art
                byte[] bytes = FilesUtil.loadCardArt(DepositFundsActivity.this, card.hashId);
                thumbnail.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
            } else {
                // An issuer type outside the three known cases keeps whatever image the thumbnail
                // already had until the fetch completes.
                switch(card.issuerType) {
                    case IssuerType.UNKNOWN:
                        //default card art
                        thumbnail.setImageResource(R.drawable.default_card);
                        break;
                    case IssuerType.VISA: //use default Visa
                        thumbnail.setImageResource(R.drawable.default_visa);
                        break;
                    case IssuerType.MASTERCARD: //use default Mastercard
                        thumbnail.setImageResource(R.drawable.default_mastercard);
                        break;
                    default:
                        break;
                }

                GetImageBytesCallback callback = new GetImageBytesCallback(this) {
                    @Override
                    public void onImageResult(GetImageBytesResult result) {
                        // The fetched bytes replace the default art as soon as they arrive.
                        thumbnail.setImageBitmap(BitmapFactory.decodeByteArray(result.image, 0, result.image.length));
                    }
                };

                GetImageBytesInfo imageInfo = new GetImageBytesInfo();
                imageInfo.hashId = card.hashId;
                imageInfo.isTransactionImage = false;
                //fetch the card art in the background
                GetImageBytesAsyncTask imageTask = new GetImageBytesAsyncTask(callback, imageInfo, false, false);
                // From API 11 plain execute() runs AsyncTasks one at a time, so the thread pool
                // executor keeps the art fetch from queueing behind other tasks such as the
                // uploads.
                if(Build.VERSION.SDK_INT >= 11) {
                    imageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    imageTask.execute();
                }
            }
        } else {
            noCards.setVisibility(View.VISIBLE);
            cardChosenLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Opens the card pager as a dialog; an existing fragment tagged "dialog" is removed first so
     * only one such dialog is shown, and the transaction goes on the back stack so Back closes it.
     */
    private class CardPagerClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);

            CardPagerDialogFragment.newInstance().show(ft, "dialog");
        }
    }

    private class FrontPreviewClickListener implements OnClickListener {
        /**
         * Starts a front capture with whichever camera is selected; the choice is recorded in
         * isUsingIngoCamera before the activity starts so onActivityResult looks for the image in
         * the right place.
         */
        @Override
        public void onClick(View view) {
            System.gc();
            if(isIngoCameraSelected()) {
                isUsingIngoCamera = true;
                Intent i = new Intent(DepositFundsActivity.this, CameraActivity.class);
                i.putExtra(SdkIntentExtras.ACTIVITY_CAMERA_PICTURE_TYPE, CameraActivity.PICTURE_FRONT_OF_CHECK);
                // The SDK camera is asked for a front-of-check picture in landscape orientation.
                i.putExtra(SdkIntentExtras.SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                startActivityForResult(i, REQUEST_FRONT_CHECK);
            } else {
                try {
                    isUsingIngoCamera = false;
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File file = getExternalCameraFrontImageFile();
                    // A null file means external storage is not mounted, so the system camera has
                    // nowhere to write the picture.
                    if(file == null) {
                        Toast.makeText(getApplicationContext(), "Cannot create image file. Please ensure an SD card is mounted and that your device is not connected to a computer.", Toast.LENGTH_LONG).show();
                    } else {
                        // Any earlier front.jpg is deleted and an empty one created, so the system
                        // camera overwrites a fresh file and an old image is not mistaken for the
                        // new one.
                        if(file.exists()) {
                            file.delete();
                        }

                        if(!file.createNewFile()) {
                            Toast.makeText(getApplicationContext(), "Cannot create image file. Please ensure an SD card is mounted and that your device is not connected to a computer.", Toast.LENGTH_LONG).show();
                        } else {
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                            // Without an app that handles ACTION_IMAGE_CAPTURE the thrown
                            // exception falls into the catch below and only a toast is shown.
                            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                                startActivityForResult(takePictureIntent, REQUEST_FRONT_CHECK);
                            } else {
                                throw new RuntimeException("No Activity Available for Intent");
                            }
                        }
                    }
                } catch(Exception e) {
                    Toast.makeText(DepositFundsActivity.this, "Error Starting Camera Application", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private class BackPreviewClickListener implements OnClickListener {
        /**
         * Mirrors the front listener for the back side, using back.jpg and REQUEST_BACK_CHECK.
         */
        @Override
        public void onClick(View view) {
            System.gc();
            if(isIngoCameraSelected()) {
            	isUsingIngoCamera = true;
                Intent i = new Intent(DepositFundsActivity.this, CameraActivity.class);
                i.putExtra(SdkIntentExtras.ACTIVITY_CAMERA_PICTURE_TYPE, CameraActivity.PICTURE_BACK_OF_CHECK);
                i.putExtra(SdkIntentExtras.SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                startActivityForResult(i, REQUEST_BACK_CHECK);
            } else {
                try {
                    isUsingIngoCamera = false;
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File file = getExternalCameraBackImageFile();
                    if (file == null) {
                        Toast.makeText(getApplicationContext(), "Cannot create image file. Please ensure an SD card is mounted and that your device is not connected to a computer.", Toast.LENGTH_LONG).show();
                    }else{
                        if(file.exists()) {
                            file.delete();
                        }

                        if(!file.createNewFile()) {
                            Toast.makeText(getApplicationContext(), "Cannot create image file. Please ensure an SD card is mounted and that your device is not connected to a computer.", Toast.LENGTH_LONG).show();
                        } else {
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                                startActivityForResult(takePictureIntent, REQUEST_BACK_CHECK);
                            } else {
                                throw new RuntimeException("No Activity Available for Intent");
                            }
                        }
                    }
                } catch(Exception e) {
                    Toast.makeText(DepositFundsActivity.this, "Error Starting Camera Application", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public void showPromiseFragment() {
        // Shows the promise dialog with the same single-"dialog"-tag pattern as the card pager;
        // confirming it arrives in onDismiss with REQUEST_PROMISE_DIALOG and starts the persist
        // step.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        PromiseDialogFragment.newInstance(REQUEST_PROMISE_DIALOG).show(ft, "dialog");
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private class NextClickListener implements OnClickListener {

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void onClick(View view) {

			// Checking and setting processing inside one block synchronized on the activity keeps
			// two quick taps from both starting a chain.
			synchronized(DepositFundsActivity.this) {
				if(!processing) {
					if(TransactionManager.getInstance().getCard() == null) {
						//show alert about choosing a card
						ShowAttentionDialog.showAttentionDialog(DepositFundsActivity.this, DepositFundsActivity.class, getString(R.string.activity_deposit_funds_choose_card), getString(R.string.dialog_attention_dismiss_action), null, null, null);
					} else {
                        String cents;
                        try {
                            // Removing "$", "," and "." turns the displayed amount into an integer
                            // of the smallest unit, so "$1,200.00" becomes "120000" and is then
                            // compared with currentCardMax.
                            cents = amount.getText().toString().replace("$", "").replace(",", "").replace(".", "");

                            if (cents == null || cents.length() < 1) {
                                throw new RuntimeException("Cannot Get Amount");
                            }
                        } catch (Exception e) {
							logger.error("Error getting amount", e);
							ShowAttentionDialog.showAttentionDialog(DepositFundsActivity.this, DepositFundsActivity.class, getString(R.string.activity_deposit_funds_enter_amount), getString(R.string.dialog_attention_dismiss_action), null, null, null);
							return;
						}
                        TransactionManager.getInstance().setAmount(Long.parseLong(cents));

                        if (TransactionManager.getInstance().getAmount() <= 0) {
                            //show alert for invalid amount
                            ShowAttentionDialog.showAttentionDialog(DepositFundsActivity.this, DepositFundsActivity.class, getString(R.string.activity_deposit_funds_enter_amount), getString(R.string.dialog_attention_dismiss_action), null, null, null);
                        } else if (!frontPreview.valid || frontPreview.inProgress) {
                            //show alert that we need front image
                            ShowAttentionDialog.showAttentionDialog(DepositFundsActivity.this, DepositFundsActivity.class, getString(R.string.activity_deposit_funds_front_image), getString(R.string.dialog_attention_dismiss_action), null, null, null);
                        } else if (!backPreview.valid || backPreview.inProgress) {
                            //show alert we need back image
                            ShowAttentionDialog.showAttentionDialog(DepositFundsActivity.this, DepositFundsActivity.class, getString(R.string.activity_deposit_funds_back_image), getString(R.string.dialog_attention_dismiss_action), null, null, null);
                        } else {
                            if (TransactionManager.getInstance().getAmount() > TransactionManager.getInstance().getCard().currentCardMax) {
                                ShowAttentionDialog.showAttentionDialog(DepositFundsActivity.this, DepositFundsActivity.class, getString(R.string.activity_deposit_funds_amount_exceeds_card_limit), getString(R.string.dialog_attention_dismiss_action), null, null, null);
						    } else if(TransactionManager.getInstance().getAmount() < MINIMUM_TRANSACTION_AMOUNT) {
                                ShowAttentionDialog.showAttentionDialog(DepositFundsActivity.this, DepositFundsActivity.class, getString(R.string.activity_deposit_funds_minimum), getString(R.string.dialog_attention_dismiss_action), null, null, null);
                            } else {
                                
                                // From here until a failure or retry path resets it, Next is
                                // disabled and further taps are ignored.
                                processing = true;
                                next.setEnabled(false);
                                next.setText("Processing...");

                                if (isA2iASafe()) {
                                    logger.debug("A2iA enabled");
                                    AsyncTaskCallback<A2iAOutputWrapper> a2iaCallback = new AsyncTaskCallback<A2iAOutputWrapper>(DepositFundsActivity.this) {
                                        @Override
                                        protected void onSuccess(A2iAOutputWrapper result) {
                                            logger.debug("A2iA Image onPostExecute");

                                            a2iaOutput = result;
                                            // A missing result or missing OCR data is handled like
                                            // an engine failure: the engine is switched off for
                                            // this activity and validation runs without OCR data.
                                            if (a2iaOutput == null || a2iaOutput.clientOcrData == null) {
                                                a2iaHasFailed = true;
                                                validateImages();
                                            } else {
                                                // A false result means verification has already
                                                // shown an error or warning dialog, and the chain
                                                // waits for the user's choice there.
                                                if (verifyA2iAOutput(null)) {
                                                    storeOcrData(a2iaOutput.clientOcrData);
                                                }
                                            }
                                        }

                                        @Override
                                        protected void onFailure(A2iAOutputWrapper onFailureObject) {
                                            a2iaHasFailed = true;
                                            validateImages();
                                        }

                                        @Override
                                        public void onComplete(Object object) {
                                            super.onComplete(object);
                                            if (object != null) {
                                                onSuccess((A2iAOutputWrapper)object);
                                            } else {
                                                onFailure(null);
                                            }
                                        }
                                    };

                                    try {
                                        // Each side is read from the file its own capture used, so
                                        // a front from the SDK camera and a back from the system
                                        // camera can be mixed.
                                        a2iaTask = new A2iATask(a2iaCallback, frontPreview.isIngoCamera ? FilesUtil.getFrontCheckFile(DepositFundsActivity.this) : getExternalCameraFrontImageFile(), backPreview.isIngoCamera ? FilesUtil.getBackCheckFile(DepositFundsActivity.this) : getExternalCameraBackImageFile());
                                        if (Build.VERSION.SDK_INT >= 11) {
                                            a2iaTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                        } else {
                                            a2iaTask.execute();
                                        }

                                        // A timer left from an earlier run is cancelled before a
                                        // new one is scheduled, so an old timeout cannot kill this
                                        // task.
                                        if (a2iaTimer != null) {
                                            a2iaTimer.cancel();
                                        }

                                        a2iaTimer = new Timer();
                                        a2iaTimer.schedule(new A2iAKiller(), AppPrefs.getInstance().getA2iaTimeoutInterval());
                                    }catch (Exception e){
                                        logger.error("Error starting A2iA", e);
                                        validateImages();
                                    }
                                } else {
                                    validateImages();
                                }
                            }
                        }
					}
				}
			}
        }
    }
    
    private void setNextText() {
    	// Posted to the UI thread because it is called from network and dialog callbacks; it only
    	// restores the button, so every caller resets processing itself.
    	runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    			next.setEnabled(true);
				next.setText("Next");
    		}
    	});
    }

    private boolean isA2iASafe() {
        // The engine is allowed only on API 11 or later, when it has not failed before, when its
        // parameter archive was extracted, when the enabled preference contains "true", and when
        // the free-memory reading is at least the configured minimum; for example a minimum of 100
        // against a reading of 80 returns false.
        boolean a2iaSafe = false;
        if (Build.VERSION.SDK_INT >= 11) {
            if (!a2iaHasFailed && zipExtracted) {
                boolean a2iaEnabled = AppPrefs.getInstance().getIsA2iAEnabled().contains("true");
                if (a2iaEnabled) {
                    long minMemForA2iA = Long.parseLong(AppPrefs.getInstance().getMinMemoryForA2ia());
                    long availMem = DeviceUtils.getFreeMemory(DepositFundsActivity.this);

                    if (minMemForA2iA <= availMem) {
                        a2iaSafe = true;
                    }
                }
            }
        }

        return a2iaSafe;
    }

    private boolean hasWarning(A2iAWARNING[] warnings, A2iAWARNING warn) {
        // Linear scan comparing enum identities; an empty array always gives false.
        boolean hasWarning = false;
        for (A2iAWARNING potential : warnings) {
            if (potential == warn) {
                hasWarning = true;
                break;
            }
        }
        return hasWarning;
    }

    public boolean verifyA2iAOutput(A2iAWARNING[] userWarnings) {
        // Checks the engine output in a fixed order: a low MICR score is an error that cannot be
        // overridden, then amount mismatch, endorsement and missing date are warnings the user may
        // accept; a warning already in userWarnings is skipped, and true comes back only when
        // nothing is left to show.
        boolean userIsReadyToContinue = false;
        if(userWarnings == null) {
            userWarnings = new A2iAWARNING[0];
        }
        // The thresholds are strings in preferences and are parsed on each call, so a stored value
        // that is not a number throws here.
        if (a2iaOutput.clientOcrData.micrScore < Long.parseLong(AppPrefs.getInstance().getA2iaMinimumMicrScore())) {
            lastA2iaWarning = null;
            a2iaMicrFailureCount++;
            if(a2iaMicrFailureCount > MAX_MICR_FAILURES) {
                a2iaHasFailed = true;
            }
            frontPreview.hideProgress(false);


            String message = AppPrefs.getInstance().getA2iaCannotReadBottomOfCheckErrorMessage();
            if (!InstanceManager.getBuildConfigs().isIngoCameraRequired()) {
                message = appendCameraOptionTextToString(message);
            }

            // Dismissing the MICR error resets both previews, unlocks Next and offers the camera
            // choice, so the user can recapture the front.
            showErrorMessageFullScreen(message, new FollowUpActionListener() {
                @Override
                public void onClick(View v) {
                    frontPreview.hideProgress(false);
                    backPreview.hideProgress(false);
                    processing = false;
                    setNextText();

                    showCameraSelection();
                }
            });
        } else if (!hasWarning(userWarnings, A2iAWARNING.AMOUNT_MISMATCH) && a2iaOutput.clientOcrData.amount != TransactionManager.getInstance().getAmount()) {
            lastA2iaWarning = A2iAWARNING.AMOUNT_MISMATCH;
            frontPreview.showWarningIcon();

            showWarningMessageFullScreen(A2iAWARNING.AMOUNT_MISMATCH, userWarnings);
        } else {
            long desiredEndorsementScore = Long.parseLong(AppPrefs.getInstance().getA2iaMinimumEndorsementScoreBeforeValidation());
            // An endorsement score above the configured threshold raises the endorsement warning
            // on the back preview.
            if (!hasWarning(userWarnings, A2iAWARNING.ENDORSEMENT_MISSING) && a2iaOutput.endorsInvScore > desiredEndorsementScore) {
                lastA2iaWarning = A2iAWARNING.ENDORSEMENT_MISSING;
                backPreview.showWarningIcon();

                showWarningMessageFullScreen(A2iAWARNING.ENDORSEMENT_MISSING, userWarnings);
            } else if (!hasWarning(userWarnings, A2iAWARNING.CHECK_DATE_MISSING) && a2iaOutput.noDate) {
                lastA2iaWarning = A2iAWARNING.CHECK_DATE_MISSING;
                frontPreview.showWarningIcon();

                showWarningMessageFullScreen(A2iAWARNING.CHECK_DATE_MISSING, userWarnings);
            } else {
                lastA2iaWarning = null;
                userIsReadyToContinue = true;
            }
        }


        return userIsReadyToContinue;
    }

    private void showWarningMessageFullScreen(final A2iAWARNING warning, final A2iAWARNING... userWarnings) {
        // Looks up the preference text for the warning; the fix action just unlocks the form for
        // editing, while the submit action adds this warning to the accepted list and runs
        // verification again, so several warnings are accepted one dialog at a time before
        // storeOcrData starts.
        String message = null;

        switch(warning) {
            case AMOUNT_MISMATCH:
                message = AppPrefs.getInstance().getA2iaAmountMismatchWarning();
                break;
            case ENDORSEMENT_MISSING:
                message = AppPrefs.getInstance().getA2iaEndorsementMissingWarning();
                break;
            case CHECK_DATE_MISSING:
            message = AppPrefs.getInstance().getA2iaCheckDateMissingWarning();
            break;
            default:
                break;
        }

        ShowAttentionDialog.showAttentionDialog(this, DepositFundsActivity.class, message,
        		getString(R.string.fix_issue), new FollowUpActionListener() {

                    @Override
                    public void onClick(View v) {
                        processing = false;
                        setNextText();
                    }
                }, getString(R.string.submit), new FollowUpActionListener() {

                    @Override
                    public void onClick(View v) {
                        // Builds a copy one slot longer with the new warning last; accepting
                        // ENDORSEMENT_MISSING after AMOUNT_MISMATCH gives the two-element array
                        // AMOUNT_MISMATCH, ENDORSEMENT_MISSING.
                        A2iAWARNING[] concat = new A2iAWARNING[userWarnings.length + 1];
                        for(int i = 0 ; i < userWarnings.length; i++) {
                            concat[i] = userWarnings[i];
                        }

                        concat[concat.length - 1] = warning;

                        if(verifyA2iAOutput(concat)) {
                            storeOcrData(a2iaOutput.clientOcrData);
                        }
                    }
                }).setCancelable(false);
    }

    private File getExternalCameraFrontImageFile() throws IOException {
        // Fixed file names mean each new system-camera capture replaces the previous one for that
        // side.
        return getExternalCameraImageFile("front.jpg");
    }

    private File getExternalCameraBackImageFile() throws IOException {
        return getExternalCameraImageFile("back.jpg");
    }

    public class DepositFundsCurrencyTextWatcher extends CurrencyTextWatcher {

        public DepositFundsCurrencyTextWatcher(EditText currency) {
            super(currency);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            super.afterTextChanged(editable);

            if(frontPreview != null && lastA2iaWarning == A2iAWARNING.AMOUNT_MISMATCH) {
                frontPreview.hideWarningIcon();
            }
        }
    }

    private File getExternalCameraImageFile(String name) throws IOException {
        // Returns null when external storage is not mounted; callers treat null as having nowhere
        // to put the picture.
        File file = null;
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            file = new File(storageDir, name);
        }
        return file;
    }

    private enum A2iAWARNING {
        /**
         * Declaration order matches the order in which verifyA2iAOutput checks the warnings.
         */
        AMOUNT_MISMATCH,
        ENDORSEMENT_MISSING,
        CHECK_DATE_MISSING
    }

    public class A2iAKiller extends TimerTask {

        @Override
        public void run() {
            if(!((a2iaTask == null) || a2iaTask.isCancelled())) {
                a2iaHasFailed = true;
                a2iaTask.cancel(true);
                a2iaTask.hideProgressDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        validateImages();
                    }
                });
            }
        }
    }

    private boolean isIngoCameraSelected() {
        // When the SDK camera is required the spinner is never set up, so true is returned without
        // looking it up; otherwise only position 0 means the SDK camera.
        return InstanceManager.getBuildConfigs().isIngoCameraRequired() ? true : (((Spinner)findViewById(R.id.activity_deposit_funds_cam_select_spinner)).getSelectedItemPosition() == 0);
    }

    public class A2iATask extends AsyncTask<Void, Void, A2iAOutputWrapper> {

        private AsyncTaskCallback<A2iAOutputWrapper> a2iaCallback;
        private File frontFile;
        private File backFile;

        public A2iATask(AsyncTaskCallback<A2iAOutputWrapper> callback, File frontFile, File backFile){
            a2iaCallback = callback;
            this.frontFile = frontFile;
            this.backFile = backFile;
        }

        public void hideProgressDialog() {
            // The killer calls this from the Timer thread, so closing the dialog is posted to the
            // UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    a2iaCallback.safeDismissProgressDialog();
                }
            });

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            logger.debug("A2iA Image onPreExecute");
            a2iaCallback.safeShowProgressDialogForMessage(getString(R.string.json_request_default));
        }

        @Override
        protected A2iAOutputWrapper doInBackground(Void... voids) {
            logger.debug("A2iA Image doInBackground");


            A2iAHelper a2iAHelper = (A2iAHelper) InstanceManager.getInstance().retrieveInstance(A2iAHelper.class);
            // With no helper registered the task returns null, which onComplete turns into
            // onFailure and thus plain validation.
            return (a2iAHelper != null) ? a2iAHelper.processImageFilesWithA2iAEngine(getApplicationContext(), paramsFolder, frontFile, backFile) : null;
        }

        @Override
        protected void onCancelled() {
            logger.debug("A2iA Task Cancelled");

        }

        @Override
        protected void onCancelled(A2iAOutputWrapper a2iAOutputWrapper) {
            logger.debug("A2iA Task Cancelled");
        }

        @Override
        protected void onPostExecute(A2iAOutputWrapper result) {
            // After a cancel AsyncTask calls onCancelled instead of this method; the check also
            // keeps a result from being delivered once the task has been cancelled.
            if(!isCancelled()) {
                // Stopping the timer here keeps the killer from firing after a result has already
                // been delivered.
                a2iaTimer.cancel();
                a2iaTimer = null;
                super.onPostExecute(result);
                a2iaCallback.onComplete(result);
            }
        }
    }
}
