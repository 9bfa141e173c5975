/*
 * Acts as the landing screen after sign-in. It shows four buttons, and each opens a section
 * through a loader inherited from BaseActivity. The inherited action button logs out, and the back
 * key asks whether to log out instead of leaving the screen. findChildren must run before
 * wireEvents, because the listeners attach to the buttons it looks up.
 */
package com.solrotra.android;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.solrotra.android.util.Log;

public class DashboardActivity extends BaseActivity {

	private static final String TAG = "DashboardActivity";

	private Button _cards;
	private Button _send_money;
	private Button _security;
	private Button _contacts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dashboard);
		findChildren();
		wireEvents();
		setTitle(getResources().getString(R.string.dashboard));

		_tracking.trackPage("dashboard");

		// The inherited progress dialog is dismissed once the layout and listeners are in place.
		_progressDialog.dismiss();
		Log.v(TAG, "Loaded Dashboard successfully!");
	}

	@Override
	protected void findChildren() {
		super.findChildren();
		_cards = (Button) findViewById(R.id.dashboard_cards_button);
		_send_money = (Button) findViewById(R.id.dashboard_transfers_button);
		_security = (Button) findViewById(R.id.dashboard_security_button);
		_contacts = (Button) findViewById(R.id.dashboard_contacts_button);
	}

	@Override
	protected void wireEvents() {
		super.wireEvents();

		_cards.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadCards();
			}
		});

		_send_money.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadSendMoney();
			}
		});

		_security.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadSecurity();
			}
		});

		_contacts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadContacts();
			}
		});

		// _action comes from the base class, and here it is bound to logout rather than to any
		// section.
		_action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logout();
			}
		});
	}

	/** override the onkeydown event to prompt for logout */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Returning true consumes the back press, so the default back handling never runs. All
		// other keys fall through to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			promptUserForLogout();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}
