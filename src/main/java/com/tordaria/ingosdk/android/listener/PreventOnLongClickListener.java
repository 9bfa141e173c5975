package com.tordaria.ingosdk.android.listener;

import android.view.View;

/**
 * Consumes long clicks so a long press triggers nothing.
 */
public final class PreventOnLongClickListener implements View.OnLongClickListener {

	@Override
	public boolean onLongClick(View v) {

		// return true to prevent onClick from being called
		return true;
	}

}
