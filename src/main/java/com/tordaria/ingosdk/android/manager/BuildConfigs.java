/*
 * Holds the SDK's runtime settings, read from the ingo_config raw resource by load(Context). load
 * copies connection, partner, demo, mock-location, funds-timing, card, camera and message values
 * into fields, replaces any blank message with a default string resource, and hands every branding
 * key straight to the IngoBranding singleton instead of keeping it here. The getters then return
 * the loaded values and the setters override them in memory; before load runs, every field holds
 * its Java default.
 */
package com.tordaria.ingosdk.android.manager;

import android.content.Context;
import android.text.TextUtils;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.util.PropertiesLoader;

public final class BuildConfigs {
	
	/**
	 * Keys looked up in the configuration resource; public ones are visible outside the class, the
	 * private ones are read only inside load.
	 */
	private static final String LOGGING_LEVEL = "logging_level";
	
    public static final String ENVIRONMENT = "environment";
    
    public static final String SERVER_URL = "server_url";

    public static final String IS_SYSTEM_AVAILABLE_URL = "is_system_available_url";
    
    public static final String PARTNER_CONNECT_ID = "partner_connect_id";
    
    public static final String PARTNER_CONNECT_TOKEN = "partner_connect_token";
    
    public static final String IS_DEMO_MODE = "is_demo_mode";

    public static final String IS_USING_MOCK_LOCATION = "is_using_mock_location";
    
    private static final String CARD_CRUD_ENABLED = "card_crud_enabled";
    
    public static final String MOCK_LATITUDE = "mock_latitude";
    
    public static final String MOCK_LONGITUDE = "mock_longitude";
    
    private static final String FUNDS_TIMING_SELECTION = "funds_timing_selection"; 
    
    private static final String NETWORK_ISSUE_MESSAGE = "network_issue_message";
    
    private static final String NETWORK_DISABLED_MESSAGE = "network_disabled_message";
    
    private static final String LOCATION_ISSUE_MESSAGE = "location_issue_message";
    
    private static final String IS_CONFIGURABLE = "is_configurable";
    
    private static final String IS_INGO_CAMERA_REQUIRED = "is_ingo_camera_required";
    
    /**
     * Filled by load from the keys above; strings stay null, booleans false and doubles 0.0 until
     * then.
     */
    private String loggingLevel;
    private String environment;
    private String serverURL;
    private String isSystemAvailableURL;
    private String partnerConnectID;
    private String partnerConnectToken;
    private boolean isConfigurable;
    private double mockLatitude;
    private double mockLongitude;
    private boolean isDemoMode;
    private boolean isUsingMockLocation;
    private boolean cardCrudEnabled;
    /**
     * Read from the file as a double, though its setter accepts only an int.
     */
    private double fundsTimingSelection;
    private String networkIssueMessage;
    private String networkDisabledMessage;
    private String locationIssueMessage;
    private boolean isIngoCameraRequired;
    
    /**
     * Must run before the getters are useful. Calling it again rereads the resource, overwrites
     * every field, including values changed through setters, and reapplies all branding.
     */
    public void load(final Context context) {
    	
    	// One resource supplies both the settings kept here and the branding pushed to
    	// IngoBranding.
    	final PropertiesLoader propertyLoader = PropertiesLoader.loadConfigurationProperties(context, R.raw.ingo_config);
    	
    	this.loggingLevel = propertyLoader.readStringValue(LOGGING_LEVEL);
    	this.environment = propertyLoader.readStringValue(ENVIRONMENT);
    	this.serverURL = propertyLoader.readStringValue(SERVER_URL);
    	this.isSystemAvailableURL = propertyLoader.readStringValue(IS_SYSTEM_AVAILABLE_URL);
    	this.partnerConnectID = propertyLoader.readStringValue(PARTNER_CONNECT_ID);
    	this.partnerConnectToken = propertyLoader.readStringValue(PARTNER_CONNECT_TOKEN);
    	this.isConfigurable = propertyLoader.readBooleanValue(IS_CONFIGURABLE);
    	this.mockLatitude = propertyLoader.readDoubleValue(MOCK_LATITUDE);
    	this.mockLongitude = propertyLoader.readDoubleValue(MOCK_LONGITUDE);
    	this.isDemoMode = propertyLoader.readBooleanValue(IS_DEMO_MODE);
    	this.isUsingMockLocation = propertyLoader.readBooleanValue(IS_USING_MOCK_LOCATION);
    	this.cardCrudEnabled = propertyLoader.readBooleanValue(CARD_CRUD_ENABLED);
    	this.fundsTimingSelection = propertyLoader.readDoubleValue(FUNDS_TIMING_SELECTION);
    	this.networkIssueMessage = propertyLoader.readStringValue(NETWORK_ISSUE_MESSAGE);
    	this.networkDisabledMessage = propertyLoader.readStringValue(NETWORK_DISABLED_MESSAGE);
    	this.locationIssueMessage = propertyLoader.readStringValue(LOCATION_ISSUE_MESSAGE);
    	this.isIngoCameraRequired = propertyLoader.readBooleanValue(IS_INGO_CAMERA_REQUIRED);
    	
    	// A null or empty message falls back to the built-in string resource, so leaving the key
    	// out of the file still gives readable text; the same rule applies to the two messages
    	// below.
    	if(this.networkIssueMessage == null || TextUtils.isEmpty(this.networkIssueMessage)) {
    		
    		this.networkIssueMessage = context.getString(R.string.default_dialog_network_issue_message);
    	}
    	
    	if(this.networkDisabledMessage == null|| TextUtils.isEmpty(this.networkDisabledMessage)) {
    		
    		this.networkDisabledMessage = context.getString(R.string.default_dialog_network_disabled_message);
    	}
    	
    	if(this.locationIssueMessage == null || TextUtils.isEmpty(this.locationIssueMessage)) {
    		
    		this.locationIssueMessage = context.getString(R.string.default_dialog_location_issue_message);
    	}

    	// Branding values are not stored in this object; each one is written directly to the
    	// shared IngoBranding instance.
    	IngoBranding ingoBranding = IngoBranding.getInstance();
    	
    	// sdk_mode must be a decimal integer: a null or non-numeric value makes Integer.parseInt
    	// throw NumberFormatException, which ends load after all fields above are set but before
    	// any branding is applied.
    	ingoBranding.setSdkMode(Integer.parseInt(propertyLoader.readStringValue("sdk_mode")));
    	ingoBranding.setPartnerLogo(propertyLoader.readStringValue("partner_logo"));
    	ingoBranding.setNavigationBackgroundColor(propertyLoader.readStringValue("navigation_background_color"));
    	ingoBranding.setNavigationTitleColor(propertyLoader.readStringValue("navigation_title_color"));
    	ingoBranding.setNavigationBackgroundDrawableName(propertyLoader.readStringValue("navigation_background_drawable"));
    	ingoBranding.setContentBackgroundColor(propertyLoader.readStringValue("content_background_color"));
    	ingoBranding.setContentBackgroundImage(propertyLoader.readStringValue("content_background_image"));
    	ingoBranding.setContentTextColor(propertyLoader.readStringValue("content_text_color"));
    	ingoBranding.setHeaderColor(propertyLoader.readStringValue("header"));
    	ingoBranding.setSuhHeaderColor(propertyLoader.readStringValue("sub_header"));
    	ingoBranding.setAlertHeaderColor(propertyLoader.readStringValue("alert_header"));
    	ingoBranding.setAlertTextColor(propertyLoader.readStringValue("alert_text"));
    	ingoBranding.setAlertButtonColor(propertyLoader.readStringValue("alert_button"));
    	ingoBranding.setPositiveButtonColor(propertyLoader.readStringValue("positive_button"));
    	ingoBranding.setPositiveButtonPressedColor(propertyLoader.readStringValue("positive_button_pressed"));
    	ingoBranding.setPositiveButtonTextColor(propertyLoader.readStringValue("positive_button_text"));
    	ingoBranding.setNegativeButtonColor(propertyLoader.readStringValue("negative_button"));
    	ingoBranding.setNegativeButtonPressedColor(propertyLoader.readStringValue("negative_button_pressed"));
    	ingoBranding.setNegativeButtonTextColor(propertyLoader.readStringValue("negative_button_text"));
    	ingoBranding.setListSectionTextColor(propertyLoader.readStringValue("list_section_text"));
    	ingoBranding.setListItemHeaderColor(propertyLoader.readStringValue("list_item_header"));
    	ingoBranding.setFooterTextColor(propertyLoader.readStringValue("footer_text"));
    	ingoBranding.setAboutImage(propertyLoader.readStringValue("about_image"));
    	ingoBranding.setLandingImage(propertyLoader.readStringValue("landing_image"));
    	ingoBranding.setLandingNavigationColor(propertyLoader.readStringValue("landing_navigation_color"));
    }
    
    /**
     * Covers logging level, environment, both URLs, partner ID and token, the configurable flag,
     * mock coordinates, demo and mock-location flags; card, funds-timing, message and camera
     * values are left out.
     */
    @Override
	public String toString() {
		return "BuildConfigs{loggingLevel='" + loggingLevel + "', environment='" + environment
				+ "', serverURL='" + serverURL + "', isSystemAvailableURL='" + isSystemAvailableURL
				+ "', partnerConnectID='" + partnerConnectID + "', partnerConnectToken='"
				+ partnerConnectToken + "', isConfigurable=" + isConfigurable
				+ ", mockLatitude=" + mockLatitude + ", mockLongitude=" + mockLongitude + ", isDemoMode=" + isDemoMode
                + ", isUsingMockLocation=" + isUsingMockLocation + "}";
	}

	/**
	 * No setter exists for this flag, so only load changes it.
	 */
	public boolean isCardCrudEnabled() {
		return cardCrudEnabled;
	}

	/**
	 * Logging level is kept as raw text from the file; this class does not interpret it.
	 */
	public String getLoggingLevel() {
		return loggingLevel;
	}

	/**
	 * Setters change only this in-memory object; nothing is written back to the resource, and the
	 * next load replaces their values.
	 */
	public void setLoggingLevel(String loggingLevel) {
		this.loggingLevel = loggingLevel;
	}

	public String getEnvironment() {
		return environment;
	}

	/**
	 * Returns the URL exactly as configured; getRestURL derives the REST base from it.
	 */
	public String getServerURL() {
		return serverURL;
	}
	
	public String getRestURL() {
		return serverURL.toLowerCase().replace("/spykemobileservice2.svc/json", "").concat("MobileServices.svc/");
	}

	public void setServerURL(String serverURL) {
		this.serverURL = serverURL;
	}

	public String getIsSystemAvailableURL() {
		return isSystemAvailableURL;
	}

	public void setIsSystemAvailableURL(String isSystemAvailableURL) {
		this.isSystemAvailableURL = isSystemAvailableURL;
	}

	public String getPartnerConnectID() {
		return partnerConnectID;
	}

	public void setPartnerConnectID(String partnerConnectID) {
		this.partnerConnectID = partnerConnectID;
	}

	public String getPartnerConnectToken() {
		return partnerConnectToken;
	}

	public void setPartnerConnectToken(String partnerConnectToken) {
		this.partnerConnectToken = partnerConnectToken;
	}

	public boolean isConfigurable() {
		return isConfigurable;
	}

	public void setConfigurable(boolean isConfigurable) {
		this.isConfigurable = isConfigurable;
	}

	public boolean isDemoMode() {
		return isDemoMode;
	}

	public void setDemoMode(boolean isDemoMode) {
		this.isDemoMode = isDemoMode;
	}
	
	public boolean isUsingMockLocation() {
		return isUsingMockLocation;
	}

	public void setUsingMockLocation(boolean isUsingMockLocation) {
		this.isUsingMockLocation = isUsingMockLocation;
	}

	/**
	 * Mock coordinates are plain fields; nothing in this class checks isUsingMockLocation before
	 * returning them.
	 */
	public double getMockLatitude() {
		return mockLatitude;
	}

	public void setMockLatitude(double mockLatitude) {
		this.mockLatitude = mockLatitude;
	}

	public double getMockLongitude() {
		return mockLongitude;
	}

	public void setMockLongitude(double mockLongitude) {
		this.mockLongitude = mockLongitude;
	}
	
	public double getFundsTimingSelection() {
		return fundsTimingSelection;
	}

	/**
	 * Takes an int position and widens it to the double field, so this setter stores only whole
	 * numbers while load may store a fraction.
	 */
	public void setFundsTimingSelection(int pos) {
		this.fundsTimingSelection = pos;
	}
	
	/**
	 * After load this is the file's message or the default resource text; a setter call can still
	 * make it null or empty.
	 */
	public String getNetworkIssueMessage() {
		return networkIssueMessage;
	}

	public void setNetworkIssueMessage(String networkIssueMessage) {
		this.networkIssueMessage = networkIssueMessage;
	}

	public String getNetworkDisabledMessage() {
		return networkDisabledMessage;
	}

	public void setNetworkDisabledMessage(String networkDisabledMessage) {
		this.networkDisabledMessage = networkDisabledMessage;
	}

	public String getLocationIssueMessage() {
		return locationIssueMessage;
	}

	public void setLocationIssueMessage(String locationIssueMessage) {
		this.locationIssueMessage = locationIssueMessage;
	}
	
	public boolean isIngoCameraRequired() {
		return isIngoCameraRequired;
	}

	public void setIsIngoCameraRequired(boolean isIngoCameraRequired) {
		this.isIngoCameraRequired = isIngoCameraRequired;
	}
}
