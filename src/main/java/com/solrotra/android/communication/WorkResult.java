/*
 * Carries a background call's outcome: data with ErrorCode NONE, or an exception's error code and
 * message without data.
 */
package com.solrotra.android.communication;

import com.solrotra.android.communication.Wellknown.WorkerErrorCodes;
import com.solrotra.android.communication.exception.SolrotraException;

public class WorkResult<DATA>
{
	public WorkResult(SolrotraException e)
	{
		Data = null;
		ErrorCode = e.getErrorCode();
		ErrorMessage = e.getErrorMessage();
	}
	
	public WorkResult(DATA data)
	{
	    Data = data;
	    ErrorCode = WorkerErrorCodes.NONE;
	    ErrorMessage = null;
	}
	
	/**
	 * Leaves every field zero or null, and zero equals NONE, so this reads as success until
	 * ErrorCode is set.
	 */
	public WorkResult() {}
	
	public DATA Data;
	public int ErrorCode;
	public int ErrorTypeId;
	public int ErrorMessageId;
	public String ErrorMessage;
	
}
