/*
 * Splash screen that waits for two things before opening a login screen: a one-second timer and an
 * InitializeResult carrying policies. It arrives through the Otto bus in answer to the
 * initialization request sent on each resume. onCreate injects dependencies, performs a logout
 * when started with LOGOUT_ACTION, and starts the timer. The timer's callback is posted back to
 * the UI thread. Whichever of the timer and the result comes second makes checkStatus() open the
 * passcode or the password screen, chosen from the stored preference. A LOGIN result with code 11
 * finishes the splash, and dismissing an error kills the process.
 */
package com.solrotra.android.unauthenticated.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.solrotra.android.R;
import com.solrotra.android.SolrotraApplication;
import com.solrotra.android.communication.Wellknown.RequestCode;
import com.solrotra.android.communication.WorkResult;
import com.solrotra.android.communication.Worker;
import com.solrotra.android.entity.Device;
import com.solrotra.android.entity.InitializeResult;
import com.solrotra.android.entity.Policies;
import com.solrotra.android.ui.helper.ErrorStatusMonitor;
import com.solrotra.android.util.AnalyticsUtility;
import com.solrotra.android.util.PreferenceStore;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

public class LoginActivity extends SherlockFragmentActivity implements ErrorStatusMonitor.ErrorListener {

	private static final String TAG = "LoginActivity";
	@Inject
	Bus _dataBus;
	@Inject
	Worker _worker;

	@Inject
	AnalyticsUtility _analyticsUtility;
	private ImageView _splash_view = null;
	private Handler _uiThreadHandler;
	private Timer _timer;

	private boolean _timerCompleted = false;
	private Policies _policies = null;
	private ErrorStatusMonitor _errorStatusMonitor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before the lines below, which use _worker and _analyticsUtility; they stay
		// null until injection.
		SolrotraApplication.inject(this, this);
		_errorStatusMonitor = new ErrorStatusMonitor(this, getSupportFragmentManager(), this);
		setContentView(R.layout.login_splash);

		Intent intent = getIntent();
		if (intent != null && "LOGOUT_ACTION".equals(intent.getAction())){
			// When ACTION_CONTEXT is absent, the analytics label falls back to this empty string.
			String actionContext = "";
			if (intent.hasExtra("ACTION_CONTEXT")){
				actionContext = intent.getStringExtra("ACTION_CONTEXT");
			}
			_worker.logout(null);
			_analyticsUtility.trackEvent("user", "logout", actionContext, 1L);
		}

		// Created in onCreate on the main thread, so anything posted to it runs on the UI thread.
		_uiThreadHandler = new Handler();
		_timer = new Timer();
	    // TimerTask runs on the Timer's own thread, so the work is posted through the handler
	    // rather than touching UI state directly.
	    _timer.schedule(new TimerTask(){
			@Override
	    	public void run() {
				_uiThreadHandler.post(new Runnable(){
					public void run() {
						timerCompleted();
					}
				});
			}}, 1000);
	}

	private void timerCompleted(){
		_timerCompleted = true;
		checkStatus();
	}

	@Override
	protected void onResume(){
		super.onResume();
		// Bus subscriptions exist only between onResume and onPause, so InitializeResult and error
		// events reach this screen only while it is in the foreground.
		_dataBus.register(this);
		_dataBus.register(_errorStatusMonitor);

		// Sent after registering, so a reply posted on the bus finds this activity subscribed. The
		// request is repeated on every resume.
		_worker.getInitializationData();
	}

	@Override
	protected void onPause(){
		super.onPause();

		_dataBus.unregister(this);
		_dataBus.unregister(_errorStatusMonitor);
	}

	@Override
	protected void onDestroy(){
		// Cancels the pending timer and drops queued posts, so timerCompleted() cannot run after
		// the activity is destroyed.
		_timer.cancel();
		_uiThreadHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Subscribe
	public void handleInitializeResult(InitializeResult workResult){
		Device deviceInfo = new Device(this);
		AnalyticsUtility.setEnvironmentInformation(workResult.Policies, deviceInfo);
		// Storing a non-null Policies object satisfies one half of the check in checkStatus().
		_policies = workResult.Policies;
		checkStatus();
	}

	// Moves on only once both the splash delay has passed and the policies have arrived
	private synchronized void checkStatus(){
		// Example: the timer fires at 1 s while _policies is still null, so nothing happens. When
		// the result arrives later, this call sees both conditions and opens a login screen.
		if (_timerCompleted && _policies != null) {
			if(isLastLoginWithPasscode())
				loadLoginWithPasscode();
			else
				loadLoginWithPassword();
		}
	}

	protected void loadLoginWithPasscode() {
		Intent loginPasscode = new Intent(this, LoginPasscodeActivity.class);
		loginPasscode.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Started for a result under RequestCode.LOGIN so that onActivityResult can close this
		// splash.
		startActivityForResult(loginPasscode, RequestCode.LOGIN);
		overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
	}

	protected void loadLoginWithPassword() {
		Intent loginPassword = new Intent(this, LoginPasswordActivity.class);
		loginPassword.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(loginPassword, RequestCode.LOGIN);
		overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Only this request with result code 11 finishes the splash; any other outcome leaves it
		// in place.
		if (requestCode == RequestCode.LOGIN && resultCode == 11) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected boolean isLastLoginWithPasscode(){
		return getPreferences().loginUsingPasscode();
	}

	protected PreferenceStore getPreferences(){
		// A new PreferenceStore is built on each call; nothing is cached.
		return new PreferenceStore(this);
	}

	@Override
	public boolean onError(WorkResult<?> workResult) {
		return false;
	}

	@Override
	public void onErrorDismiss(WorkResult<?> workResult) {
		// Ends the whole app process, not just this activity.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

}
