/*
 * Shows a pending cash-load result and lets the user confirm or cancel it. onCreate reads the
 * CashLoadResponse from saved state or the launching intent. It fills the message, amounts, source
 * last four and buttons by result type, and asks the worker for the target card, which arrives in
 * handleCardResult. Confirm tracks an event, shows progress and sends a CashLoadRequest built from
 * the response. The reply delivered to handleLoadResult sets DATA_CHANGED and shows a result
 * dialog. Cancel sets DATA_UNCHANGED and finishes.
 */
package com.solrotra.android.ui.addmoney;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solrotra.android.R;
import com.solrotra.android.communication.Wellknown.ResultCode;
import com.solrotra.android.entity.Card;
import com.solrotra.android.entity.CashLoadRequest;
import com.solrotra.android.entity.CashLoadResponse;
import com.solrotra.android.ui.account.CardListActivity;
import com.solrotra.android.ui.dialog.CustomDialogFragment;
import com.solrotra.android.ui.helper.BaseActivity;
import com.solrotra.android.ui.helper.FormatHelper;
import com.solrotra.android.util.AnalyticsUtility;
import com.solrotra.android.widgets.AccountPickerView;
import com.squareup.otto.Subscribe;

public class AddMoneyMoneypakConfirmActivity extends BaseActivity {

	@InjectView(R.id.card_to_load)
	AccountPickerView _card_to_load;

	private Button _confirm_cash_load;
	private Button _cancel_cash_load;

	private TextView _load_message;
	private TextView _today_load_amount;
	private TextView _tomorrow_load_amount;
	private TableRow _table_row_delayed_load;
	private View _table_separator_delayed_load;
	private TextView _instrument_identifier;

	private CashLoadResponse _cashLoadResponse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.add_money_moneypak_confirm);
		ButterKnife.inject(this);

		// This order is required after ButterKnife.inject, because wireEvents dereferences the
		// buttons that findChildren looks up.
		findChildren();
		wireEvents();

		// Loading must come before display, which reads _cashLoadResponse together with the
		// looked-up views.
		loadCashLoadResponse(savedInstanceState);
		displayCashLoadResponse();
		
		setTitle("Load MoneyPak\u00ae");
	}

	@Override
	protected void trackPageView(AnalyticsUtility ananlyticsUtility)
	{
		ananlyticsUtility.trackPage("confirmMoneyPakLoad");
	}
	
	protected void findChildren() {
		super.findChildren();

		_load_message = (TextView) findViewById(R.id.load_message);
		_confirm_cash_load = (Button) findViewById(R.id.confirm_cash_load);
		_cancel_cash_load = (Button) findViewById(R.id.cancel_cash_load);
		_today_load_amount = (TextView) findViewById(R.id.today_load_amount);
		_instrument_identifier = (TextView) findViewById(R.id.instrument_identifier);
		_tomorrow_load_amount = (TextView) findViewById(R.id.tomorrow_load_amount);
		_table_row_delayed_load = (TableRow) findViewById(R.id.table_row_delayed_load);
		_table_separator_delayed_load = findViewById(R.id.table_separator_delayed_load);
	}

	protected void wireEvents() {
		super.wireEvents();
		_confirm_cash_load.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				performCashLoad();
			}
		});

		_cancel_cash_load.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cancelCashLoad();
			}
		});
	}

	private void loadCashLoadResponse(Bundle savedInstanceState) {
		// When saved state holds no response, the intent extras are used instead. Either way the
		// response is read only under CASH_LOAD_RESPONSE.
		if (savedInstanceState == null || !savedInstanceState.containsKey("CASH_LOAD_RESPONSE")) {
			savedInstanceState = getIntent().getExtras();
		}

		// If neither bundle holds the key, _cashLoadResponse stays null and
		// displayCashLoadResponse does nothing.
		if (savedInstanceState != null && savedInstanceState.containsKey("CASH_LOAD_RESPONSE")) {
			_cashLoadResponse = (CashLoadResponse) savedInstanceState.get("CASH_LOAD_RESPONSE");
		}
	}

	private void displayCashLoadResponse() {
		if (_cashLoadResponse != null) {
			if (_cashLoadResponse.Message != null) {
				// Message is parsed as HTML, so any markup in it is rendered as styled text rather
				// than shown literally.
				Spanned message = Html.fromHtml(_cashLoadResponse.Message);
				_load_message.setText(message);
			} else {
				_load_message.setText(R.string.cash_load_moneypak_confirm_prompt);
			}
			
			// OK shows the approve button and hides the delayed-load row; Error hides approve so
			// only cancel remains; Split also shows the delayed-load row and its separator. Any
			// other type leaves the layout's visibility and button texts as they are.
			switch (_cashLoadResponse.ResultTypeId) {
			case CashLoadResponse.ResultTypes.OK:
				_confirm_cash_load.setVisibility(View.VISIBLE);
				_table_row_delayed_load.setVisibility(View.GONE);
				_table_separator_delayed_load.setVisibility(View.GONE);
	
				_confirm_cash_load.setText(R.string.cash_load_moneypak_approve_load);
				_cancel_cash_load.setText(R.string.cash_load_moneypak_cancel_moneypak);
				break;
			case CashLoadResponse.ResultTypes.Error:
				_confirm_cash_load.setVisibility(View.GONE);
				_table_row_delayed_load.setVisibility(View.GONE);
	
				_cancel_cash_load.setText(R.string.cash_load_moneypak_cancel_moneypak);
				break;
			case CashLoadResponse.ResultTypes.Split:
				_confirm_cash_load.setVisibility(View.VISIBLE);
				_table_row_delayed_load.setVisibility(View.VISIBLE);
				_table_separator_delayed_load.setVisibility(View.VISIBLE);
	
				_confirm_cash_load.setText(R.string.cash_load_moneypak_approve_split);
				_cancel_cash_load.setText(R.string.cash_load_moneypak_cancel_split);
				break;
			}
	
			// Fetches the target card; the result reaches this screen through handleCardResult,
			// not as a return value.
			getWorker().getCard(_cashLoadResponse.TargetCardId, null);
	
			// Keeps the last four characters, so a 16-character SourceInstrument yields characters
			// 12 to 15; a value shorter than four throws StringIndexOutOfBoundsException.
			String lastFour = _cashLoadResponse.SourceInstrument.substring(_cashLoadResponse.SourceInstrument.length() - 4);
			_instrument_identifier.setText(lastFour);
			// Both amounts are held in pennies and are formatted by FormatHelper for display.
			_today_load_amount.setText(FormatHelper.formatPenniesAsCurrency(_cashLoadResponse.InitialAmount));
			_tomorrow_load_amount.setText(FormatHelper.formatPenniesAsCurrency(_cashLoadResponse.RemainingAmount));
		}
	}
	
	@Subscribe
	public void handleCardResult(Card card)
	{
		// Fills the picker with the card requested in displayCashLoadResponse.
		_card_to_load.setCard(card);
	}

	protected void performCashLoad() {
		// Split loads are tracked under splitMoneyPak, and all other types under loadMoneyPak.
		if (_cashLoadResponse.ResultTypeId == CashLoadResponse.ResultTypes.Split) {
			getAnanlyticsUtility().trackEvent("user", "splitMoneyPak", "loadMoneyPak", 1L);
		}
		else {
			getAnanlyticsUtility().trackEvent("user", "loadMoneyPak", "loadMoneyPak", 1L);
		}
		
		// The request is built from the whole response; progress is shown before the call, and the
		// reply arrives in handleLoadResult.
		CashLoadRequest cashLoadRequest = new CashLoadRequest(_cashLoadResponse);
		showProgressDialog();
		getWorker().loadCash(cashLoadRequest, null);
	}

	@Subscribe
	public void handleLoadResult(final CashLoadResponse response) {
		// DATA_CHANGED is set for every load reply, whatever its ResultTypeId.
		setResult(ResultCode.DATA_CHANGED);
		
		showMoneyPakResultDialog(response);
	}
	
	private void showMoneyPakResultDialog(final CashLoadResponse response)
	{
		CustomDialogFragment.Builder dialogBuilder = new CustomDialogFragment.Builder();
		dialogBuilder.setMessage(response.Message);
		// The phone line is added only when the number is neither null nor empty.
		if (response.CustomerServiceNumber != null && !response.CustomerServiceNumber.equals(""))
		{
			dialogBuilder.setPhoneNumber(response.CustomerServiceNumber, response.CustomerServiceLabel);
		}
		dialogBuilder.setPositiveButton(this, R.string.add_money_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.dismiss();
				// Only an OK result opens the card list; every result dismisses the dialog and
				// then finishes this screen.
				if (response.ResultTypeId == CashLoadResponse.ResultTypes.OK)
				{
					Intent i = new Intent(AddMoneyMoneypakConfirmActivity.this, CardListActivity.class);
					startActivity(i);
				}
				finish();
			}
		});
		CustomDialogFragment dialog = dialogBuilder.createInstance();
		dialog.show(getSupportFragmentManager(), "CustomDialogFragmentTag");
	}

	protected void cancelCashLoad() {
		// The result is marked unchanged before finishing, so the caller is told no load took
		// place.
		setResult(ResultCode.DATA_UNCHANGED);

		finish();
	}
}
