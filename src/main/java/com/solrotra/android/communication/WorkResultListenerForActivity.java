/*
 * Ties a result listener to an activity held only weakly, passing the activity, or null if it was
 * collected, to workResultForActivity, and treating the listener as invalid once the activity is
 * gone.
 */
package com.solrotra.android.communication;

import android.app.Activity;

import java.lang.ref.WeakReference;

public abstract class WorkResultListenerForActivity<ActivityType extends Activity, Data> extends WorkResultListener<Data>
{
    private WeakReference<ActivityType> _originatingContext;
	
	public WorkResultListenerForActivity(ActivityType context)
	{
		setContext(context);
	}
	
	public void setContext(Activity context)
	{
		try
		{
		    _originatingContext = new WeakReference<ActivityType>((ActivityType) context);
		}
	    catch (Exception e)
	    {
	        _originatingContext = null;
	    }
	}
	
	public final void workResult(WorkResult<Data> result)
	{
	    workResultForActivity(_originatingContext.get(), result);
	}
	
	protected void workResultForActivity(ActivityType activity, WorkResult<Data> result)
	{
	    // Subclasses that override this must call super to store the result and wake waiters.
	    super.workResult(result);
	}
	
	public boolean isValid()
	{

	    if (_originatingContext != null)
	    {
	        return _originatingContext.get() != null && super.isValid();
	    }
	    else
	    {
	        return super.isValid();
	    }
	}

}
