/*
 * Holds one cached value with an expiry time, plus an in-process flag that lets callers wait while
 * another thread fills it. setInProcess marks a load as started, waitIfInProcess blocks until
 * setData stores the result, and setData clears the flag and wakes the waiters. The data can only
 * be read through getData, which hides it once it has expired.
 */
package com.solrotra.android.entity;

import com.solrotra.android.util.Log;

public class CacheEntity<DATA>
{
	private static final String TAG = "CacheEntity";

	private final int _cacheSeconds;
	private DATA _data;
	private long _expires = 0;
	private Boolean _inProcess = false;

	public CacheEntity(int cacheSeconds)
	{
		_cacheSeconds = cacheSeconds;
	}

	public CacheEntity(DATA dataItem, int cacheSeconds)
	{
		_cacheSeconds = cacheSeconds;
		setData(dataItem);
	}

	public void setData(DATA dataItem)
	{
		setData(dataItem, _cacheSeconds);
	}

	private void setData(DATA dataItem, int cacheSeconds)
	{
		_data = dataItem;
		// Expiry is measured in wall-clock milliseconds; with 60 cache seconds the value stays
		// valid for 60000 ms from now.
		_expires = System.currentTimeMillis() + (cacheSeconds * 1000);
		synchronized (this)
		{
			_inProcess = false;
			// Wakes every thread blocked in waitIfInProcess.
			this.notifyAll();
		}
	}

	public boolean isValid()
	{
		return _expires > System.currentTimeMillis();
	}

	// This will return null if the contents of the cache are not valid, i.e. they have expired
	public DATA getData()
	{
		if (isValid())
			return _data;

		return null;
	}

	public void setInProcess()
	{
		synchronized (this)
		{
			_inProcess = true;
		}
	}

	public void waitIfInProcess()
	{
		// The flag is checked again inside the lock so that a setData finishing between the two
		// checks does not leave this thread waiting with no one to wake it.
		if (_inProcess)
		{
			synchronized (this)
			{
				try
				{
					if (_inProcess)
					{
						Log.v(TAG, "Waiting for CachedEntity to be populated");
						this.wait();
					}
				}
				catch (InterruptedException e)
				{}
			}
		}
	}

	/**
	 * The data is kept but getData returns null from now on, since isValid compares against an
	 * expiry of 0.
	 */
	public void invalidate()
	{
		_expires = 0;
	}
}
