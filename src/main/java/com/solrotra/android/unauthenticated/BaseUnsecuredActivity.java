/*
 * Base for the screens shown before sign-in. onCreate injects the bus and analytics, builds a set
 * of bus listeners holding a network status monitor and an error status monitor, and attaches the
 * worker to this activity. The activity and its listeners are registered on the bus only between
 * onResume and onPause, so subclass subscriber methods receive events only while the screen is
 * resumed. By default, setContentView places each subclass layout inside a common root layout.
 */
package com.solrotra.android.unauthenticated;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.solrotra.android.R;
import com.solrotra.android.SolrotraApplication;
import com.solrotra.android.communication.IWorkerProvider;
import com.solrotra.android.communication.Worker;
import com.solrotra.android.ui.helper.ErrorStatusMonitor;
import com.solrotra.android.ui.helper.NetworkStatusMonitor;
import com.solrotra.android.util.AnalyticsUtility;
import com.solrotra.android.util.BusListenerSet;
import com.solrotra.android.util.LayoutUtility;
import com.solrotra.android.util.PreferenceStore;
import com.squareup.otto.Bus;

import javax.inject.Inject;

public abstract class BaseUnsecuredActivity extends SherlockFragmentActivity implements IWorkerProvider {

	private Worker _worker;

	@Inject
	Bus _dataBus;
	@Inject
	AnalyticsUtility _analyticsUtility;

	protected BusListenerSet _busListenerSet;

	private ErrorStatusMonitor _errorStatusMonitor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Injection must come first, because the listener set below reads _dataBus, which is null
		// until then.
		SolrotraApplication.inject(this, this);
		_busListenerSet = new BusListenerSet(_dataBus);
		_busListenerSet.addListener(new NetworkStatusMonitor(getSupportFragmentManager()));
		
		// Overridable so a subclass can supply a monitor wired to its own error listener, as the
		// login activity does.
		_errorStatusMonitor = getErrorStatusMonitor();
		_busListenerSet.addListener(_errorStatusMonitor);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	
		// The worker comes from Worker.getInstance with the application context, and setContext
		// then points it at this activity.
		configureWorker();
		_worker.setContext(this);
		
	}

	protected AnalyticsUtility getAnanlyticsUtility() {
		return _analyticsUtility;
	}

	protected ErrorStatusMonitor getErrorStatusMonitor() {
		return new ErrorStatusMonitor(this,	getSupportFragmentManager());
	}

	@Override
	protected void onResume() {
		super.onResume();

		_dataBus.register(this);
		_busListenerSet.subscribe();
		// Runs on every resume, so a page view is recorded again each time the screen returns to
		// the foreground.
		trackPageView(_analyticsUtility);
	}
	
	@Override 
    protected void onPostResume() {
		super.onPostResume();

		_busListenerSet.onPostResume();
    }

	@Override
	protected void onPause() {
		super.onPause();

		_dataBus.unregister(this);
		_busListenerSet.unsubscribe();
	}

	@Override
	public void setContentView(int resourceId) {
		setContentView(resourceId, true);
	}

	protected void setContentView(int resourceId, boolean addWrapper) {
		if (addWrapper) {
			super.setContentView(R.layout.root_layout_unauthenticated);
			// The subclass layout is inflated into this stub so that it sits inside the shared
			// root layout, and only the inflated part is normalized.
			ViewStub stub = (ViewStub) findViewById(R.id.container_viewstub);
			stub.setLayoutResource(resourceId);
			View inflated = stub.inflate();
			LayoutUtility.normalizeLayout(inflated);
		}
		else {
			super.setContentView(resourceId);
			LayoutUtility.normalizeLayout(getWindow().getDecorView());
		}

		// Hook called after either path, once the content views exist.
		onContentComplete();
	}

	protected void onContentComplete() {
	}

	protected PreferenceStore getPreferences() {
		return new PreferenceStore(this);
	}

	private void configureWorker() {
		_worker = Worker.getInstance(getApplicationContext());
	}

	protected AnalyticsUtility getAnalyticsUtility() {
		return _analyticsUtility;
	}

	protected boolean isLastLoginWithPasscode() {
		return getPreferences().loginUsingPasscode();
	}

	protected void updateLastLogin(boolean passcode) {
		getPreferences().setLoginUsingPasscode(passcode);
	}

	protected void displayMessage(String message) {
		_errorStatusMonitor.displayMessage(message);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean shouldHandle = true;
		switch (item.getItemId()) {
		// action bar home button
		case android.R.id.home:
			// The home button closes this screen and the event is reported as handled.
			this.finish();
			break;
		default:
			shouldHandle = super.onOptionsItemSelected(item);
			break;
		}
		return shouldHandle;
	}

	@Override
	public Worker getWorker() {
		return _worker;
	}

	protected abstract void trackPageView(AnalyticsUtility analyticsUtility);
}
