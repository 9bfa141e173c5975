/*
 * Registers and unregisters listeners for work results of any type.
 */
package com.solrotra.android.communication;

public interface IListenerCollection
{
	public void addListener(WorkResultListener<?> listener);
	public void removeListener(WorkResultListener<?> listener);
}
