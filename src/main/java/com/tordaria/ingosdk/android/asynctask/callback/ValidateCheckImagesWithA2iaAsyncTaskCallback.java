/*
 * Keeps one A2iAOutputWrapper, created in the constructor and replaceable through the setter, and
 * passes it to whichever outcome method the validation result selects.
 */
package com.tordaria.ingosdk.android.asynctask.callback;

import android.content.Context;

import com.tordaria.ingosdk.android.asynctask.model.A2iAOutputWrapper;

public abstract class ValidateCheckImagesWithA2iaAsyncTaskCallback extends
		AsyncTaskCallback<A2iAOutputWrapper> {
	private A2iAOutputWrapper a2iAOutputWrapper;

	public ValidateCheckImagesWithA2iaAsyncTaskCallback(Context activity) {
		super(activity);
		setA2iAOutputWrapper(new A2iAOutputWrapper());
	}

	@Override
	public void onComplete(Object object) {
		super.onComplete(object);
		Boolean result = (Boolean) object;

		// A null result, which the task's cancel handlers send, sets a2iAFailure and falls through
		// to onFailure; true calls onSuccess and returns, false reaches onFailure.
		if (null == object)
			a2iAOutputWrapper.a2iAFailure = true;
		else if (result) {
			onSuccess(a2iAOutputWrapper);
			return;
		}
		onFailure(a2iAOutputWrapper);
	}

	public void setA2iAOutputWrapper(A2iAOutputWrapper a2iAOutputWrapper) {
		this.a2iAOutputWrapper = a2iAOutputWrapper;
	}
}
