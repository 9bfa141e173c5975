package com.solrotra.android.entity;

/**
 * Authentication response that contains the data needed for Remote Deposit Capture
 */
public class AuthenticateRemoteDepositCaptureResponse extends BaseEntity
{
	/**
	 * Both values come back from the server and are passed on to the deposit capture step.
	 */
	public String ssoToken;
	public String customerId;
}
