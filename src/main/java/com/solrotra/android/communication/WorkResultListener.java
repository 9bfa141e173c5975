/*
 * Stores a delivered result in a public field and wakes one thread waiting on this listener's
 * monitor.
 */
package com.solrotra.android.communication;

public class WorkResultListener<DATA>
{
    private static final String TAG = "WorkResultListener";
    
	public WorkResult<DATA> WorkResult;

	public void workResult(WorkResult<DATA> result)
	{
		WorkResult = result;
		synchronized (this)
		{
			notify();
		}
	}
	
	public boolean isValid()
	{
	    return true;
	}
	
}
