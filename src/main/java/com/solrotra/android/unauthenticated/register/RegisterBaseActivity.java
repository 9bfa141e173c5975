/*
 * Shared base for the registration screens, carrying the card identifier and credentials gathered
 * so far from one step to the next. onCreate restores both values, and populateIntent copies
 * whichever are set into the intent that opens the next step. onActivityResult passes a
 * DATA_CHANGED result from a REGISTER child straight back to this activity's caller. Each step
 * opens the next with REGISTER, so such a result is handed back through every open step in turn.
 */
package com.solrotra.android.unauthenticated.register;

import android.content.Intent;
import android.os.Bundle;

import com.solrotra.android.communication.Wellknown.RequestCode;
import com.solrotra.android.communication.Wellknown.ResultCode;
import com.solrotra.android.entity.CardIdentifier;
import com.solrotra.android.entity.Credentials;
import com.solrotra.android.unauthenticated.BaseUnsecuredActivity;

public abstract class RegisterBaseActivity extends BaseUnsecuredActivity {
	// members
	protected CardIdentifier _cardIdentifier;

	protected Credentials _credentials;

	// lifecycle
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = this.getIntent();
		Bundle intentBundle = null;
		if (intent != null) {
			intentBundle = intent.getExtras();
		}

		// load saved registration state, falling back to the intent extras
		_cardIdentifier = getCardIdentifierFromBundle(savedInstanceState);
		if (_cardIdentifier == null) {
			_cardIdentifier = getCardIdentifierFromBundle(intentBundle);
		}

		_credentials = getCredentialsFromBundle(savedInstanceState);
		if (_credentials == null) {
			_credentials = getCredentialsFromBundle(intentBundle);
		}
	}

	private CardIdentifier getCardIdentifierFromBundle(Bundle bundle) {
		CardIdentifier result = null;
		if (bundle != null) {
			if (bundle.containsKey("REGISTER_CARD_IDENTITY")) {
				// The stored value is cast without a type check, so a value of another type under
				// this key throws ClassCastException.
				result = (CardIdentifier) (bundle.get("REGISTER_CARD_IDENTITY"));
			}
		}
		return result;
	}

	private Credentials getCredentialsFromBundle(Bundle bundle) {
		Credentials result = null;
		if (bundle != null) {
			if (bundle.containsKey("REGISTER_CREDENTIALS")) {
				result = (Credentials) (bundle.get("REGISTER_CREDENTIALS"));
			}
		}
		return result;
	}

	// overridable
	protected void populateIntent(Intent intent) {
		// Null fields are left out, so the next step finds no key and its own lookup returns null.
		if (_cardIdentifier != null) {
			intent.putExtra("REGISTER_CARD_IDENTITY", _cardIdentifier);
		}

		if (_credentials != null) {
			intent.putExtra("REGISTER_CREDENTIALS", _credentials);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// propagate a registration failure up to the caller
		if ((requestCode == RequestCode.REGISTER) && (resultCode == ResultCode.DATA_CHANGED)) {
			setResult(resultCode, data);
			finish();
		}
	}
}
