package com.solrotra.android.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Describes a user's name, email, address, flags, navigation groups and role strings.
 */
public class Profile extends BaseEntity implements Serializable {
	private static final String TAG = "Profile";

	public Profile() {
	}

	public String FullName;
	public String EmailAddress;
	public StreetAddressEntity StreetAddress;
	public boolean IsGuest;
	public boolean CanAddCard;
	public NavigationGroup[] navItemGroups;
	public List<String> MobileRoles; // values from MobileRolesDefined
	public boolean HasCurrentAgreement;
	
	/**
	 * Role names to compare against the entries of MobileRoles, for example with
	 * MobileRoles.contains(ACCOUNT_UNRESTRICTED).
	 */
	public static class MobileRolesDefined {
		public static final String CASHLOAD_LOAD_CHECK = "cashload_load_check";
		public static final String CASHLOAD_LOAD_MONEYPAK = "cashload_load_moneypak";
		public static final String ACCOUNT_UNRESTRICTED = "account_unrestricted";
	}
}
