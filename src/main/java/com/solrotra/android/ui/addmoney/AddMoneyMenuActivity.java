/*
 * Presents the add-money menu. onCreate inflates the layout and binds views and click handlers,
 * then hides entries that the worker's mobile roles or the device do not allow. A click opens one
 * of four things: an entry screen for a result, a web content page given a section name and title,
 * a picker that carries a direct-deposit follow-up intent, or, for check loads, the speedbump
 * screen after restricted-user resolution.
 */
package com.solrotra.android.ui.addmoney;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.solrotra.android.R;
import com.solrotra.android.communication.Wellknown.RequestCode;
import com.solrotra.android.ui.CardContactPickerActivity;
import com.solrotra.android.ui.WebContentViewActivity;
import com.solrotra.android.ui.account.CardDDInformation;
import com.solrotra.android.ui.helper.BaseActivity;
import com.solrotra.android.ui.profile.ResolveRestrictedUserActvity;
import com.solrotra.android.util.AnalyticsUtility;
import com.solrotra.android.util.DeviceInformation;

public class AddMoneyMenuActivity extends BaseActivity {
	
	@InjectView(R.id.cash_load_moneypak)
	View _cash_load_moneypak_layout;
	
	@InjectView(R.id.cash_load_check)
	View _add_money_check_layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.add_money_menu);
		// Binding must follow setContentView and precede handleVisibility, which dereferences the
		// two bound fields.
		ButterKnife.inject(this);

		findChildren();
		wireEvents();
		
		handleVisibility();
		
		setTitle("Add Money");
	}
	
	@Override
	protected void trackPageView(AnalyticsUtility ananlyticsUtility)
	{
		ananlyticsUtility.trackPage("addMoney");
	}
	
	/**
	 * Called from onCreate; it only hides entries and never makes one visible again.
	 */
	protected void handleVisibility() {
		if (!getWorker().hasMobileRole("cashload_load_moneypak")) {
			_cash_load_moneypak_layout.setVisibility(View.GONE);
		}
		
		// The check entry needs both the role and device support; for example, with the role
		// present but canRunIngoSdk false, it is still hidden.
		if (!getWorker().hasMobileRole("cashload_load_check") || !DeviceInformation.canRunIngoSdk()) {
			_add_money_check_layout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * A titleStringId of zero or less means no title, and the title extra is then put as null.
	 */
	protected void showContent(String sectionName, int titleStringId){
		String title = null;
		
		if(titleStringId > 0){
			title = getResources().getString(titleStringId);
		}
		
		Intent intent = new Intent(this, WebContentViewActivity.class);
		intent.putExtra("WEB_CONTENT", sectionName);
		intent.putExtra("WEB_CONTENT_TITLE", title);
		startActivity(intent);
	}

	@OnClick(R.id.cash_load_directdeposit)
	public void showDirectDepositDetailsPage()
	{
		Intent followUpIntent = new Intent(this, CardDDInformation.class);
		// The picker gets goals and contacts turned off and the details intent under
		// FOLLOWUP_INTENT.
		Intent intent = new Intent(this, CardContactPickerActivity.class);
		intent.putExtra("ALLOW_GOALS", false);
		intent.putExtra("ALLOW_CONTACTS", false);
		intent.putExtra("FOLLOWUP_INTENT", followUpIntent);
		startActivity(intent);
	}
	
	@OnClick(R.id.cash_load_moneypak)
	public void loadGreendotEntryPage(){
		Intent intent = new Intent(this, AddMoneyMoneypakEntryActivity.class);
		startActivityForResult(intent, RequestCode.LOAD_CASH);
	}
	
	@OnClick(R.id.cash_load_info_western_union)
	public void showContentWesternUnion(){
		showContent("AboutWesternUnion", R.string.cash_load_western_union);
	}
	
	@OnClick(R.id.cash_load_info_moneygram)
	public void showContentMoneyGram(){
		showContent("AboutMoneyGram", R.string.cash_load_moneygram);
	}
	
	@OnClick(R.id.cash_load_info_rapidreload)
	public void showContentRapidReload(){
		showContent("AboutRapidReload", R.string.cash_load_rapidreload_title);
	}
	
	@OnClick(R.id.cash_load_info_moneypak)
	public void showContentMoneyPak(){
		showContent("AboutMoneyPak2", R.string.cash_load_moneypak);
	}
	
	@OnClick(R.id.cash_load_info_reload_at_register)
	public void showContentReloadAtRegister(){
		showContent("AboutReloadAtTheRegister", R.string.cash_load_reload_at_register_title);
	}
	
	@OnClick(R.id.cash_load_check)
	public void showCheckLoad(){
		Intent intent = null;
		// The role is checked again at click time; if it is missing, or the resolution helper
		// returns null, intent stays null and nothing starts.
		if(getWorker().hasMobileRole("cashload_load_check"))
		{
			intent = new Intent(this, AddMoneyCheckSpeedbump.class);
			intent = ResolveRestrictedUserActvity.getRestrictedUserResolutionIntent(this, getWorker(), intent); 
		}
		
		if(intent != null)
		{
			startActivity(intent);
		}
	}
}
