package com.solrotra.android.entity;

import android.app.Activity;

import com.solrotra.android.ui.account.CardListActivity;
import com.solrotra.android.ui.account.GoalListActivity;
import com.solrotra.android.ui.addmoney.AddMoneyMenuActivity;
import com.solrotra.android.ui.addmoney.AddMoneyMoneypakEntryActivity;
import com.solrotra.android.ui.contact.ContactListActivity;
import com.solrotra.android.ui.profile.SecurityActivity;

import java.io.Serializable;

/**
 * Describes one navigation entry that points at a screen, a url or an action. ScreenIdentifiers
 * maps each screen name to the Activity class that shows it.
 */
public class NavigationItem implements Serializable {
	public String[] navTags;
	
	public ScreenIdentifiers screenIdentifier;
	public enum ScreenIdentifiers {
		cardList(CardListActivity.class),
		goalList(GoalListActivity.class),
		addMoney(AddMoneyMenuActivity.class),
		/**
		 * loadCheck, directDepositForm and sendMoney carry a null ActivityClass, so callers must
		 * check for null before starting an Activity.
		 */
		loadCheck(null),
		directDepositForm(null),
		loadMoneyPak(AddMoneyMoneypakEntryActivity.class),
		sendMoney(null),
		contactList(ContactListActivity.class),
		security(SecurityActivity.class);
		
		ScreenIdentifiers(Class<? extends Activity> screen) {
			ActivityClass = screen;
		}
		public final Class<? extends Activity> ActivityClass;
	}
	
	public String title;
	
	public String url;
	public Actions action;
	public enum Actions {
		logout,
		callCustomerService,
	}
}
