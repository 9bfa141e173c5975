/*
 * Collects validation messages for a subclass whose validate method calls the check helpers or
 * addError. isValid and getErrors run validate lazily, and only while no error is stored. The list
 * is never cleared, so once an error is recorded later calls reuse the stored errors without
 * checking again. buildMessage formats those errors as an HTML-style list.
 */
package com.solrotra.android.entity;

import java.util.ArrayList;

public abstract class BaseValidator
{
	private ArrayList<String> _validationErrors = new ArrayList<String>();

	protected void addError(String message)
	{
		_validationErrors.add(message);
	}

	protected void addErrors(BaseValidator validator)
	{
		for (String error : validator.getErrors())
		{
			addError(error);
		}
	}

	/**
	 * Validates only when no errors are stored; for example, a first call that records one error
	 * returns false, and every later call returns false without rerunning validate.
	 */
	public boolean isValid()
	{
		if (_validationErrors.size() == 0)
		{
			validate();
		}
		return _validationErrors.size() == 0;
	}

	public ArrayList<String> getErrors()
	{
		if (_validationErrors.size() == 0)
		{
			validate();
		}
		return _validationErrors;
	}

	public abstract void validate();


	/**
	 * Treats null and the empty string alike as missing; whitespace such as " " counts as a value.
	 */
	public static boolean checkHasValue(String data)
	{
		return !(data == null || data.equals(""));
	}
	public boolean checkHasValue(String data, String message)
	{
		boolean isValid = checkHasValue(data);
		if (!isValid)
		{
			addError(message);
		}

		return isValid;
	}

	/**
	 * Null always fails; for example "123" passes a length of 3 and "1234" does not.
	 */
	public static boolean checkLengthEquals(String data, int length)
	{
		return !(data == null || data.length() != length);
	}
	public boolean checkLengthEquals(String data, int length, String message)
	{
		boolean isValid = true;
		if (data == null || data.length() != length)
		{
			isValid = false;
			addError(message);
		}

		return isValid;
	}

	public boolean checkNotZero(long data, String message)
	{
		boolean isValid = true;
		if (data == 0)
		{
			isValid = false;
			addError(message);
		}

		return isValid;
	}

	/**
	 * Each error becomes "<br/> - " + message + newline; with errors "A" and "B" this gives "<br/>
	 * - A\n<br/> - B\n".
	 */
	private String buildMessage()
	{
        StringBuilder errorMessage = new StringBuilder();

		for (String item : getErrors())
		{
            errorMessage.append("<br/> - ");
            errorMessage.append(item);
            errorMessage.append("\n");
		}
		return errorMessage.toString();
	}

	public String buildMessage(String title)
	{
		return title + "<br/>\n" + buildMessage();
	}
}
