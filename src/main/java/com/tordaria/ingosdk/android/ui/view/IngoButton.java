/*
 * Styles a button from XML attributes. A class value picks text and background colours: the
 * positive and negative classes take them from the IngoBranding singleton, and the other classes
 * use fixed constants. An outline flag adds a one-pixel border around the rounded background.
 * Every constructor runs style, which does nothing in the layout editor and throws when no
 * attributes are given. Touches are debounced, so after a finger lifts, further touches are
 * swallowed for 1500 ms.
 */
package com.tordaria.ingosdk.android.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.manager.IngoBranding;

public class IngoButton extends Button {

	private static final String GRAY_BACKGROUND_NORMAL = "#555555";
	private static final String GRAY_BACKGROUND_PRESSED = "#666666";
	private static final String GRAY_TEXT_COLOR = "#FFFFFF";
	
	private static final String RED_BACKGROUND_NORMAL = "#FE3B2F";
	private static final String RED_BACKGROUND_PRESSED = "#FC4A3F";
	private static final String RED_TEXT_COLOR = "#FFFFFF";
	
	private static final String TRANSPARENT_BACKGROUND_NORMAL = "#00555555";
	private static final String TRANSPARENT_BACKGROUND_PRESSED = "#80666666";
	private static final String TRANSPARENT_TEXT_COLOR = "#555555";
	
	/**
	 * Values of the class attribute at styleable index 0. Because 0 is also the default when the
	 * attribute is absent, an unstyled button gets the negative colours.
	 */
	private static final int CLASS_NEGATIVE = 0;
	private static final int CLASS_POSITIVE = 1;
	private static final int CLASS_GRAY = 2;
	/**
	 * Value 3 reaches the final else branch in style, as does any value other than 0, 1, 2 and 4.
	 */
	private static final int CLASS_TRANSPARENT = 3;
	private static final int CLASS_RED = 4;

	/**
	 * Debounce flag for onTouchEvent, kept apart from the View enabled state.
	 */
	private boolean isEnabled = true;
	 
    public IngoButton(Context context) {
        super(context);
        style(context, null, -1);
    }
 
    public IngoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        style(context, attrs, -1);
    }
 
    public IngoButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        style(context, attrs, defStyle);
    }
    
	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While the flag is clear, every event is consumed by returning true, so there is no
		// pressed state and no click.
		if(isEnabled) {
			if(event.getAction() == MotionEvent.ACTION_UP) {
				// The flag is cleared in a posted task rather than inline. This ACTION_UP still
				// reaches super below and delivers its click, and only later events are blocked.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						isEnabled = false;
						// With a 1500 ms window, taps at 0 ms and 800 ms give one click, while a
						// tap at 1600 ms gives a second.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								isEnabled = true;
							}
						}, 1500);
					}
				});
			}
			return super.onTouchEvent(event);
		}
		return true;
	}
    
    @SuppressWarnings("deprecation")
	private void style(Context context, AttributeSet attrs, int defStyle) {
    	
    	// Vertical padding is saved before the background is replaced and restored at the end,
    	// with horizontal padding forced to 0. The transparent branch returns before that and
    	// leaves the padding as it was.
    	int paddingBottom = getPaddingBottom();
    	int paddingTop = getPaddingTop();
    	
        if(!isInEditMode()) {
            if(attrs != null) {
            	
            	IngoBranding config = IngoBranding.getInstance();
            	
        		String textColor;
        		String backgroundColorNormal;
        		String backgroundcolorPressed;
        		
        		int clazz = 0;
        		
        		boolean outline = true;
        		
        		TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.IngoButton);
        	    // getIndex lists only attributes actually set in XML, so a missing class keeps the
        	    // default 0 and a missing outline keeps true.
        	    for(int i = 0; i < styledAttributes.getIndexCount(); i++) {
        	        int attr = styledAttributes.getIndex(i);
        	        switch(attr) {
        	        case 0:
        	        	clazz = styledAttributes.getInt(attr, 0);
        	            break;
        	        }
        	    }
        	    
        	    // Second pass for styleable index 1, the outline flag. The array is recycled only
        	    // after both passes.
        	    for(int i = 0; i < styledAttributes.getIndexCount(); i++) {
        	        int attr = styledAttributes.getIndex(i);
        	        if(attr == 1) {
        	        	outline = styledAttributes.getBoolean(attr, true);
        	        }
        	    }
        	    styledAttributes.recycle();
            
        		// Branding colours go straight to Color.parseColor, so unlike in IngoTextView they
        		// must already carry the leading '#'.
        		if(clazz == CLASS_POSITIVE) {
        			textColor = config.getPositiveButtonTextColor();
        			backgroundColorNormal = config.getPositiveButtonColor();
        			backgroundcolorPressed = config.getPositiveButtonPressedColor();
        		} else if(clazz == CLASS_NEGATIVE) {
        			textColor = config.getNegativeButtonTextColor();
        			backgroundColorNormal = config.getNegativeButtonColor();
        			backgroundcolorPressed = config.getNegativeButtonPressedColor();
        		} else if(clazz == CLASS_GRAY){
        			textColor = GRAY_TEXT_COLOR;
        			backgroundColorNormal = GRAY_BACKGROUND_NORMAL;
        			backgroundcolorPressed = GRAY_BACKGROUND_PRESSED;
        		} else if(clazz == CLASS_RED){
        			textColor = RED_TEXT_COLOR;
        			backgroundColorNormal = RED_BACKGROUND_NORMAL;
        			backgroundcolorPressed = RED_BACKGROUND_PRESSED;
        		} else {
        			textColor = TRANSPARENT_TEXT_COLOR;
        			setTextColor(Color.parseColor(textColor));
            	    setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent_gray_button));
            	    return;
        		}
        		
        		// StateListDrawable draws the first entry whose state spec matches, so the order
        		// of the addState calls matters.
        		StateListDrawable coloredDrawable = new StateListDrawable();
        		
        		// Eight radii give an x and a y radius for each of the four corners, in pixels.
        		ShapeDrawable stateNotPressed = new ShapeDrawable(new RoundRectShape(
        			    new float[] { 10, 10, 10, 10, 10, 10, 10, 10 }, null, null));
                stateNotPressed.getPaint().setColor(Color.parseColor(backgroundColorNormal));
        	    coloredDrawable.addState(new int[] {-android.R.attr.state_pressed}, stateNotPressed);
        	    
        	    ShapeDrawable stateNotEnabled = new ShapeDrawable(new RoundRectShape(
        			    new float[] { 10, 10, 10, 10, 10, 10, 10, 10 }, null, null));
                stateNotEnabled.getPaint().setColor(Color.parseColor(backgroundColorNormal));
                // Same fill as the normal state but with alpha 100 of 255.
                stateNotEnabled.getPaint().setAlpha(100);
                coloredDrawable.addState(new int[] {-android.R.attr.state_enabled}, stateNotEnabled);
        	    
                ShapeDrawable statePressed = new ShapeDrawable(new RoundRectShape(
        			    new float[] { 11, 11, 11, 11, 11, 11, 11, 11 }, null, null));
                statePressed.getPaint().setColor(Color.parseColor(backgroundcolorPressed));
                coloredDrawable.addState(new int[] {android.R.attr.state_pressed}, statePressed);
                
                // The border is the bottom layer. Insetting layer 1 by one pixel per side leaves a
                // visible ring, so a 200x48 button shows a 198x46 coloured area.
                if(outline) {
                	ShapeDrawable border = new ShapeDrawable(new RoundRectShape(
                		    new float[] { 10, 10, 10, 10, 10, 10, 10, 10 }, null, null));
                	border.getPaint().setColor(getResources().getColor(R.color.activity_gray_divider));
                	
                    LayerDrawable background = new LayerDrawable(new Drawable[] {border, coloredDrawable});
                    background.setLayerInset(1, 1, 1, 1, 1);
                    
                    setBackgroundDrawable(background);
                } else {
                	setBackgroundDrawable(coloredDrawable);
                }
                
            	setTextColor(Color.parseColor(textColor));
            	
            	setPadding(0, paddingTop, 0, paddingBottom);
        	    
            } else {
                throw new RuntimeException("Cannot instantiate IngoButton without attributes");
            }
        }
    }
}
