/*
 * A BooleanDialogFragment whose attention layout carries a CardPagerView under its message. The
 * positive action passes the card currently shown in the pager to the holding activity's
 * onCardChosen, and cancel just closes the dialog. Both actions are overridden without calling
 * answer, so the base class's onDismiss callback is never called.
 */
package com.tordaria.ingosdk.android.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.model.Card;
import com.tordaria.ingosdk.android.ui.view.CardPagerView;

/**
 * Lets the user page through the registered cards and pick one, which goes to the holding
 * activity's onCardChosen.
 */
public class CardPagerDialogFragment extends BooleanDialogFragment {

	public interface CardPagerDialogFragmentInterface {
		public void onCardChosen(Card card);
	}

	private CardPagerDialogFragmentInterface cardCallback;
	private CardPagerView cardPager;

	@Override
	public void onAttach(Activity activity) {
		// super.onAttach runs first, so the activity must implement both
		// BooleanDialogFragmentInterface and CardPagerDialogFragmentInterface, or attaching
		// throws.
		super.onAttach(activity);
		try {
			cardCallback = (CardPagerDialogFragmentInterface) activity;
		} catch (ClassCastException e) {
			throw new RuntimeException("Holding Activity Must Implement Card Pager Dialog Fragment Interface");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflateAttentionView(inflater, container, getString(R.string.activity_deposit_funds_choose_card),
				R.string.cancel, R.string.ingo_dialog_choose_card);
		// The pager is given the child fragment manager, so its pages are nested inside this
		// dialog fragment.
		cardPager = new CardPagerView(getActivity(), getChildFragmentManager());
		addUnderMessage(view, cardPager);
		return view;
	}

	@Override
	protected void onDismissAction() {
		dismiss();
	}

	@Override
	protected void onPositiveAction() {
		// The activity receives the card before the dialog is dismissed.
		cardCallback.onCardChosen(cardPager.getCurrentCard());
		dismiss();
	}

	public static CardPagerDialogFragment newInstance() {
		return new CardPagerDialogFragment();
	}
}
