/*
 * Holds a single shared set of partner branding values: one integer mode plus strings for the
 * logo, navigation, content, header, alert, button, list, footer and landing settings.
 * updateBranding merges a server-supplied list of key/value pairs into these fields by matching
 * each key against the string constants below. The getters and setters read or overwrite the same
 * fields directly. Any field whose key never arrives keeps its previous value, or null (0 for the
 * mode) if it was never set, so callers should be ready for missing values.
 */
package com.tordaria.ingosdk.android.manager;

import com.tordaria.ingosdk.android.http.json.model.KeyValuePair;

import java.util.List;

/**
 * Class to contain the partners branding as supplied by the server.
 */
public class IngoBranding
{
	/**
	 * Equals the default value of the int sdkMode field, so getSdkMode reports this mode until an
	 * sdk_mode pair or setSdkMode supplies another number.
	 */
	public static final int SDK_MODE_D2C = 0;
	
	/**
	 * These key strings are matched exactly and case-sensitively against each pair's key in
	 * updateBranding, so renaming a value here changes which server keys are recognised.
	 */
	public static final String SDK_MODE = "sdk_mode";
	public static final String PARTNER_LOGO = "partner_logo";
	public static final String NAVIGATION_BACKGROUND_COLOR = "navigation_background_color";
	public static final String NAVIGATION_TITLE_COLOR = "navigation_title_color";
	public static final String NAVIGATION_BACKGROUND_DRAWABLE = "navigation_background_drawable";
	public static final String CONTENT_BACKGROUND_COLOR = "content_background_color";
	public static final String CONTENT_BACKGROUND_IMAGE = "content_background_image";
	public static final String CONTENT_TEXT_COLOR = "content_text_color";
	public static final String HEADER = "header";
	public static final String SUB_HEADER = "sub_header";
	public static final String ALERT_HEADER = "alert_header";
	public static final String ALERT_TEXT = "alert_text";
	public static final String ALERT_BUTTON = "alert_button";
        public static final String POSITIVE_BUTTON = "positive_button";
        public static final String POSITIVE_BUTTON_PRESSED = "positive_button_pressed";
	public static final String POSITIVE_BUTTON_TEXT = "positive_button_text";
	public static final String NEGATIVE_BUTTON = "negative_button";
        public static final String NEGATIVE_BUTTON_PRESSED = "negative_button_pressed";
	public static final String NEGATIVE_BUTTON_TEXT = "negative_button_text";
	public static final String LIST_SECTION_TEXT = "list_section_text";
	public static final String LIST_ITEM_HEADER = "list_item_header";
	public static final String FOOTER_TEXT = "footer_text";
	/**
	 * The constant name is shortened, but the key matched on the wire is the full
	 * "landing_navigation_color".
	 */
	public static final String LANDING_NAV_COLOR = "landing_navigation_color";
	
	public static final String LANDING_IMAGE = "landing_image";
	public static final String ABOUT_IMAGE = "about_image";
	
	/**
	 * Created lazily by getInstance and then kept for the life of the process; there is no method
	 * here that clears it.
	 */
	private static IngoBranding instance;
	
	// File name for the navigation background drawable.
	private String navigationBackgroundDrawableName;
	
	/**
	 * Stored as a parsed number rather than the raw string the other keys keep.
	 */
	private int sdkMode;
	private String partnerLogo;
	private String navigationBackgroundColor;
	private String navigationTitleColor;
	private String contentBackgroundColor;
	private String contentBackgroundImage;
	private String contentTextColor;
	private String headerColor;
	private String subHeaderColor;
	private String alertHeaderColor;
	private String alertTextColor;
	private String alertButtonColor;
	private String positiveButtonColor;
        private String positiveButtonPressedColor;
	private String positiveButtonTextColor;
	private String negativeButtonColor;
	private String negativeButtonPressedColor;
	private String negativeButtonTextColor;
	private String listSectionTextColor;
	private String listItemHeaderColor;
	private String footerTextColor;
	private String landingImage;
	private String aboutImage;
	/**
	 * Like the other string fields above, this holds the value exactly as received, with no
	 * parsing or format check, and stays null until its key or setter provides one.
	 */
	private String landingNavigationColor;

	/**
	 * Private so that getInstance is the only way to obtain an instance.
	 */
	private IngoBranding()
	{
	}
	
	/**
	 * The first call creates the object and every later call returns that same object, so branding
	 * applied through updateBranding is seen by every caller.
	 */
	public static IngoBranding getInstance()
	{
		if (instance == null)
		{
			instance = new IngoBranding();
		}
		return instance;
	}
	
	/**
	 * Walks the list in order and assigns each recognised key's value to its field. Unrecognised
	 * keys are skipped silently. A key repeated in the list ends with the last value, since each
	 * match overwrites. Because the comparison is constant.equals(key), a pair with a null key
	 * matches nothing instead of throwing.
	 */
	public void updateBranding(List<KeyValuePair> brandingList)
	{
		for (KeyValuePair brandKVP : brandingList)
		{
			final String key = brandKVP.key;
			final String value = brandKVP.value;

			// Each if/else branch ends the check for the current pair, so a key assigns at most
			// one field.
			if (SDK_MODE.equals(key))
			{
				// Integer.parseInt throws NumberFormatException for a null or non-numeric value,
				// for example "abc", while "1" gives 1. The exception leaves updateBranding, so
				// pairs earlier in the list stay applied and pairs after it are never reached.
				sdkMode = Integer.parseInt(value);
			}
			else if (PARTNER_LOGO.equals(key))
			{
				partnerLogo = value;
			}
			else if (NAVIGATION_BACKGROUND_COLOR.equals(key))
			{
				navigationBackgroundColor = value;
			}
			else if (NAVIGATION_TITLE_COLOR.equals(key))
			{
				navigationTitleColor = value;
			}
			else if (NAVIGATION_BACKGROUND_DRAWABLE.equals(key))
			{
				// This key fills navigationBackgroundDrawableName, which
				// getNavigationBackgroundDrawableName returns.
				navigationBackgroundDrawableName = value;
			}
			else if (CONTENT_BACKGROUND_COLOR.equals(key))
			{
				contentBackgroundColor = value;
			}
			else if (CONTENT_BACKGROUND_IMAGE.equals(key))
			{
				contentBackgroundImage = value;
			}
			else if (CONTENT_TEXT_COLOR.equals(key))
			{
				contentTextColor = value;
			}
			else if (HEADER.equals(key))
			{
				// The key is just "header", yet it fills the header colour field; sub_header,
				// alert_header and the others below work the same way.
				headerColor = value;
			}
			else if (SUB_HEADER.equals(key))
			{
				subHeaderColor = value;
			}
			else if (ALERT_HEADER.equals(key))
			{
				alertHeaderColor = value;
			}
			else if (ALERT_TEXT.equals(key))
			{
				alertTextColor = value;
			}
			else if (ALERT_BUTTON.equals(key))
			{
				alertButtonColor = value;
			}
			else if (POSITIVE_BUTTON.equals(key))
			{
				positiveButtonColor = value;
			}
                        else if (POSITIVE_BUTTON_PRESSED.equals(key))
                        {
                                    positiveButtonPressedColor = value;
                        }
			else if (POSITIVE_BUTTON_TEXT.equals(key))
			{
				positiveButtonTextColor = value;
			}
			else if (NEGATIVE_BUTTON.equals(key))
			{
				negativeButtonColor = value;
			}
                        else if (NEGATIVE_BUTTON_PRESSED.equals(key))
                        {
                                    negativeButtonPressedColor = value;
                        }
			else if (NEGATIVE_BUTTON_TEXT.equals(key))
			{
				negativeButtonTextColor = value;
			}
			else if (LIST_SECTION_TEXT.equals(key))
			{
				listSectionTextColor = value;
			}
			else if (LIST_ITEM_HEADER.equals(key))
			{
				listItemHeaderColor = value;
			}
			else if (FOOTER_TEXT.equals(key))
			{
				footerTextColor = value;
			}
			else if (LANDING_NAV_COLOR.equals(key))
			{
				// This is the last key handled; a pair whose key reaches here unmatched changes
				// nothing.
				landingNavigationColor = value;
			}
		}
	}

	public int getSdkMode()
	{
		return sdkMode;
	}

	/**
	 * Sets the mode without parsing; a later updateBranding containing sdk_mode overwrites it.
	 */
	public void setSdkMode(int sdkMode)
	{
		this.sdkMode = sdkMode;
	}

	public String getPartnerLogo()
	{
		return partnerLogo;
	}

	/**
	 * Each setter writes the same field that updateBranding fills, so whichever call runs last
	 * decides the value.
	 */
	public void setPartnerLogo(String partnerLogo)
	{
		this.partnerLogo = partnerLogo;
	}

	public String getNavigationBackgroundColor()
	{
		return navigationBackgroundColor;
	}

	public void setNavigationBackgroundColor(String navBackgroundColor)
	{
		this.navigationBackgroundColor = navBackgroundColor;
	}

	public String getNavigationTitleColor()
	{
		return navigationTitleColor;
	}

	public void setNavigationTitleColor(String navTitleColor)
	{
		this.navigationTitleColor = navTitleColor;
	}

	public String getContentBackgroundColor()
	{
		return contentBackgroundColor;
	}

	public void setContentBackgroundColor(String contentBackgroundColor)
	{
		this.contentBackgroundColor = contentBackgroundColor;
	}

	public String getContentBackgroundImage()
	{
		return contentBackgroundImage;
	}

	public void setContentBackgroundImage(String contentBackgroundImage)
	{
		this.contentBackgroundImage = contentBackgroundImage;
	}

	public String getContentTextColor()
	{
		return contentTextColor;
	}

	public void setContentTextColor(String contentTextColor)
	{
		this.contentTextColor = contentTextColor;
	}

	public String getHeaderColor()
	{
		return headerColor;
	}

	public void setHeaderColor(String headerColor)
	{
		this.headerColor = headerColor;
	}

	public String getSubHeaderColor()
	{
		return subHeaderColor;
	}

	/**
	 * Despite its spelling, this writes subHeaderColor, the field getSubHeaderColor returns and
	 * the sub_header key fills.
	 */
	public void setSuhHeaderColor(String subhHeaderColor)
	{
		this.subHeaderColor = subhHeaderColor;
	}

	public String getAlertHeaderColor()
	{
		return alertHeaderColor;
	}

	public void setAlertHeaderColor(String alertHeaderColor)
	{
		this.alertHeaderColor = alertHeaderColor;
	}

	public String getAlertTextColor()
	{
		return alertTextColor;
	}

	public void setAlertTextColor(String alertTextColor)
	{
		this.alertTextColor = alertTextColor;
	}
	
	public String getPositiveButtonColor()
	{
		return positiveButtonColor;
	}
	
	public void setPositiveButtonColor(String positiveButtonColor)
	{
		this.positiveButtonColor = positiveButtonColor;
	}
        
        public String getPositiveButtonPressedColor()
        {
                    return positiveButtonPressedColor;
        }

        /**
         * Fills the same field as the positive_button_pressed key; getPositiveButtonPressedColor
         * returns null until one of them runs.
         */
        public void setPositiveButtonPressedColor(String positiveButtonPressedColor)
        {
                    this.positiveButtonPressedColor = positiveButtonPressedColor;
        }
	
	public String getPositiveButtonTextColor()
	{
		return positiveButtonTextColor;
	}
	
	public void setPositiveButtonTextColor(String positiveButtonTextColor)
	{
		this.positiveButtonTextColor = positiveButtonTextColor;
	}
	
	public String getNegativeButtonColor()
	{
		return negativeButtonColor;
	}
	
	public void setNegativeButtonColor(String negativeButtonColor)
	{
		this.negativeButtonColor = negativeButtonColor;
	}
        
        public String getNegativeButtonPressedColor()
        {
                    return negativeButtonPressedColor;
        }

        /**
         * Fills the same field as the negative_button_pressed key; getNegativeButtonPressedColor
         * returns null until one of them runs.
         */
        public void setNegativeButtonPressedColor(String negativeButtonPressedColor)
        {
                    this.negativeButtonPressedColor = negativeButtonPressedColor;
        }
	
	public String getNegativeButtonTextColor()
	{
		return negativeButtonTextColor;
	}
	
	public void setNegativeButtonTextColor(String negativeButtonTextColor)
	{
		this.negativeButtonTextColor = negativeButtonTextColor;
	}
	
	public String getListSectionTextColor()
	{
		return listSectionTextColor;
	}
	
	public void setListSectionTextColor(String listSectionTextColor)
	{
		this.listSectionTextColor = listSectionTextColor;
	}
	
	public String getListItemHeaderColor()
	{
		return listItemHeaderColor;
	}
	
	public void setListItemHeaderColor(String listItemHeaderColor)
	{
		this.listItemHeaderColor = listItemHeaderColor;
	}
	
	public String getFooterTextColor()
	{
		return footerTextColor;
	}
	
	public void setFooterTextColor(String footerTextColor)
	{
		this.footerTextColor = footerTextColor;
	}
	
	/**
	 * Returns the value from the alert_button key or from setAlertButtonColor.
	 */
	public String getAlertButtonColor()
	{
		return alertButtonColor;
	}

	public void setAlertButtonColor(String alertButtonColor)
	{
		this.alertButtonColor = alertButtonColor;
	}

	/**
	 * Returns the drawable name taken from the navigation_background_drawable key, which is
	 * separate from the navigation background colour.
	 */
	public String getNavigationBackgroundDrawableName()
	{
		return navigationBackgroundDrawableName;
	}

	public void setNavigationBackgroundDrawableName(String navigationBackgroundDrawableName)
	{
		this.navigationBackgroundDrawableName = navigationBackgroundDrawableName;
	}

	public String getLandingImage()
	{
		return landingImage;
	}

	public void setLandingImage(String landingImage)
	{
		this.landingImage = landingImage;
	}

	public String getAboutImage()
	{
		return aboutImage;
	}

	public void setAboutImage(String aboutImage)
	{
		this.aboutImage = aboutImage;
	}
	
	/**
	 * Writes the field that updateBranding fills from the "landing_navigation_color" key.
	 */
	public void setLandingNavigationColor(String landingNavigationColor)
	{
		this.landingNavigationColor = landingNavigationColor;
	}
	
	/**
	 * Returns null until that key arrives or the setter above is called.
	 */
	public String getLandingNavigationColor()
	{
		return landingNavigationColor;
	}
}
