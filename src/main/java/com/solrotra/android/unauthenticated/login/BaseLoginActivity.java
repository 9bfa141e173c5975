/*
 * Shared login flow for sign-in screens. Subclasses collect credentials and call login, and the
 * worker's LoginResult arrives on the bus through LoginResultListener. That listener records the
 * result and tracks the login. It then opens the agreement screen if the profile has no current
 * agreement, or starts the alerts. Alerts are shown one dialog at a time, and acknowledging one
 * shows the next; when none remain, the card list opens. The result survives recreation through
 * InstanceData, and errors from the error monitor trigger loginUnsuccessful.
 */
package com.solrotra.android.unauthenticated.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.solrotra.android.R;
import com.solrotra.android.SolrotraApplication;
import com.solrotra.android.communication.Wellknown.RequestCode;
import com.solrotra.android.communication.Wellknown.ResultCode;
import com.solrotra.android.communication.WorkResult;
import com.solrotra.android.communication.Worker;
import com.solrotra.android.entity.Alert;
import com.solrotra.android.entity.Credentials;
import com.solrotra.android.entity.LoginBanner;
import com.solrotra.android.entity.LoginResult;
import com.solrotra.android.tracking.AdvertisingTrackingAggregator;
import com.solrotra.android.ui.account.CardListActivity;
import com.solrotra.android.ui.dialog.CustomDialogFragment;
import com.solrotra.android.ui.helper.ErrorStatusMonitor;
import com.solrotra.android.ui.helper.KeyboardStatusMonitor;
import com.solrotra.android.ui.helper.navigation.LoginTextBannerHandler;
import com.solrotra.android.unauthenticated.AgreementActivity;
import com.solrotra.android.unauthenticated.BaseUnsecuredActivity;
import com.solrotra.android.util.AnalyticsUtility;
import com.solrotra.android.util.Strings;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.io.Serializable;

import javax.inject.Inject;

public abstract class BaseLoginActivity extends BaseUnsecuredActivity implements KeyboardStatusMonitor.OnKeyboardStatusChangedListener,
        LoginTextBannerHandler.LoginBannerListener, ErrorStatusMonitor.ErrorListener {

    @Inject
    SolrotraApplication _solrotraApplication;
    @Inject
    Worker _worker;
    @Inject
    Bus _dataBus;
    @Inject
    AdvertisingTrackingAggregator _advertisingTrackingAggregator;

    private LinearLayout _hide_when_keyboard_present;
    private KeyboardStatusMonitor _keyboardStatusMonitor;

    /**
     * Holds the last login result, whose alert list shrinks as alerts are shown; it is saved and
     * restored with the instance state.
     */
    private InstanceData _instanceData = new InstanceData();

    protected abstract void loginUnsuccessful();
    protected abstract void trackEvent();
    protected abstract String getPageUrl();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWorker().setContext(this);

        // Added to the base listener set, so it is subscribed in onResume and unsubscribed in
        // onPause like the other listeners.
        _busListenerSet.addListener(new LoginResultListener());

        getSupportActionBar().hide();

        setResult(11);
    }

    @Override
    protected ErrorStatusMonitor getErrorStatusMonitor() {
        // Passing this activity as the error listener sends each reported error to onError below.
        return new ErrorStatusMonitor(this, getSupportFragmentManager(), this);
    }

    protected void findChildren() {
        _hide_when_keyboard_present = (LinearLayout) findViewById(R.id.layout_hide_when_keyboard_present);
        _keyboardStatusMonitor = new KeyboardStatusMonitor(this, this);
        // The banner handler reports a chosen banner back through onLoginBannerSelected.
        _busListenerSet.addListener(new LoginTextBannerHandler(this, this, _hide_when_keyboard_present));
    }

    public void onLoginBannerSelected(LoginBanner banner) {
        if(!Strings.isNullOrEmpty(banner.Url)) {
            String urlTag = AnalyticsUtility.cleanUrlForTracking(banner.Url);
            // For example, if getPageUrl returns "login" and the cleaned tag is "promo", the
            // tracked page is "login/promo"; banners with a null or empty Url are ignored.
            String logicalUrl = getPageUrl() + "/" + urlTag;
            getAnalyticsUtility().trackPage(logicalUrl);

            Uri bannerUrl = Uri.parse(banner.Url);

            Intent bannerIntent = new Intent(Intent.ACTION_VIEW, bannerUrl);
            startActivity(bannerIntent);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A registration that changed data also ends this screen, passing the same result and data
        // back to the activity that started it.
        if(requestCode == RequestCode.REGISTER && resultCode == ResultCode.DATA_CHANGED) {
            setResult(resultCode, data);
            finish();
        } else if(requestCode == RequestCode.AGREEMENT && 1 == resultCode) {
            displayNextAlert();
        }
    }

    protected void login(Credentials credentials) {
        getWorker().processLogin(credentials);
    }

    @Override
    public boolean onError(WorkResult<?> result) {
        loginUnsuccessful();
        return false;
    }
    
    protected void loginSuccessful() {
    	trackEvent();
    }

    public class LoginResultListener {
        @Subscribe
        public void loginSuccess(LoginResult loginResult) {
            _instanceData._loginResult = loginResult;
            _advertisingTrackingAggregator.trackAction(AdvertisingTrackingAggregator.ActionType.Login);
            loginSuccessful();

            // Without a current agreement, the alerts wait until AgreementActivity returns, and
            // onActivityResult then resumes with displayNextAlert.
            if(!loginResult.Profile.HasCurrentAgreement) {
                Intent agreement = new Intent(BaseLoginActivity.this, AgreementActivity.class);
                startActivityForResult(agreement, RequestCode.AGREEMENT);
            } else {
                displayNextAlert();
            }
        }
    }

    private void displayNextAlert() {
        // If there is no stored result, or the list is null or empty, the flow goes straight to
        // the card list.
        if(_instanceData._loginResult == null || _instanceData._loginResult.Alerts == null || _instanceData._loginResult.Alerts.size() <= 0) {
            showAppropriateScreen();
        } else {
            // Removing the head shows each alert once: with two alerts the user sees two dialogs,
            // and the second acknowledgement leads to the card list.
            Alert alert = _instanceData._loginResult.Alerts.remove(0);
            CustomDialogFragment.Builder customDialogBuilder = new CustomDialogFragment.Builder();
            if(alert.IsPersonal) {
                customDialogBuilder.setTitle(this, R.string.alert_title_personal);
            } else {
                customDialogBuilder.setTitle(this, R.string.alert_title_system);
            }
            customDialogBuilder.setMessage(alert.DisplayText);
            customDialogBuilder.setPositiveButton(this, R.string.alert_ack, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    // Each acknowledgement moves to the next alert, so the chain advances only as
                    // the user taps through.
                    displayNextAlert();
                }
            });

            CustomDialogFragment dialogFragment = customDialogBuilder.createInstance();
            dialogFragment.show(getSupportFragmentManager(), "CustomDialogFragmentTag");
        }
    }

    private void showAppropriateScreen() {
        Intent wrapper = new Intent(this, CardListActivity.class);
        wrapper.putExtra("LOGIN_CARD_LIST", true);
        setResult(1);
        startActivity(wrapper);
    }

    @Override
    public void keyboardChanged(boolean isOpen) {

        // The layout field is set only in findChildren, so keyboard changes before that have no
        // effect.
        if (_hide_when_keyboard_present != null)
            _hide_when_keyboard_present.setVisibility(isOpen ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Java serialization needs LoginResult and everything it references to be serializable.
        outState.putSerializable(InstanceData.INSTANCE_DATA_FIELD, _instanceData);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        _instanceData = (InstanceData)savedInstanceState.getSerializable(InstanceData.INSTANCE_DATA_FIELD);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();

    	// The flag is cleared before the notes open, so they appear once per upgrade run and not
    	// on every resume.
    	if(_solrotraApplication.isCurrentRunUpgrade()) {
    		_solrotraApplication.clearCurrentRunUpgrade();
    		Intent upgradeNotes = new Intent(this, UpgradeNotesActivity.class);
    		startActivity(upgradeNotes);
    	}
    }

    public static class InstanceData implements Serializable {

        /**
         * For tracking the _instanceData internal class through restore
         */
        public static final String INSTANCE_DATA_FIELD = "INSTANCE_DATA_FIELD";

        /**
         * Null until a login succeeds.
         */
        private LoginResult _loginResult;

        public InstanceData() {
        }
    }
}
