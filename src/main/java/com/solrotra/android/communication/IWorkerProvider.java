package com.solrotra.android.communication;

/**
 * Lets components reach the worker without owning it; may return null.
 */
public interface IWorkerProvider
{
	/**
	 * Gets the current worker object, if there is one.
	 * @return the current worker object, if there is one.
	 */
	public Worker getWorker();
}
