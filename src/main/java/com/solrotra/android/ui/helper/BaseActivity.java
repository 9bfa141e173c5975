/*
 * Shared base for signed-in screens: it redirects to login when the worker is not logged in and
 * keeps the login alive while a screen is visible. onCreate injects dependencies, checks the
 * login, gives the worker this context, builds a set of bus listeners for network and error
 * status, and styles the action bar title. onResume and onPause form a pair: resume registers on
 * the bus and starts a Timer that renews the login or logs out; pause cancels that Timer and
 * unregisters. setContentView wraps each layout in a root layout that may hold a side drawer,
 * injects views, then calls onContentComplete. The home button toggles the drawer on top-level
 * screens and finishes the activity on others.
 */
package com.solrotra.android.ui.helper;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.solrotra.android.R;
import com.solrotra.android.SolrotraApplication;
import com.solrotra.android.communication.IWorkerProvider;
import com.solrotra.android.communication.Wellknown.RequestCode;
import com.solrotra.android.communication.Wellknown.WorkerErrorCodes;
import com.solrotra.android.communication.WorkResult;
import com.solrotra.android.communication.Worker;
import com.solrotra.android.communication.exception.AuthenticationException;
import com.solrotra.android.entity.BaseValidator;
import com.solrotra.android.ui.account.CardListActivity;
import com.solrotra.android.ui.contact.ContactListActivity;
import com.solrotra.android.ui.dialog.CustomDialogFragment;
import com.solrotra.android.ui.profile.ResolveRestrictedUserActvity;
import com.solrotra.android.ui.profile.SecurityActivity;
import com.solrotra.android.unauthenticated.login.LoginActivity;
import com.solrotra.android.util.AnalyticsUtility;
import com.solrotra.android.util.BusListenerSet;
import com.solrotra.android.util.LayoutUtility;
import com.solrotra.android.util.Log;
import com.solrotra.android.util.PreferenceStore;
import com.squareup.otto.Bus;

import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

/**
 * Provides the common activity functions.
 */
public abstract class BaseActivity extends SherlockFragmentActivity implements IWorkerProvider, ErrorStatusMonitor.ErrorListener {

    private static final String TAG = "BaseActivity";

    /**
     * Repeat period of the login renewal timer: 4 × 60 × 1000 = 240000 ms.
     */
    public static final int FOUR_MINUTES_IN_MS = 240000;

    /**
     * Package-private so the members injector in this package can assign these fields directly;
     * they are null until injection runs in onCreate.
     */
    @Inject Worker _worker;
    @Inject Bus _dataBus;
    @Inject PreferenceStore _preferenceStore;
    @Inject AnalyticsUtility _analyticsUtility;
    @Inject FontManager _fontManager;

    @InjectView(R.id.navigation_drawer_layout) @Optional DrawerLayout _navigationDrawerLayout;
    @InjectView(R.id.side_navigation_layout) @Optional View _sideNavigationLayout;

    /**
     * Set once configureWorker starts the re-login path, so later calls return early and the
     * redirect happens at most once per instance.
     */
    private boolean _closing = false;
    private BusListenerSet _busListenerSet;
    /**
     * Cache for isTopLevelActivity; null means the theme has not been read yet.
     */
    Boolean _isTopLevel = null;


    /**
     * Called at the end of every onResume, so each return to the screen counts as a page view.
     */
    protected abstract void trackPageView(AnalyticsUtility analyticsUtility);

    protected AnalyticsUtility getAnanlyticsUtility() {
        return _analyticsUtility;
    }

    /**
     * Opens the drawer once as a hint, only if the user has never opened it and it has not been
     * shown before; the stored flag keeps this from repeating.
     */
    protected void bounceDrawer() {
        if (!_preferenceStore.hasUsedDrawer() && !_preferenceStore.hasBouncedDrawer() && _navigationDrawerLayout != null) {
            _navigationDrawerLayout.openDrawer(_sideNavigationLayout);
            _preferenceStore.setBouncedDrawer(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before configureWorker, which reads the injected _worker.
        SolrotraApplication.inject(this, this);

        // With false no dialog is shown: if not logged in, the login screen starts and this
        // activity finishes.
        configureWorker(false);
        _worker.setContext(this);
        SolrotraApplication.inject(this, this);

        // Start watching for login/network errors
        _busListenerSet = new BusListenerSet(_dataBus);
        // The monitors receive bus events only while subscribed, which happens between onResume
        // and onPause.
        _busListenerSet.addListener(new NetworkStatusMonitor(getSupportFragmentManager()));
        _busListenerSet.addListener(new ErrorStatusMonitor(this, getSupportFragmentManager(), this));

        // Set font for title of each activity
        if (getSupportActionBar() != null) {
            // getIdentifier returns 0 when the platform has no native action bar title id, so the
            // ActionBarSherlock title id is used instead.
            int actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
            if (actionBarTitleId == 0) {
                actionBarTitleId = R.id.abs__action_bar_title;
            }

            // The title view may not exist in this window, hence the null check before styling.
            TextView title = ((TextView) findViewById(actionBarTitleId));
            if (title != null) {
                Typeface typeface = _fontManager.getTypeface(Typeface.BOLD);
                title.setTypeface(typeface);
                // setTextSize(float) takes scaled pixels, so the title is 22sp.
                title.setTextSize(22);
            }

            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause undoes these two steps in reverse order.
        _dataBus.register(this);
        _busListenerSet.subscribe();

        configureWorker(false);

        // Checks right away on resume; if the login has expired while paused, the user is sent to
        // login without waiting for the timer.
        if (getWorker().isLoggedIn()) {
            getWorker().renewLogin();
        } else {
            if (_loginTimer != null) {
                _loginTimer.cancel();
            }
            logout();
        }

        // Repeats the same check on each timer tick; it is posted through runOnUiThread because a
        // TimerTask runs on the Timer's background thread.
        final Runnable loginRefreshRunnable = new Runnable() {
            @Override
            public void run() {
                if (getWorker().isLoggedIn()) {
                    getWorker().renewLogin();
                } else {
                    if (_loginTimer != null) {
                        _loginTimer.cancel();
                    }

                    logout();
                }
            }
        };

        // A fresh Timer is needed on each resume because onPause cancels the old one, and a
        // cancelled Timer cannot schedule again.
        _loginTimer = new Timer();

        _loginTimerRunnable = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(loginRefreshRunnable);
            }
        };

        // The first renewal comes at 75% of the token timeout, which schedule reads as
        // milliseconds; e.g. 300000 gives 225000 ms, then every 240000 ms after that. The cast
        // drops any fraction.
        int timeToFirstRefresh = (int)(getWorker().getIdentityTokenTimeout() * 0.75);
        _loginTimer.schedule(_loginTimerRunnable, timeToFirstRefresh, FOUR_MINUTES_IN_MS);

        trackPageView(_analyticsUtility);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        _busListenerSet.onPostResume();
    }

    /**
     * Every plain setContentView call gets the wrapped layout.
     */
    @Override
    public void setContentView(int layoutResID) {
        setContentView(layoutResID, true);
    }

    protected void setContentView(int layoutResID, boolean wrapContent) {
        if (wrapContent) {
            // Requires root_layout to contain a ViewStub with id container_viewstub; the requested
            // layout takes the stub's place.
            super.setContentView(R.layout.root_layout);

            final ViewStub popupStub = (ViewStub) findViewById(R.id.container_viewstub);
            popupStub.setLayoutResource(layoutResID);
            View inflatedView = popupStub.inflate();
            // Only the inflated subtree is normalized here; the unwrapped branch normalizes the
            // whole decor view instead.
            LayoutUtility.normalizeLayout(inflatedView);
        } else {
            super.setContentView(layoutResID);
            LayoutUtility.normalizeLayout(getWindow().getDecorView());
        }

        // Runs after the content is in place so the drawer views can be found; optional views that
        // are missing stay null.
        ButterKnife.inject(this);

        if (_navigationDrawerLayout != null) {
            // The listener only reports drawer opens to analytics as the "sideMenu" page.
            _navigationDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
                @Override public void onDrawerSlide(View view, float v) { }
                @Override
                public void onDrawerOpened(View view) {
                    getAnanlyticsUtility().trackPage("sideMenu");
                }
                @Override public void onDrawerClosed(View view) { }
                @Override public void onDrawerStateChanged(int i) { }
            });
        }

        onContentComplete();
    }

    /**
     * Hook for subclasses, called at the end of setContentView, after the content view is in
     * place and views are injected.
     */
    protected void onContentComplete() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Assumes onResume created the Timer; cancel stops future ticks and purge drops cancelled
        // tasks from its queue.
        _loginTimer.cancel();
        _loginTimer.purge();
        _busListenerSet.unsubscribe();
        _dataBus.unregister(this);
    }

    /**
     * Empty hooks for subclasses to override.
     */
    protected void findChildren() {}
    protected void wireEvents() {}

    @Override
    public Worker getWorker() {
        return _worker;
    }

    private Timer _loginTimer;
    private TimerTask _loginTimerRunnable;

    /**
     * Returns at once when logged in or already closing. Otherwise it marks the activity as
     * closing, cancels any pending renewal task, and either shows an error dialog whose
     * acknowledge button triggers showReLogin, or calls showReLogin directly. Every call in this
     * class passes false.
     */
    private void configureWorker(boolean displayDialog) {
        if (_worker.isLoggedIn() || _closing) {
            return;
        }

        _closing = true;

        // Null on the first call from onCreate, before any onResume has created a task.
        if (_loginTimerRunnable != null) {
            _loginTimerRunnable.cancel();
        }

        Log.e(TAG, "Trying to configure the worker on a secure screen when we're not logged in.");
        if (displayDialog) {
            try {

                CustomDialogFragment.Builder builder = new CustomDialogFragment.Builder();
                AuthenticationException afe = new AuthenticationException();
                builder.setTitle("Error");
                builder.setMessage(afe.getErrorMessage());
                builder.setPositiveButton(this, R.string.alert_ack, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog,
                            int which)
                    {
                        dialog.dismiss();
                        showReLogin();
                    }
                });
                CustomDialogFragment dlg = builder.createInstance();
                dlg.show(getSupportFragmentManager(), "CustomDialogFragmentTag");
            } catch (Exception ex) {
                Log.e(TAG, "Exception displaying logout dialog", ex);
            }
        } else {
            showReLogin();
        }

    }

    /**
     * acceptButton may be null; the dialog is always dismissed before the optional listener runs.
     */
    protected void displayDialog(String title, String message, final DialogInterface.OnClickListener acceptButton) {
        // Show a dialog.
        CustomDialogFragment.Builder builder = new CustomDialogFragment.Builder();
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(this, R.string.alert_ack, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog,
                                int which)
            {
                dialog.dismiss();
                if (acceptButton != null) {
                    acceptButton.onClick(dialog, which);
                }
            }
        });
        CustomDialogFragment dlg = builder.createInstance();
        dlg.show(getSupportFragmentManager(), "CustomDialogFragmentTag");
    }

    /**
     * Clears activities above any existing login screen, then finishes this one so Back cannot
     * return to it.
     */
    protected void showReLogin() {
        startActivity(getLoginIntent());
        finish();
    }

    /**
     * Joins the lead text and each error with "<br/>" separators; e.g. "Fix:" with errors "a" and
     * "b" gives "Fix:<br/>-a<br/>-b<br/>", shown under the fixed title "Error".
     */
    protected void displayValidationErrors(String messageStart, BaseValidator validator) {
        StringBuilder sb = new StringBuilder();
        sb.append(messageStart);
        sb.append("<br/>");

        for (String error : validator.getErrors()) {
            sb.append("-" + error);
            sb.append("<br/>");
        }

        displayMessage(sb.toString());
    }

    protected void displayMessage(String message) {
        // Show a dialog.
        CustomDialogFragment.Builder builder = new CustomDialogFragment.Builder();

        builder.setTitle("Error");
        builder.setMessage(message);
        builder.setPositiveButton(this, R.string.alert_ack, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog,
                                int which)
            {
                dialog.dismiss();
            }
        });

        CustomDialogFragment dlg = builder.createInstance();
        dlg.show(getSupportFragmentManager(), "CustomDialogFragmentTag");
    }

    protected void displaySuccessMessage(String resultMessage){

        Toast toast = Toast.makeText(this, resultMessage, Toast.LENGTH_SHORT);
        toast.show();
    }

    protected void promptUserForLogout(){

        // Built as an anonymous subclass because the AlertDialog(Context) constructor is
        // protected.
        final AlertDialog logoutOption = new AlertDialog(BaseActivity.this){};
        logoutOption.setMessage("Do you want to log out?");

        logoutOption.setButton("Cancel", new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface arg0, int arg1){

                logoutOption.dismiss();
            }
        });

        logoutOption.setButton2("OK", new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface arg0, int arg1){

                logoutOption.dismiss();
                logout();
            }
        });

        logoutOption.show();
    }

    /**
     * Unlike showReLogin, this sets the "LOGOUT_ACTION" action for the login screen and does not
     * finish this activity itself.
     */
    protected void logout(){

        Intent loginIntent = new Intent(this, LoginActivity.class);
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        loginIntent.setAction("LOGOUT_ACTION");
        startActivity(loginIntent);
    }

    protected void loadCards() {

        Log.v(TAG, "Showing card list");
        Intent intent = new Intent(this, CardListActivity.class);
        startActivity(intent);
    }

    protected void loadSecurity() {

        Log.v(TAG, "Loading Security Screen");
        Intent intent = new Intent(this, SecurityActivity.class);
        startActivity(intent);
    }

    protected void loadContacts() {

        Log.v(TAG, "Loading Contacts Screen");
        Intent intent = new Intent(this, ContactListActivity.class);
        startActivity(intent);
    }

    public void alertMessage(String message) {

        Context context = this;
        int duration = Toast.LENGTH_LONG;
        Toast toast = Toast.makeText(context, message, duration);
        toast.show();
    }

    /**
     * The string resource must be a format with one placeholder; e.g. "Card %s" with "1234" gives
     * "Card 1234".
     */
    protected void setTitle(int format, String value) {

        String message = getResources().getString(format);
        message = String.format(message, value);
        getSupportActionBar().setTitle(message);
    }

    /**
     * Sets the title on the Sherlock action bar rather than the window title.
     */
    @Override
    public void setTitle(int format) {

        String message = getResources().getString(format);
        getSupportActionBar().setTitle(message);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.authenticated_menu, menu);
        return true;
    }

    /**
     * Reads the up indicator drawable from the theme once; only index 0, the library attribute, is
     * read, and -1 means it is unset. A screen counts as top level when that drawable is
     * ic_drawer.
     */
    protected boolean isTopLevelActivity() {
        if (_isTopLevel == null) {
            int[] attrs = new int[] { R.attr.homeAsUpIndicator, android.R.attr.homeAsUpIndicator };
            TypedArray ta = getTheme().obtainStyledAttributes(attrs);
            int homeIndicatorResourcdId = ta.getResourceId(0, -1);
            ta.recycle();
            _isTopLevel = homeIndicatorResourcdId == R.drawable.ic_drawer;
        }

        return _isTopLevel;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
        // On top-level screens with a drawer, home and title toggle the drawer; on any other
        // screen they finish the activity, which acts as "up".
        case android.R.id.home:
        case android.R.id.title:
            if (isTopLevelActivity() && _navigationDrawerLayout != null) {
                if (_navigationDrawerLayout.isDrawerOpen(_sideNavigationLayout)) {
                    _navigationDrawerLayout.closeDrawer(_sideNavigationLayout);
                } else {
                    // Records that the user opened the drawer, so bounceDrawer will not open it
                    // again.
                    _preferenceStore.setUsedDrawer(true);
                    _navigationDrawerLayout.openDrawer(_sideNavigationLayout);
                }
            } else {
                finish();
            }
            break;
        case R.id.menu_logout:
            promptUserForLogout();
            break;
        default:
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Returns a new PreferenceStore on each call, not the injected _preferenceStore.
     */
    protected PreferenceStore getPreferences() {
        return new PreferenceStore(this);
    }

    protected void progressDialogCanceled() { }

    protected PendingIntent getRestrictedUserResolutionIntent(PendingIntent followupAction) {
        // Send execution to restricted users activity to resolve.
        Intent resolveIntent = new Intent(this, ResolveRestrictedUserActvity.class);

        // A follow-up action is optional; without it the intent carries no "FOLLOWUP_ACTION"
        // extra.
        if (followupAction != null)
            resolveIntent.putExtra("FOLLOWUP_ACTION", followupAction);

        // Uses the fixed request code 800 with FLAG_UPDATE_CURRENT, so repeated calls reuse a
        // matching PendingIntent and replace its extras.
        PendingIntent resolveUserIntent = PendingIntent.getActivity(this, RequestCode.RESOLVE_RESTRICTED_USER, resolveIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        return resolveUserIntent;
    }

    protected Intent getLoginIntent() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    protected void showActivity(Class activityClass, Bundle bundle) {
        Intent intent = new Intent(this, activityClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * Same as the other overload, but the result comes back to onActivityResult with requestCode.
     */
    protected void showActivity(Class activityClass, int requestCode, Bundle bundle) {
        Intent intent = new Intent(this, activityClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    protected void dismissProgressDialog() { }

    protected void showProgressDialog() { }

    /**
     * Returns true only when the error is an authentication error, meaning it was handled by
     * logging out.
     */
    @Override
    public boolean onError(WorkResult<?> workResult) {
        // Error code 4 means the login is no longer valid
        boolean forceReLogin = workResult.ErrorCode == WorkerErrorCodes.AUTHENTICATION_ERROR;
        if (forceReLogin) {
            logout();
        }

        return forceReLogin;
    }

    @Override
    public void onErrorDismiss(WorkResult<?> workResult) {
        // Nothing to do here.
    }

}
