/*
 * Wraps an error parsed from a JSON response body: it keeps the body's ErrorCode as the error
 * number and the cleaned Message text, while getErrorCode always reports 6.
 */
package com.solrotra.android.communication.exception;

import com.solrotra.android.entity.BaseEntity;

import org.json.JSONObject;

public class OperationException  extends SolrotraException{
	
	private static final long serialVersionUID = 1L;
	private int _errorNumber;
	private String _errorMessage;

	public OperationException() {
		_errorNumber = -1;
		_errorMessage = "Unknown error";
	}
	
	public OperationException(String responseBody) {
		
		try {
			JSONObject jo = new JSONObject(responseBody);
			_errorNumber = jo.getInt("ErrorCode");
			_errorMessage = BaseEntity.cleanString(jo.getString("Message"));
			
		} catch (Exception e) {
			// A non-JSON body or a missing key falls back to -1 and "Unknown error", the same
			// values the no-argument constructor sets.
			_errorNumber = -1;
			_errorMessage = "Unknown error";
		}
		
	}
	
	@Override
	public int getErrorCode() {
		return 6;
	}

	@Override
	public String getErrorMessage() {
		return _errorMessage;
	}
	
	public int getErrorNumber() {
		return _errorNumber;
	}
}
