/*
 * Shows the registered cards in a CardPagerView and lets the user add, rename, re-date or delete
 * one. As the add dialog reports a number, its first eight digits are checked with IsBinAllowed; a
 * refused BIN is remembered so that numbers starting with it are stopped before registration.
 * Registration runs as a location-required task that retries itself on a location error. Each edit
 * request goes through updateCard, and every successful registration or edit ends in reloadCards,
 * which stores the fresh card list in the user session and then refreshes the pager.
 */
package com.tordaria.ingosdk.android.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.asynctask.GetRegisteredCardsAsyncTask;
import com.tordaria.ingosdk.android.http.asynctask.LocationRequiredApiCallAsyncTask;
import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.asynctask.callback.LocationRequiredApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.model.Card;
import com.tordaria.ingosdk.android.http.json.request.DeleteCardRequest;
import com.tordaria.ingosdk.android.http.json.request.GetRegisteredCardsRequest;
import com.tordaria.ingosdk.android.http.json.request.IsBinAllowedRequest;
import com.tordaria.ingosdk.android.http.json.request.RegisterCardRequest;
import com.tordaria.ingosdk.android.http.json.request.UpdateCardExpirationRequest;
import com.tordaria.ingosdk.android.http.json.request.UpdateCardNicknameRequest;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.BooleanResponse;
import com.tordaria.ingosdk.android.http.json.response.MobileCardResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.listener.DefaultTextWatcher;
import com.tordaria.ingosdk.android.listener.DismissDialogOnClickListener;
import com.tordaria.ingosdk.android.manager.IngoBranding;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.ui.dialog.ShowAttentionDialog;
import com.tordaria.ingosdk.android.ui.fragment.AddCardDialogFragment;
import com.tordaria.ingosdk.android.ui.fragment.CardExpirationDatePickerDialogFragment;
import com.tordaria.ingosdk.android.ui.fragment.CardFragment;
import com.tordaria.ingosdk.android.ui.view.CardPagerView;
import com.tordaria.ingosdk.android.util.ColorUtils;

/**
 * The user's registered cards: add a card, and (when card_crud_enabled) rename, change the expiry
 * of or delete the card shown. After each change the card list is fetched again.
 */
public class CardsActivity extends AbstractIngoActivity implements AddCardDialogFragment.AddCardInterface, CardFragment.CardFragmentInterface {

	LinearLayout root;
	CardPagerView cardPager;

	/** The last BIN the server refused; a card number starting with it is not sent. */
	private String refusedBin;

	@Override
	protected void gatherViews() {
		root = (LinearLayout) findViewById(R.id.activity_cards_root);
		cardPager = (CardPagerView) findViewById(R.id.activity_cards_pager);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cards);
		setActionBarTitle(getString(R.string.ingo_cards_title));
		findViewById(R.id.activity_cards_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The add dialog does not open while isSessionValid is false.
				if (isSessionValid()) {
					AddCardDialogFragment.newInstance().show(getSupportFragmentManager(), DIALOG);
				}
			}
		});
	}

	@Override
	protected void applyBranding() {
		super.applyBranding();
		root.setBackgroundColor(ColorUtils.convertStringColorToInt(IngoBranding.getInstance().getContentBackgroundColor()));
	}

	@Override
	public void isCardAllowed(String cardNumber) {
		// Numbers shorter than eight characters are not checked. For "12345678901", the BIN sent
		// is "12345678".
		if (cardNumber != null && cardNumber.length() >= 8) {
			isBinAllowed(cardNumber.substring(0, 8));
		}
	}

	@Override
	public void isBinAllowed(final String bin) {
		IsBinAllowedRequest request = new IsBinAllowedRequest();
		request.binNumber = bin;
		executeApiCallAsyncTask(new BaseApiCallAsyncTaskCallback(this) {
			@Override
			protected void onSuccess(MobileStatusResponse response) {
				// The response is cast to BooleanResponse, and only a false value is acted on; an
				// allowed BIN leaves refusedBin unchanged.
				if (!((BooleanResponse) response).value) {
					// Only the latest refused BIN is kept, and a later refusal overwrites it.
					refusedBin = bin;
					showErrorMessage(getString(R.string.ingo_cards_bin_not_allowed));
				}
			}
		}, request, false);
	}

	@Override
	public void addCard(final AddCardDialogFragment dialog, final String nickname, final String expiration, final String zip, final String nameOnCard, final String cardNumber) {
		// This check runs locally, so no request is sent. When refusedBin is set, cardNumber must
		// not be null or startsWith throws.
		if (refusedBin != null && cardNumber.startsWith(refusedBin)) {
			showErrorMessage(getString(R.string.ingo_cards_bin_not_allowed));
			return;
		}
		RegisterCardRequest request = new RegisterCardRequest();
		request.cardNickname = nickname;
		// The server takes the expiry without its slash, so "MM/YY" becomes "MMYY".
		request.expirationMonthYear = expiration.replace("/", "");
		request.zip = zip;
		request.nameOnCard = nameOnCard;
		request.cardNumber = cardNumber;
		LocationRequiredApiCallAsyncTaskCallback callback = new LocationRequiredApiCallAsyncTaskCallback(this) {
			@Override
			protected void onSuccess(MobileStatusResponse response) {
				// The add dialog is dismissed only on success.
				dialog.dismiss();
				reloadCards();
			}

			@Override
			protected void onLocationErrorRetry() {
				// The retry repeats the whole call with the same arguments, including the
				// refused-BIN check.
				addCard(dialog, nickname, expiration, zip, nameOnCard, cardNumber);
			}
		};
		executeAsyncTask(callback, new LocationRequiredApiCallAsyncTask(callback, request));
	}

	@Override
	public void editCardClicked(final Card card) {
		// The order of these labels fixes the meaning of which in the listener: 0 renames, 1
		// changes the expiry, anything else deletes.
		String[] choices = {getString(R.string.ingo_cards_rename), getString(R.string.ingo_cards_change_expiration), getString(R.string.ingo_cards_delete)};
		new AlertDialog.Builder(this).setItems(choices, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The session is checked when a choice is tapped, not when the menu opens.
				if (!isSessionValid()) {
					return;
				}
				if (which == 0) {
					renameCard(card);
				} else if (which == 1) {
					changeExpiration(card);
				} else {
					deleteCard(card);
				}
			}
		}).show();
	}

	private void renameCard(final Card card) {
		final EditText nickname = new EditText(this);
		nickname.setText(card.cardNickname);
		new AlertDialog.Builder(this).setTitle(R.string.ingo_cards_rename).setView(nickname)
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.submit, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String name = nickname.getText().toString().trim();
						// A blank or whitespace-only name shows an error and sends nothing. The
						// dialog still closes, as an AlertDialog button does.
						if (name.length() == 0) {
							showErrorMessage(getString(R.string.form_validation_card_nickname_missing));
						} else {
							UpdateCardNicknameRequest request = new UpdateCardNicknameRequest();
							request.cardId = card.cardId;
							request.cardNickname = name;
							updateCard(request);
						}
					}
				}).show();
	}

	/**
	 * The month/year picker writes "MM/YY" into a detached text view, whose change sends the
	 * update.
	 */
	private void changeExpiration(final Card card) {
		// This view is never attached to a layout; it only receives the picker's text. Each change
		// of that text sends an update request.
		TextView picked = new TextView(this);
		picked.addTextChangedListener(new DefaultTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				UpdateCardExpirationRequest request = new UpdateCardExpirationRequest();
				request.cardId = card.cardId;
				// The slash is stripped the same way as in addCard.
				request.expirationMonthYear = s.toString().replace("/", "");
				updateCard(request);
			}
		});
		CardExpirationDatePickerDialogFragment.createCardExpirationDatePickerDialogFragment(picked, null).show(getSupportFragmentManager(), "CardExpirationDatePickerDialogFragment");
	}

	private void deleteCard(final Card card) {
		// The confirmation names the card. Cancel does nothing, and only the delete action sends
		// DeleteCardRequest.
		ShowAttentionDialog.showAttentionDialog(this, getClass(), getString(R.string.ingo_cards_delete_confirm, card.cardNickname),
				getString(R.string.cancel), null, getString(R.string.ingo_cards_delete), new DismissDialogOnClickListener.FollowUpActionListener() {
					@Override
					public void onClick(View v) {
						DeleteCardRequest request = new DeleteCardRequest();
						request.cardId = card.cardId;
						updateCard(request);
					}
				});
	}

	private void updateCard(BaseRequest request) {
		// Rename, expiry and delete requests share this path, so each success triggers the same
		// reload.
		executeApiCallAsyncTask(new BaseApiCallAsyncTaskCallback(this) {
			@Override
			protected void onSuccess(MobileStatusResponse response) {
				reloadCards();
			}
		}, request);
	}

	private void reloadCards() {
		BaseApiCallAsyncTaskCallback callback = new BaseApiCallAsyncTaskCallback(this) {
			@Override
			protected void onSuccess(MobileStatusResponse response) {
				// The session is updated before refresh is called, so the pager is refreshed after
				// the new list is stored.
				InstanceManager.getUserSession().setMobileCardResponse((MobileCardResponse) response);
				cardPager.refresh();
			}
		};
		executeAsyncTask(callback, new GetRegisteredCardsAsyncTask(callback, new GetRegisteredCardsRequest()));
	}

	private void showErrorMessage(String message) {
		// Shows one dismiss action and no follow-up listener.
		ShowAttentionDialog.showAttentionDialog(this, getClass(), message, getString(R.string.dialog_attention_dismiss_action), null, null, null);
	}
}
