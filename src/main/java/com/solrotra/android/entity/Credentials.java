/*
 * Holds login and registration input and checks it through inner validator classes, each a
 * BaseValidator whose validate() reads the enclosing object's Username, Password and Passcode at
 * call time and records messages through checkHasValue, addError and checkLengthEquals. Because
 * the validators are inner classes, each one is built from a Credentials instance, as in creds.new
 * PasswordLoginValidator(), and it sees any later changes to that instance's fields.
 */
package com.solrotra.android.entity;

import com.solrotra.android.util.RegExHelper;

import java.io.Serializable;

public class Credentials extends BaseEntity implements Serializable {
	private static final long serialVersionUID = -108163353958403932L;
	private static final String JSON_USERNAME = "Username";
	private static final String JSON_PASSWORD = "Password";
	private static final String JSON_PASSCODE = "Passcode";
	private static final String JSON_DEVICE = "Device";
	private static final String TAG = "CREDENTIALS";

	public Credentials() {
	}

	public String Username;
	public String Password;
	public String Passcode;
	public Device Device;
	
	/**
	 * Checks only Username; Password and Passcode are ignored.
	 */
	public class UsernameChangeValidator extends BaseValidator {
		@Override
		public void validate() {
			checkHasValue(Username, "Username is not entered");
			if (!RegExHelper.validateUsername(Username))
				addError("Username is invalid");
		}
	}

	public class PasswordLoginValidator extends BaseValidator {
		@Override
		public void validate() {
			checkHasValue(Username, "Username is not entered");
			if(!RegExHelper.validateUsername(Username))
				addError("Username is invalid");
			checkHasValue(Password, "Password is not entered");
			if(!RegExHelper.validatePassword(Password))
				addError("Password is invalid");
		}
	}
	
	/**
	 * Checks only Passcode, against a length of 4.
	 */
	public class PasscodeLoginValidator extends BaseValidator {
		@Override
		public void validate() {
			checkHasValue(Passcode, "Login Passcode is not entered");
			checkLengthEquals(Passcode, 4, "Login Passcode is invalid");
		}
	}
	
	public class RegistrationValidator extends PasswordLoginValidator {
		private final String _confirmPassword;

		public RegistrationValidator(String confirmPassword) {
			_confirmPassword = confirmPassword;
		}

		@Override
		public void validate() {
			// The username and password checks run first, so their messages come before the
			// confirmation messages.
			super.validate();

			checkHasValue(_confirmPassword, "Password confirmation not entered");
			// A null confirmation is reported by checkHasValue alone; the null guard keeps equals
			// from being called on it.
			if (_confirmPassword != null && !_confirmPassword.equals(Password))
				addError("Password does not match");
		}
	}

	public class PasswordChangeValidator extends RegistrationValidator {
		private final String _confirmPassword;

		public PasswordChangeValidator(String confirmPassword) {
			super(confirmPassword);
			_confirmPassword = confirmPassword;
		}
		
		/**
		 * Replaces the inherited checks without calling super, so Username is not validated here,
		 * only Password and its confirmation.
		 */
		@Override
		public void validate() {
			checkHasValue(Password, "Password is not entered");
			if(!RegExHelper.validatePassword(Password))
				addError("Password is invalid");
			
			checkHasValue(_confirmPassword, "Password confirmation not entered");
			if (_confirmPassword != null && !_confirmPassword.equals(Password))
				addError("Password does not match");
		}
	}
}
