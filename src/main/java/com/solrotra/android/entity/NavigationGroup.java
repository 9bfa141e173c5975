package com.solrotra.android.entity;

import java.io.Serializable;

/**
 * A titled group of NavigationItem entries, as held by Profile.navItemGroups.
 */
public class NavigationGroup implements Serializable {
	public String title;
	public NavigationItem[] navItems;
}
