package com.solrotra.android.entity;

/**
 * Holds settings as public fields: the inactivity and history-window counts, the customer service
 * number, the banners, the environment name and the DD bank details. Any int field that is not set
 * stays 0.
 */
public class Policies extends BaseEntity {
	private static final String DEFAULT_ENVIRONMENT = "Development";

	private static final String TAG = "Policies";

	public Policies() {
	}

	public int SecondsOfInactivityBeforeScreenLock;
	public int TransactionHistoryDayCount;
	public int TransferHistoryForCardDayCount;
	public int TransferHistoryForContactDayCount;
	
	public String CustomerServicePhoneNumber;
	
	public LoginBanner[] TextBanners;
	public LoginBanner ImageBanner;
	
	public String Environment;
	
	public String DDBankName;
	public String DDLine1;
	public String DDLine2;
	public String DDLine3;
	public String DDRoutingNumber;
}
