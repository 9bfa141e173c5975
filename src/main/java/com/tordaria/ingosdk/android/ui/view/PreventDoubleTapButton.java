/*
 * Plain button with no styling that ignores touches for 100 ms after each finger release. The flag
 * is cleared in a posted task, so the release itself still produces its click.
 */
package com.tordaria.ingosdk.android.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

public final class PreventDoubleTapButton extends Button {
	 
	private boolean isEnabled = true;
	
    public PreventDoubleTapButton(Context context) {
        super(context);
    }
 
    public PreventDoubleTapButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
 
    public PreventDoubleTapButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While the flag is clear, every event is consumed by returning true and never reaches the
		// Button.
		if(isEnabled) {
			if(event.getAction() == MotionEvent.ACTION_UP) {
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						isEnabled = false;
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								isEnabled = true;
							}
						}, 100);
					}
				});
			}
			return super.onTouchEvent(event);
		}
		return true;
	}
}
