/*
 * Abstract ArrayList base that gives list results their own types; the list constructor copies the
 * elements and throws on null.
 */
package com.solrotra.android.communication.result;

import java.util.ArrayList;
import java.util.List;

public abstract class WorkResultListWrapper<T> extends ArrayList<T> {

	public WorkResultListWrapper() {
		super();
	}

	public WorkResultListWrapper(List<T> list) {
		super(list);
	}

}
