/*
 * Base for the app's signed-in screens. It builds a progress dialog that is shown as soon as the
 * screen is created, and checks the worker's login on create and again on every later resume. It
 * also provides the shared slide-out menu, header controls, error and message dialogs, and logout.
 * Subclasses call findChildren before wireEvents, because wireEvents uses the views found there,
 * and dismiss the progress dialog directly or through displayError or displayMessage. A failed
 * login check, error code 4 or 5, and a user logout all end in showReLogin.
 */
package com.solrotra.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrotra.android.communication.WorkResult;
import com.solrotra.android.communication.WorkResultListener;
import com.solrotra.android.communication.Worker;
import com.solrotra.android.communication.exception.AuthenticationException;
import com.solrotra.android.ui.helper.CustomDialog;
import com.solrotra.android.util.Log;
import com.solrotra.android.util.Tracking;

public class BaseActivity extends Activity {
	private static final String TAG = "BaseActivity";

	/**
	 * Created and shown in onCreate before any subclass code runs; displayError, displayMessage
	 * and userLoggedOut dismiss it, and logout shows it again.
	 */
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

	/**
	 * True only between onCreate and the first onResume, so the login check that onCreate just ran
	 * is not repeated on that first resume, which would show a second error dialog.
	 */
	private boolean _justCreated;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Tracking must exist before configureWorker runs, because a failed login check records a
		// timeout event through it.
		_tracking = new Tracking(this);
		_progressDialog = new ProgressDialog(this);
		_progressDialog.setIndeterminate(true);
		_progressDialog.setTitle("Loading.");
		_progressDialog.setMessage("Please wait...");

		_progressDialog.show();

		configureWorker();
		_justCreated = true;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs again on every later resume, so a session that expired while the app was in the
		// background is caught here.
		if (!_justCreated) {
			configureWorker();
		}
		_justCreated = false;
	}

	/**
	 * findViewById returns null for an id the current layout lacks; wireEvents tolerates that only
	 * for the home button, and setTitle only for the title view.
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

		if (_dashboard != null) {
			_dashboard.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					loadDashboard();
				}
			});
		}
	}

	/**
	 * Fetches the worker and, if it is not logged in, records a timeout logout and shows an error
	 * dialog. The screen stays open until the user acknowledges that dialog, which then calls
	 * showReLogin.
	 */
	private void configureWorker() {
		_worker = Worker.getInstance(this);
		if (!_worker.isLoggedIn()) {
			_tracking.trackEvent("security", "logout", "by timeout", 1);

			Log
					.e(TAG,
							"Trying to configure the worker on a secure screen when we're not logged in.");

			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			AuthenticationException error = new AuthenticationException();
			builder.setTitle("Error");
			builder.setMessage(error.getErrorMessage());
			builder.setPositiveButton(R.string.alert_ack,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							showReLogin();
						}
					});
			CustomDialog dialog = builder.create();
			dialog.show();
		}
	}

	/**
	 * Dismisses the progress dialog first so it does not sit over the error. The final parameter
	 * keeps the error code for the button handler, so the re-login check runs only after the user
	 * acknowledges the message.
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

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing LoginActivity in the task,
	 * and finish() removes this screen as well; RETURN_TO_SENDER is passed to LoginActivity as a
	 * true boolean extra.
	 */
	protected void showReLogin() {
		Log.i(TAG, "Redirecting user to the login screen");
		Intent loginIntent = new Intent(this, LoginActivity.class);
		loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		loginIntent.putExtra("RETURN_TO_SENDER", true);
		startActivity(loginIntent);
		finish();
	}

	/**
	 * The title is always "Error", even for messages that are not errors. Returns the dialog shown.
	 */
	protected CustomDialog displayMessage(String message) {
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
		return dialog;
	}

	/**
	 * The hardware menu key toggles the in-layout menu and is reported as handled; every other key
	 * goes to the default Activity handling.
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

		// AlertDialog's constructor is protected, so an empty anonymous subclass is needed to
		// create it here. Only the OK button leads on to logout; Cancel just closes the dialog.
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
	 * Shows progress and hands the logout to the worker; its listener calls userLoggedOut, which
	 * ignores the result and always goes to the login screen.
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

	protected void userLoggedOut(WorkResult<Boolean> workResult) {
		_progressDialog.dismiss();
		_tracking.trackEvent("security", "logout", "by user", 1);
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

	/**
	 * Passes the target card to SendMoneyActivity as the long extra CARD_ID.
	 */
	protected void loadSendMoney(long targetCardId) {
		Log.v(TAG, "Loading Send money Screen");
		Intent sendMoneyIntent = new Intent(this, SendMoneyActivity.class);
		sendMoneyIntent.putExtra("CARD_ID", targetCardId);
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

	/**
	 * CLEAR_TOP returns to an existing DashboardActivity in the task and closes the screens above
	 * it, rather than adding another dashboard on top.
	 */
	protected void loadDashboard() {
		Log.v(TAG, "Load Dashboard");
		Intent dashboardIntent = new Intent(this, DashboardActivity.class);
		dashboardIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(dashboardIntent);
	}

	/**
	 * The toast is shown before tracking, and any exception from tracking is swallowed, so a
	 * tracking failure never reaches the caller.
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

	public void alertMessage(String message) {
		int duration = 300;

		Toast notifyError = Toast.makeText(this, message, duration);
		notifyError.show();
	}

	// CHROME
	protected void setTitle(String title) {
		if (_title != null) {
			_title.setText(title);
		}
	}

	/**
	 * Unlike setTitle there is no null check, so a layout calling either overload must contain
	 * action_button; the button is made visible here, so it can start hidden in the layout.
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
