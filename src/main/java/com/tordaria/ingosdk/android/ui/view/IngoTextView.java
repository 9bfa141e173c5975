/*
 * Sets a text view's text and link colour from the IngoBranding singleton, chosen by a type
 * attribute. The footer type also applies a background, padding, text size and centring. Every
 * constructor runs style, which is skipped in the layout editor and throws when no attributes are
 * given. Touches are debounced: after a finger lifts, further touches are swallowed for 100 ms.
 */
package com.tordaria.ingosdk.android.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.manager.IngoBranding;
import com.tordaria.ingosdk.android.util.ColorUtils;

public class IngoTextView extends TextView {
	
	/**
	 * Values of the type attribute at styleable index 0, each mapped to one IngoBranding colour
	 * getter in style.
	 */
	private static final int NAVIGATION_TITLE_COLOR = 0;
	private static final int CONTENT_TEXT_COLOR = 1;
	private static final int HEADER = 2;
	private static final int SUB_HEADER = 3;
	private static final int ALERT_HEADER = 4;
	private static final int ALERT_TEXT = 5;
	private static final int POSITIVE_BUTTON_TEXT = 6;
	private static final int NEGATIVE_BUTTON_TEXT = 7;
	private static final int LIST_SECTION_TEXT = 8;
	private static final int LIST_ITEM_HEADER = 9;
	private static final int FOOTER_TEXT = 10;
	private static final int ALERT_BUTTON = 11;
	
	private boolean isEnabled = true;
	
	public IngoTextView(Context context) {
        super(context);
        style(context, null, -1);
    }
 
    public IngoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        style(context, attrs, -1);
    }
 
    public IngoTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        style(context, attrs, defStyle);
    }
    
	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The release that starts the 100 ms window is still passed to super. Events that arrive
		// before the flag is set again are consumed.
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
    
    private void style(Context context, AttributeSet attrs, int defStyle){
        if(!isInEditMode()) {
            if(attrs != null) {
            	
            	// Black is kept when no type is set or the type matches no case. The background
            	// stays null unless the footer type is chosen.
            	String textColor = "#000000";
        		String backgroundColor = null;
            	
	    	    TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.IngoTextView);
	    	    for(int i = 0; i < styledAttributes.getIndexCount(); i++) {
	    	        int attr = styledAttributes.getIndex(i);
	    	 
	    	        switch(attr) {
	    	        case 0:
	    	        	
	    	        	// The default of -1 matches no case, so textColor stays as it was.
	    	        	int type = styledAttributes.getInt(attr, -1);
	    	        	IngoBranding config = IngoBranding.getInstance();
	    	        	
	    	        	switch(type) {
	    	        	case NAVIGATION_TITLE_COLOR:
	    	        		textColor = config.getNavigationTitleColor();
	    	        		break;
	    	        	case CONTENT_TEXT_COLOR:
	    	        		textColor = config.getContentTextColor();
	    	        		break;
	    	        	case HEADER:
	    	        		textColor = config.getHeaderColor();
	    	        		break;
	    	        	case SUB_HEADER:
	    	        		textColor = config.getSubHeaderColor();
	    	        		break;
	    	        	case ALERT_HEADER:
	    	        		textColor = config.getAlertHeaderColor();
	    	        		break;
	    	        	case ALERT_TEXT:
	    	        		textColor = config.getAlertTextColor();
	    	        		break;
	    	        	case POSITIVE_BUTTON_TEXT:
	    	        		textColor = config.getPositiveButtonTextColor();
	    	        		break;
	    	        	case NEGATIVE_BUTTON_TEXT:
	    	        		textColor = config.getNegativeButtonTextColor();
	    	        		break;
	    	        	case LIST_SECTION_TEXT:
	    	        		textColor = config.getListSectionTextColor();
	    	        		break;
	    	        	case LIST_ITEM_HEADER:
	    	        		textColor = config.getListItemHeaderColor();
	    	        		break;
	    	        	case FOOTER_TEXT:
	    	        		textColor = config.getFooterTextColor();
	    	        		// Footer styling uses the navigation background colour, 8 px padding
	    	        		// on every side, 14 sp text and centred gravity.
	    	        		backgroundColor = config.getNavigationBackgroundColor();
	    	        		setBackgroundColor(ColorUtils.convertStringColorToInt(backgroundColor));
	    	        		setPadding(8, 8, 8, 8);
	    	        		setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
	    	        		setGravity(Gravity.CENTER);
	    	        		break;
	    	        	case ALERT_BUTTON:
	    	        		textColor = config.getAlertButtonColor();
	    	        		break;
	    	        	}
	    	        	
	    	            break;
	    	        }
	    	    }
	    	    styledAttributes.recycle();
	    	    
	    	    // A branding getter that returned null ends here, and construction fails rather
	    	    // than falling back to black.
	    	    if(textColor == null) {
	    	    	throw new RuntimeException("Ingo SDK was unable to determine the text color");
	    	    }
	    	    
	        	// ColorUtils adds a missing '#', so branding values work with or without it. Links
	        	// use the same colour as the text.
	        	setTextColor(ColorUtils.convertStringColorToInt(textColor));
	        	setLinkTextColor(ColorUtils.convertStringColorToInt(textColor));
	        	
            } else {
                throw new RuntimeException("Cannot instantiate IngoTextView without attributes");
            }
        }
    }
}
