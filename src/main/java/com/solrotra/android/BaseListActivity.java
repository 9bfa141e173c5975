/*
 * List-screen counterpart of BaseActivity built on ListActivity, with most of the same menu,
 * header, error, message and logout helpers. onCreate checks the login before it creates and shows
 * the progress dialog. A failed check starts LoginActivity at once, without a dialog and without
 * finishing this screen, and unlike BaseActivity the check is not repeated on resume. Each resume
 * instead installs a slide-in layout animation on the list. Cancelling the progress dialog calls
 * progressDialogCanceled, an empty hook that subclasses can override.
 */
package com.solrotra.android;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrotra.android.communication.WorkResult;
import com.solrotra.android.communication.WorkResultListener;
import com.solrotra.android.communication.Worker;
import com.solrotra.android.ui.helper.CustomDialog;
import com.solrotra.android.util.Log;
import com.solrotra.android.util.Tracking;

public class BaseListActivity extends ListActivity {
	private static final String TAG = "BaseListActivity";

	protected ProgressDialog _progressDialog;
	protected Worker _worker;
	protected Tracking _tracking;

	// Menu options
	protected Button _menu_cards;
	protected Button _menu_send_money;
	protected Button _menu_security;
	protected Button _menu_contacts;
	protected Button _menu_logout;

	// Header elements
	protected TextView _title;
	protected ImageButton _action;
	protected LinearLayout _menu;
	protected ImageButton _dashboard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Tracking is created first because configureWorker records a timeout event through it.
		_tracking = new Tracking(this);

		// Runs before the progress dialog exists, so even when the login check fails, the dialog
		// is still created and shown afterwards.
		configureWorker();

		_progressDialog = new ProgressDialog(this);
		_progressDialog.setIndeterminate(true);
		_progressDialog.setTitle("Loading.");
		_progressDialog.setMessage("Please wait...");
		// A dialog is cancelable by default, so the back key can close it while a request is still
		// running; the listener lets a subclass react to that.
		_progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				progressDialogCanceled();
			}
		});
		
		_progressDialog.show();
	}

	/**
	 * Does nothing by default; a subclass overrides it to act when the user cancels the progress
	 * dialog.
	 */
	protected void progressDialogCanceled() {
		
	}
	
	/**
	 * Missing ids yield null here; only setTitle checks its view for null in this class.
	 */
	protected void findChildren() {
		_menu_cards = (Button) findViewById(R.id.menu_cards);
		_menu_send_money = (Button) findViewById(R.id.menu_send_money);
		_menu_security = (Button) findViewById(R.id.menu_security);
		_menu_contacts = (Button) findViewById(R.id.menu_contacts);
		_menu_logout = (Button) findViewById(R.id.menu_logout);
		_title = (TextView) findViewById(R.id.title);
		_action = (ImageButton) findViewById(R.id.action_button);
		_menu = (LinearLayout) findViewById(R.id.menu);
		_dashboard = (ImageButton) findViewById(R.id.home_button);

	}

	/**
	 * Unlike BaseActivity, the home button is not null-checked, so every list layout using this
	 * must contain home_button as well as all five menu buttons.
	 */
	protected void wireEvents() {
		_menu_cards.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadCards();
				_menu.setVisibility(View.GONE);
			}
		});

		_menu_send_money.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadSendMoney();
				_menu.setVisibility(View.GONE);
			}
		});
		_menu_security.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadSecurity();
				_menu.setVisibility(View.GONE);
			}
		});
		_menu_contacts.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadContacts();
				_menu.setVisibility(View.GONE);
			}
		});
		_menu_logout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				promptUserForLogout();
				_menu.setVisibility(View.GONE);
			}
		});

		_dashboard.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadDashboard();
			}
		});
	}

	/**
	 * Builds a new LayoutAnimationController from list_item_animation on each resume, so the rows
	 * animate in whenever the list next lays them out.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		Animation slide_in_from_right = AnimationUtils.loadAnimation(this,
				R.anim.list_item_animation);

		LayoutAnimationController controller = new LayoutAnimationController(
				slide_in_from_right);

		getListView().setLayoutAnimation(controller);
	}

	/**
	 * Unlike BaseActivity no dialog is shown and this screen is not finished; LoginActivity is
	 * started straight away with CLEAR_TOP and the RETURN_TO_SENDER extra.
	 */
	private void configureWorker() {
		_worker = Worker.getInstance(this);
		if (!_worker.isLoggedIn()) {
			_tracking.trackEvent("security", "logout", "timeout", 1);
			Log
					.e(TAG,
							"Trying to configure the worker on a secure screen when we're not logged in.");

			Intent loginIntent = new Intent(this, LoginActivity.class);
			loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			loginIntent.putExtra("RETURN_TO_SENDER", true);
			startActivity(loginIntent);
		}
	}

	/**
	 * Same flow as BaseActivity.displayError: dismiss the progress dialog, show the message, and
	 * re-login only after the user acknowledges an error code of 4 or 5.
	 */
	protected void displayError(final WorkResult<?> workResult) {
		_progressDialog.dismiss();

		CustomDialog.Builder builder = new CustomDialog.Builder(this);

		Log.e(TAG, "Displaying error:" + workResult.ErrorCode + ":"
				+ workResult.ErrorMessage);

		builder.setTitle("Error");
		builder.setMessage(workResult.ErrorMessage);
		builder.setPositiveButton(R.string.alert_ack,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						// These error codes require the user to log in again
						if (workResult.ErrorCode == 5
								|| workResult.ErrorCode == 4) {
							showReLogin();
						}
					}
				});
		CustomDialog dialog = builder.create();
		dialog.show();
	}

	protected void showReLogin() {
		Log.i(TAG, "Redirecting user to the login screen");
		Intent loginIntent = new Intent(this, LoginActivity.class);
		loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		loginIntent.putExtra("RETURN_TO_SENDER", true);
		startActivity(loginIntent);
		finish();
	}

	/**
	 * Returns nothing, unlike the BaseActivity version, and likewise titles every message "Error".
	 */
	protected void displayMessage(String message) {
		_progressDialog.dismiss();

		CustomDialog.Builder builder = new CustomDialog.Builder(this);

		builder.setTitle("Error");
		builder.setMessage(message);
		builder.setPositiveButton(R.string.alert_ack,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		CustomDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * The hardware menu key toggles the in-layout menu and is consumed; other keys fall through to
	 * ListActivity's handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			toggleMenu();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	public void toggleMenu() {
		if (_menu.getVisibility() == View.GONE) {
			_menu.setVisibility(View.VISIBLE);
		} else {
			_menu.setVisibility(View.GONE);
		}
	}

	protected void promptUserForLogout() {

		// AlertDialog's constructor is protected, so an empty anonymous subclass is used to create
		// it; only OK goes on to logout.
		final AlertDialog logoutOption = new AlertDialog(this) {
		};
		logoutOption.setMessage("Do you want to log out?");

		logoutOption.setButton("Cancel", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface arg0, int arg1) {
				logoutOption.dismiss();
			}
		});

		logoutOption.setButton2("OK", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface arg0, int arg1) {
				logoutOption.dismiss();
				logout();
			}

		});

		logoutOption.show();
	}

	/**
	 * Shows progress and passes the logout to the worker; userLoggedOut runs from its listener.
	 */
	protected void logout() {
		_progressDialog.show();

		WorkResultListener<Boolean> logoutListener = new WorkResultListener<Boolean>() {
			@Override
			protected void workResult(WorkResult<Boolean> workResult) {
				super.workResult(workResult);
				userLoggedOut(workResult);
			}
		};

		_worker.logout(logoutListener);
	}

	/**
	 * Unlike BaseActivity no tracking event is recorded here; the result is ignored and the user
	 * always goes to login.
	 */
	protected void userLoggedOut(WorkResult<Boolean> workResult) {
		_progressDialog.dismiss();
		showReLogin();
	}

	protected void loadCards() {
		Log.v(TAG, "Showing card list");
		Intent cardListIntent = new Intent(this, CardListActivity.class);
		startActivity(cardListIntent);
	}

	protected void loadSendMoney() {
		Log.v(TAG, "Loading Send money Screen");
		Intent sendMoneyIntent = new Intent(this, SendMoneyActivity.class);
		startActivity(sendMoneyIntent);
	}

	protected void loadSecurity() {
		Log.v(TAG, "Loading Security Screen");
		Intent securityIntent = new Intent(this, SecurityActivity.class);
		startActivity(securityIntent);
	}

	protected void loadContacts() {
		Log.v(TAG, "Loading Contacts Screen");
		Intent contactsIntent = new Intent(this, ContactListActivity.class);
		startActivity(contactsIntent);
	}

	protected void loadDashboard() {
		Log.v(TAG, "Load Dashboard");
		Intent dashboardIntent = new Intent(this, DashboardActivity.class);
		dashboardIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(dashboardIntent);
	}

	/**
	 * The toast is shown first and tracking exceptions are swallowed, so a tracking failure never
	 * reaches the caller.
	 */
	public void comingSoon(String feature) {
		int duration = 300;

		Toast notifyError = Toast.makeText(this, "Feature coming soon",
				duration);
		notifyError.show();

		try {
			Class<?> cls = this.getClass();
			_tracking.trackEvent("ComingSoon", feature, cls.getName(), 1);
		} catch (Exception e) {

		}
	}

	// CHROME
	protected void setTitle(String title) {
		if (_title != null) {
			_title.setText(title);
		}
	}

	/**
	 * No null check, so a list layout calling this must contain action_button; the button is made
	 * visible here.
	 */
	protected void setActionButton(Drawable drawable) {
		_action.setImageDrawable(drawable);
		_action.setVisibility(View.VISIBLE);
	}

	protected void setActionButton(int resource) {
		_action.setImageResource(resource);
		_action.setVisibility(View.VISIBLE);
	}
}
