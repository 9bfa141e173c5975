/*
 * Shows the session's cards as swipeable CardFragment pages with a circle indicator coloured from
 * the branding header colour. Each constructor inflates card_picker and calls init, which binds
 * the views, builds a fresh adapter from UserSession's MobileCardResponse and adjusts the layout
 * for zero, one or many cards. refresh reruns init to pick up changed session data and keeps the
 * current page.
 */
package com.tordaria.ingosdk.android.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.constants.SdkIntentExtras;
import com.tordaria.ingosdk.android.http.json.model.Card;
import com.tordaria.ingosdk.android.http.json.response.MobileCardResponse;
import com.tordaria.ingosdk.android.manager.IngoBranding;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.manager.UserSession;
import com.tordaria.ingosdk.android.ui.activity.AbstractIngoActivity;
import com.tordaria.ingosdk.android.ui.fragment.CardFragment;
import com.tordaria.ingosdk.android.util.ColorUtils;
import com.viewpagerindicator.CirclePageIndicator;

public class CardPagerView extends LinearLayout {

	CirclePageIndicator indicator;
	ViewPager pager;
	IngoTextView limit;
	
	/**
	 * The initializer runs before the constructor body, so init sees this value; the adapter reads
	 * this outer field each time getItem creates a page, so a later change affects only pages
	 * created afterwards.
	 */
	public boolean editEnabled =  InstanceManager.getBuildConfigs().isCardCrudEnabled();	
			
	public CardPagerView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.card_picker, this);
		init();
	}
	
	public CardPagerView(Context context, FragmentManager supportFragmentManager) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.card_picker, this);
		init(supportFragmentManager);		
	}

	/**
	 * defStyle is not passed on to the superclass.
	 */
	public CardPagerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.card_picker, this);
		init();
	}

	public CardPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.card_picker, this);
		init();
	}
	
	public void init() {
		// The context must be an AbstractIngoActivity itself; any other context, including a
		// wrapper around one, fails this cast with a ClassCastException.
		AbstractIngoActivity activity = (AbstractIngoActivity)getContext();
		init(activity.getSupportFragmentManager());		
	}

	public void init(FragmentManager manager) {
		limit = (IngoTextView)findViewById(R.id.view_card_picker_limit);
		indicator = (CirclePageIndicator)findViewById(R.id.view_card_picker_indicator);
		pager = (ViewPager)findViewById(R.id.view_card_picker_pager);

		UserSession userSession = (UserSession)InstanceManager.getInstance().retrieveInstance(UserSession.class);
		// The adapter keeps the response it is given here, so newer session data appears only
		// after refresh builds a new adapter.
		pager.setAdapter(new CardFragmentStatePagerAdapter(
				manager, userSession.getMobileCardResponse(), 
				editEnabled));
		
		IngoBranding config = IngoBranding.getInstance();
		indicator.setViewPager(pager); 
		indicator.setFillColor(ColorUtils.convertStringColorToInt(config.getHeaderColor()));
		indicator.setStrokeColor(ColorUtils.convertStringColorToInt(config.getHeaderColor()));
		// Page changes are observed through the indicator, which was bound to the pager just
		// above; getContext is checked before the limit view is updated.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

			@Override
			public void onPageSelected(int position) {
				if(getContext() != null) {
					setRemainingTransactionLimitText();
				}
			}
			
		});
		
		//Call this at a later time
		 postDelayed(new Runnable() {
			
			@Override
			public void run() {
				setRemainingTransactionLimitText();
				
			}
		}, 200);
		
		// With at least one card the no-cards text is hidden; with exactly one the indicator is
		// also hidden.
		if(pager.getAdapter().getCount() > 0 ) {
			findViewById(R.id.view_card_picker_no_cards_text).setVisibility(View.GONE);
		}
		
		if(pager.getAdapter().getCount() == 1) {
			indicator.setVisibility(View.GONE);
		} else if(pager.getAdapter().getCount()== 0) {
			// INVISIBLE keeps the picker text's space in the layout; a non-zero SDK mode also
			// switches the no-cards text to the manage_cards_no_cards message.
			findViewById(R.id.view_card_picker_text).setVisibility(View.INVISIBLE);
			boolean isNeedPop = (IngoBranding.getInstance().getSdkMode() != 0);
			if(isNeedPop) {
				((TextView)findViewById(R.id.view_card_picker_no_cards_text)).setText(getContext().getString(R.string.manage_cards_no_cards));
			}
		}

	}
	
	private void setRemainingTransactionLimitText() {
		// With one or more cards the limit view is hidden; with none its visibility is left
		// unchanged.
		if(pager.getAdapter().getCount() > 0) {
			((CardFragmentStatePagerAdapter)pager.getAdapter()).getCard(pager.getCurrentItem());
			limit.setVisibility(View.GONE);
		}
	}
	
	public Card getCurrentCard() {
		return ((CardFragmentStatePagerAdapter)pager.getAdapter()).getCard(pager.getCurrentItem());
	}
	
	public void refresh() {
		// The position is saved first because init installs a new adapter; setCurrentItem then
		// restores it, clamped by ViewPager if the new list is shorter.
		int current = pager.getCurrentItem();
		init();
		pager.setCurrentItem(current);
	}
	
	/**
	 * A non-static inner class, so getItem reads CardPagerView.editEnabled rather than the
	 * constructor argument of the same name.
	 */
	public class CardFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

		private MobileCardResponse cardResponse;

		public CardFragmentStatePagerAdapter(FragmentManager supportFragmentManager, MobileCardResponse cardResponse, boolean editEnabled) {
			super(supportFragmentManager);
			this.cardResponse = cardResponse;
		}

		@Override
		public Fragment getItem(int position) {
			// getCount returns 0 for a null response or a null card list, so the pager does not
			// request pages in those cases.
			if ( cardResponse ==null || cardResponse.cards == null ) {
				throw new RuntimeException("Cannot Get Non-Existant Item");
			}
			Bundle args = new Bundle();
			args.putSerializable(SdkIntentExtras.CARD, cardResponse.cards.get(position));
			args.putBoolean(SdkIntentExtras.EDIT_CARD_ENABLED, editEnabled);
			CardFragment frag = new CardFragment();
			frag.setArguments(args);
			return frag;
		} 

		public Card getCard(int position) {
			if ( cardResponse ==null || cardResponse.cards == null ) {
				throw new RuntimeException("Cannot Get Non-Existant Item");
			}
			return cardResponse.cards.get(position);
		}

		@Override
		public int getCount() {
			return cardResponse == null ? 0 : cardResponse.cards == null ? 0 : cardResponse.cards.size();
		}
	}

}
