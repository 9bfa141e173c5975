/*
 * Key listener that, when Enter is released, hides the soft keyboard for the view and then runs a
 * hook that subclasses may override.
 */
package com.tordaria.ingosdk.android.listener;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class HideKeyboardOnEnterKeyListener implements View.OnKeyListener{

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-up of Enter is consumed; its key-down and every other key return false so
        // normal handling continues.
        if ((event.getAction() == KeyEvent.ACTION_UP) &&
                (keyCode == KeyEvent.KEYCODE_ENTER)) {

        	hideKeyboardForView(v);
        	performActionAfterKeyboardHidden();

        	return true;
        }
		
        return false;
	}
	
	protected void performActionAfterKeyboardHidden() {}
	
	private void hideKeyboardForView(View v) {
		
		InputMethodManager inputManager = (InputMethodManager)v.getContext() .getSystemService(Context.INPUT_METHOD_SERVICE); 
		
		inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
}
