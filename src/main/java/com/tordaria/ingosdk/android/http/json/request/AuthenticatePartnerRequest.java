package com.tordaria.ingosdk.android.http.json.request;

import android.content.Context;
import android.os.Build;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.MobileAuthResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.manager.BuildConfigs;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.util.DeviceUtils;

/**<p>
 * A request to authenticate the partner.
 * 
 */
public final class AuthenticatePartnerRequest extends BaseRequest {
	/**
	 * The Ingo GUID representing the partner.
	 */
	public String partnerConnectId;
	/**
	 * The token used to further identify the partner.
	 */
	public String partnerConnectToken;
	/**
	 * The name of the device.
	 */
	public String device;
	/**
	 * The name of the partner.
	 */
	public String partner;
	/**
	 * The version of the partner APK.
	 */
	public String appVersion;
	/**
	 * The name of the platform the APK will be installed on.
	 */
	public String platform;
	/**
	 * The version of the platform the APK will be installed on.
	 */
	public String platformVersion;
	
	@Override
	public String getMethodName() {
		return "AuthenticatePartner";
	}
	
	@Override
	public Class<? extends MobileStatusResponse> getResponseClass() {
		return MobileAuthResponse.class;
	}
	
	/**
	 * This builds the partner login from the registered BuildConfigs and the device details. A
	 * BuildConfigs instance must already be registered with InstanceManager, or the dereference
	 * fails. The platform version is the numeric API level, for example "28".
	 */
	public static final AuthenticatePartnerRequest createInstance(Context context) {
		AuthenticatePartnerRequest retVal = new AuthenticatePartnerRequest();
		BuildConfigs buildConfigs = (BuildConfigs) InstanceManager.getInstance().retrieveInstance(BuildConfigs.class);
		retVal.partnerConnectId = buildConfigs.getPartnerConnectID();
		retVal.partnerConnectToken = buildConfigs.getPartnerConnectToken();
		retVal.device = android.os.Build.MODEL;
		// The partner name is a fixed literal rather than taken from the build configs.
		retVal.partner = "Ingo";
		retVal.appVersion = DeviceUtils.getAppVersion(context);
		retVal.platform = "Android";
		retVal.platformVersion = String.valueOf(Build.VERSION.SDK_INT);
		
		return retVal;
	}
}
