/*
 * Validates form input against precompiled patterns that must match the whole string. Each
 * validator treats null or empty input as valid, so required-field checks must be done elsewhere.
 */
package com.solrotra.android.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegExHelper {
  private static final Pattern _emailRegEx = Pattern.compile("^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,4}$");

  /**
   * Exactly ten characters from digits, dots and hyphens, so separators count toward the ten:
   * "5551234567" passes and "555-123-4567" (twelve characters) does not.
   */
  private static final Pattern _phoneRegEx = Pattern.compile("^[0-9.-]{10}$");

  /**
   * Five digits, optionally followed by four more with an optional hyphen, so "12345",
   * "12345-6789" and "123456789" all pass.
   */
  private static final Pattern _zipRegEx = Pattern.compile("^[0-9]{5}-?([0-9]{4})?$");
  /**
   * Each hyphen is optional on its own, so "123-456789" and "123456789" both pass.
   */
  private static final Pattern _ssnRegEx = Pattern.compile("^[0-9]{3}-?[0-9]{2}-?[0-9]{4}$");
  private static final Pattern _usernameRegEx1 = Pattern.compile("^(?!^\\d{16}$).*$"); // (Do not support 16-digit usernames. Are you using your card number by mistake?)
  private static final Pattern _usernameRegEx2 = Pattern.compile("^[\\w]{6,32}$"); // Must be from 6-32 characters and contain only numbers, letters, and underscores.
  private static final Pattern _passwordRegEx = Pattern.compile("(?=^.{6,25}$)(?=.*[a-z])(?=.*[A-Z]).*"); //At least 6 to 25 characters long, and contain an uppercase and lowercase letter.

  /**
   * Exactly three digits. A four-digit code fails.
   */
  private static final Pattern _cvvRegEx = Pattern.compile("^[0-9]{3}$");
  /**
   * Sixteen digits in groups of four, with each hyphen optional.
   */
  private static final Pattern _cardnumberRegEx = Pattern.compile("^[0-9]{4}-?[0-9]{4}-?[0-9]{4}-?[0-9]{4}$");

  public static boolean validateEmailAddress(String emailAddress) {
    boolean isValid;
    if (Strings.isNullOrEmpty(emailAddress)) {
      isValid = true;
    } else {
      Matcher matcher1 = _emailRegEx.matcher(emailAddress);
      isValid = matcher1.matches();
    }

    return isValid;
  }

  public static boolean validatePhoneNumber(String phoneNumber) {
    boolean isValid = false;
    if (Strings.isNullOrEmpty(phoneNumber)) {
      isValid = true;
    } else {
      Matcher matcher1 = _phoneRegEx.matcher(phoneNumber);
      isValid = matcher1.matches();
    }
    return isValid;
  }

  public static boolean validateZipCode(String zipCode) {
    boolean isValid = false;
    if (Strings.isNullOrEmpty(zipCode)) {
      isValid = true;
    } else {
      Matcher matcher1 = _zipRegEx.matcher(zipCode);
      isValid = matcher1.matches();
    }
    return isValid;
  }

  public static boolean validateSSN(String ssn) {
    boolean isValid = false;
    if (Strings.isNullOrEmpty(ssn)) {
      isValid = true;
    } else {
      Matcher matcher1 = _ssnRegEx.matcher(ssn);
      isValid = matcher1.matches();
    }
    return isValid;
  }

  public static boolean validateUsername(String username) {
    boolean isValid = true;
    // Both patterns must match. "1234567890123456" meets the 6-32 word-character rule but fails
    // the sixteen-digit exclusion. Java's \w is ASCII only here, so accented letters are rejected.
    if (!Strings.isNullOrEmpty(username)) {
      Matcher matcher1 = _usernameRegEx1.matcher(username);
      Matcher matcher2 = _usernameRegEx2.matcher(username);

      if (!matcher1.matches() || !matcher2.matches()) {
        isValid = false;
      }
    }
    return isValid;
  }

  public static boolean validatePassword(String password) {
    boolean isValid;
    if (Strings.isNullOrEmpty(password)) {
      isValid = true;
    } else {
      Matcher passwordMatcher = _passwordRegEx.matcher(password);
      isValid = passwordMatcher.matches();
    }

    return isValid;
  }

  public static boolean validateCVV(String cvv) {
    boolean isValid;
    if (Strings.isNullOrEmpty(cvv)) {
      isValid = true;
    } else {
      Matcher cvvMatcher = _cvvRegEx.matcher(cvv);
      isValid = cvvMatcher.matches();
    }

    return isValid;
  }

  public static boolean validateCardNumber(String cardNumber) {
    boolean isValid;
    if (Strings.isNullOrEmpty(cardNumber)) {
      isValid = true;
    } else {
      Matcher cardNumberMatcher = _cardnumberRegEx.matcher(cardNumber);
      isValid = cardNumberMatcher.matches();
    }

    return isValid;
  }
}
