package com.tordaria.ingosdk.android.manager;

import com.tordaria.ingosdk.android.http.json.model.Customer;
import com.tordaria.ingosdk.android.http.json.response.MobileAuthResponse;
import com.tordaria.ingosdk.android.http.json.response.MobileCardResponse;
import com.tordaria.ingosdk.android.http.json.response.TransactionSearchResponse;

/**
 * Object that keeps track of the current user state. Contains user customer
 * information, user's card response, and the last transaction search that was
 * done for the user.
 */
public final class UserSession
{
	// duration until the user session is invalid when user is inactive
	// value is 15 minutes in milliseconds
	private static final long FIFTEEN_MINUTES_AS_MILLISECONDS = 15 * 60 * 1000;

	// device info
	private final String deviceID;
	private final String iovationBlackBox;

	// session ID
	private String sessionID;

	// the last time we received a response directly from the server
	// stored in milliseconds from epoch
	private long lastServerActivityTime;

	// customer information
	private Customer customer;

	// partner name
	private String partnerName;

	// mobile auth response
	private MobileAuthResponse mobileAuthResponse;

	// mobile card response
	private MobileCardResponse mobileCardResponse;

	/**
	 * The last transaction search that was done for the user.
	 */
	private TransactionSearchResponse transactionSearchResponse;

	public UserSession(String iovationBlackBox, String deviceID)
	{
		this.iovationBlackBox = iovationBlackBox;
		this.deviceID = deviceID;
	}

	/**
	 * Clears the per-user state and the session. mobileAuthResponse, partnerName and the device
	 * info are kept, so a cached partner name survives a reset.
	 */
	public void reset()
	{
		// reset user session information
		customer = null;
		mobileCardResponse = null;
		transactionSearchResponse = null;

		// reset session / time information
		sessionID = null;
		lastServerActivityTime = 0L;
	}

	/**
	 * Checks if a customer is present, the email is verified and neither the
	 * terms and conditions nor the privacy policy still need to be shown.
	 */
	public boolean isCustomerPresentAndVerified()
	{
		// When a verified customer is present, mobileAuthResponse must already be set or this
		// throws NullPointerException.
		return customer != null && customer.isEmailVerified && !mobileAuthResponse.showTermsAndConditions
				&& !mobileAuthResponse.showPrivacyPolicy;
	}

	public boolean isLoggedIn()
	{
		// Unlike isCustomerPresentAndVerified, this also requires no pending password change and
		// does not check the privacy policy flag.
		return customer != null && customer.isEmailVerified && !customer.passwordChangeRequired
				&& !mobileAuthResponse.showTermsAndConditions;
	}

	public boolean isSessionValid()
	{
		// Valid for under 15 minutes after the last server activity; e.g. activity at t=0 is still
		// valid at 899999 ms and invalid at 900000 ms. After reset, the null session ID makes this
		// false.
		return sessionID != null && System.currentTimeMillis() - lastServerActivityTime < FIFTEEN_MINUTES_AS_MILLISECONDS;
	}

	public String getIovationBlackBox()
	{
		return this.iovationBlackBox;
	}

	public String getDeviceID()
	{
		return this.deviceID;
	}

	public Customer getCustomer()
	{
		return customer;
	}

	public void setCustomer(Customer customer)
	{
		this.customer = customer;
	}

	public MobileAuthResponse getMobileAuthResponse()
	{
		return mobileAuthResponse;
	}

	public void setMobileAuthResponse(MobileAuthResponse maResponse)
	{
		this.mobileAuthResponse = maResponse;
	}

	public MobileCardResponse getMobileCardResponse()
	{
		return mobileCardResponse;
	}

	public void setMobileCardResponse(MobileCardResponse mobileCardResponse)
	{
		this.mobileCardResponse = mobileCardResponse;
	}

	public TransactionSearchResponse getTransactionSearchResponse()
	{
		return transactionSearchResponse;
	}

	public void setTransactionSearchResponse(TransactionSearchResponse transactionSearchResponse)
	{
		this.transactionSearchResponse = transactionSearchResponse;
	}

	public String getSessionID()
	{
		return sessionID;
	}

	public void setSessionID(String sessionID)
	{
		this.sessionID = sessionID;
	}

	public void setLastServerActivityTime(long lastServerActivityTime)
	{
		this.lastServerActivityTime = lastServerActivityTime;
	}
	
	public String getPartnerName()
	{
		
		// A name set explicitly or cached earlier takes priority over the auth response.
		if(this.partnerName != null)
		{
			return this.partnerName;
		}
		else if((this.getMobileAuthResponse() != null) && (this.getMobileAuthResponse().partnerName != null))
		{
			// The name is cached here, so a later change to the auth response's partner name is
			// not picked up.
			this.setPartnerName(this.getMobileAuthResponse().partnerName);
			return this.partnerName;
		}
		else
		{
			return null;
		}

	}
	
	public void setPartnerName(String name)
	{
		this.partnerName = name;
	}

}
