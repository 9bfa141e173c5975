/*
 * Lets the user pick an in-minutes or in-days funding timing for the current transaction, shows
 * the amount, fee, promo and net total for that timing, and submits the transaction after an
 * approval dialog. Fee data comes from the PersistStatusResponse held by the TransactionManager
 * singleton, which is replaced when a promo code is applied. The transactionType field is the
 * shared state: the timing selectors set it, setupFees and getSelectedFees use it to pick the
 * matching ProcessingFee entry, and processTransaction sends it. onCreate loads the layout, and
 * then initFields wires the listeners, fills the in-days date, draws placeholder fees and
 * preselects the configured timing.
 */
package com.tordaria.ingosdk.android.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.constants.SdkIntentExtras;
import com.tordaria.ingosdk.android.constants.TransactionType;
import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.asynctask.callback.ProcessTransactionApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.model.Fee;
import com.tordaria.ingosdk.android.http.json.model.ProcessingFee;
import com.tordaria.ingosdk.android.http.json.request.AddPromoRequest;
import com.tordaria.ingosdk.android.http.json.request.ProcessTransactionRequest;
import com.tordaria.ingosdk.android.http.json.response.PersistStatusResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.manager.IngoBranding;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.manager.TransactionManager;
import com.tordaria.ingosdk.android.ui.dialog.ShowAttentionDialog;
import com.tordaria.ingosdk.android.ui.fragment.BooleanDialogFragment;
import com.tordaria.ingosdk.android.ui.fragment.UponCheckApprovalDialogFragment;
import com.tordaria.ingosdk.android.ui.view.IngoButton;
import com.tordaria.ingosdk.android.ui.view.IngoTextView;
import com.tordaria.ingosdk.android.util.ColorUtils;
import com.tordaria.ingosdk.android.util.Logger;
import com.tordaria.ingosdk.android.util.StringUtils;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class FundsTimingActivity extends TransactionActivity implements BooleanDialogFragment.BooleanDialogFragmentInterface {
	private static final Logger logger = new Logger(FundsTimingActivity.class);
	/**
	 * Holds the chosen timing, compared against TransactionType.IN_DAYS and IN_MINUTES; 0 means
	 * nothing is chosen yet, and the confirm and apply-promo listeners then show an attention
	 * dialog instead of acting.
	 */
	private int transactionType;

	/**
	 * Passed to UponCheckApprovalDialogFragment on confirm and matched in onDismiss, so only a
	 * positive answer to that dialog submits the transaction.
	 */
	private static final int DIALOG_ID_POSITIVE_SDK_APPROVAL_DIALOG = 1117;

	//	logo header
	RelativeLayout root;
	ImageView logo;

	//	In Minutes paragraph
	RelativeLayout inMinutes;

	//	In days paragraph
	RelativeLayout inDays;
	ImageView inMinutesCheck;
	TextView inDaysSubheader;
	ImageView inDaysCheck;

	// find promotion layouts
	IngoTextView promoApplied;
	EditText promotionEditText;
	IngoTextView applyPromo;
	TableRow promoRow;

	//	The headers for the check classification values if needed
	TableRow classificationRow;

	// displaying amount values
	IngoTextView governmentAmount;
	IngoTextView otherAmount;

	// displaying fee values
	IngoTextView governmentFee;
	IngoTextView otherFee;

	// displaying total values
	IngoTextView totalGovernment;
	IngoTextView totalOther;

	// displaying promo values
	IngoTextView governmentPromo;
	IngoTextView otherPromo;

	//	The check type description shown when fees differ by check classification
	IngoTextView checkTypeDetermined;

	// cancel and confirm buttons
	IngoButton cancel;
	IngoButton confirm;

	/**
	 * Routes dialog results by id: approval starts processing, cancel opens the cancel-reasons
	 * dialog, and declined either opens history or finishes with RESULT_CANCELED. Any other id
	 * goes to the superclass.
	 */
	@Override
	public void onDismiss(int dialogId, boolean positiveButtonClicked) {
		if (dialogId == DIALOG_ID_POSITIVE_SDK_APPROVAL_DIALOG) {
			if (positiveButtonClicked) {
				processTransaction();
			}
		} else {
			if (dialogId == REQUEST_CANCEL_DIALOG) {
				if (positiveButtonClicked) {
					showCancelReasonsDialog(getCancellingWhere());
				}
			} else {
				if (dialogId == REQUEST_DECLINED_DIALOG) {
					if (positiveButtonClicked) {
						// The history screen gets the current transaction id, and this activity
						// then finishes in either branch so the user cannot return to the fee
						// screen.
						Intent intent = new Intent(this, HistoryActivity.class);
						intent.putExtra(SdkIntentExtras.TRANSACTION_ID, TransactionManager.getInstance().getTransactionId());
						startActivityForResult(intent, 32);
						finish();
					} else {
						setResult(RESULT_CANCELED);
						finish();
					}
				} else {
					super.onDismiss(dialogId, positiveButtonClicked);
				}
			}
		}
	}

	@Override
	public String getCancellingWhere() {
		// Passed to showCancelReasonsDialog when the user confirms cancelling from this screen.
		return "CANCEL_ON_FEES";
	}

	/**
	 * Normalizes the timing so any value other than IN_DAYS is sent as IN_MINUTES. It stores that
	 * value in TransactionManager before copying it into the request, so both hold the same type.
	 * It requires a card to be set in TransactionManager, because cardId is read from it.
	 */
	private void processTransaction() {
		ProcessTransactionApiCallAsyncTaskCallback processTransactionCallback = new ProcessTransactionApiCallAsyncTaskCallback(this);
		ProcessTransactionRequest processTransactionRequest = new ProcessTransactionRequest();
		TransactionManager.getInstance().setTransactionType(transactionType == TransactionType.IN_DAYS ? TransactionType.IN_DAYS : TransactionType.IN_MINUTES);
		processTransactionRequest.transactionType = TransactionManager.getInstance().getTransactionType();
		processTransactionRequest.transactionId = TransactionManager.getInstance().getTransactionId();
		processTransactionRequest.cardId = TransactionManager.getInstance().getCard().cardId;
		executeApiCallAsyncTask(processTransactionCallback, processTransactionRequest);
	}

	@Override
	protected void gatherViews() {
		root = (RelativeLayout) findViewById(R.id.activity_funds_timing_root);
		logo = (ImageView) findViewById(R.id.activity_funds_timing_logo);
		inMinutes = (RelativeLayout) findViewById(R.id.activity_funds_timing_in_minutes_container);
		inDays = (RelativeLayout) findViewById(R.id.activity_funds_timing_in_days_container);
		inMinutesCheck = (ImageView) findViewById(R.id.activity_funds_timing_in_minutes_check);
		inDaysSubheader = (TextView) findViewById(R.id.activity_funds_timing_in_days_sub_header);
		inDaysCheck = (ImageView) findViewById(R.id.activity_funds_timing_in_days_check);
		cancel = (IngoButton) findViewById(R.id.activity_funds_timing_cancel);
		confirm = (IngoButton) findViewById(R.id.activity_funds_timing_confirm);
		promoApplied = (IngoTextView) findViewById(R.id.activity_funds_timing_promo_applied_text);
		promotionEditText = (EditText) findViewById(R.id.activity_funds_timing_promo_input);
		applyPromo = (IngoTextView) findViewById(R.id.activity_funds_timing_apply_promo);
		promoRow = (TableRow) findViewById(R.id.activity_funds_timing_promo_row);
		classificationRow = (TableRow) findViewById(R.id.activity_funds_timing_classification_header_row);
		governmentAmount = (IngoTextView) findViewById(R.id.activity_funds_timing_check_amount_government);
		otherAmount = (IngoTextView) findViewById(R.id.activity_funds_timing_check_amount_other);
		governmentFee = (IngoTextView) findViewById(R.id.activity_funds_timing_check_fee_government);
		otherFee = (IngoTextView) findViewById(R.id.activity_funds_timing_check_fee_other);
		totalGovernment = (IngoTextView) findViewById(R.id.activity_funds_timing_total_government);
		totalOther = (IngoTextView) findViewById(R.id.activity_funds_timing_total_other);
		governmentPromo = (IngoTextView) findViewById(R.id.activity_funds_timing_government_promo);
		otherPromo = (IngoTextView) findViewById(R.id.activity_funds_timing_other_promo);
		checkTypeDetermined = (IngoTextView) findViewById(R.id.activity_funds_timing_check_type_determined);
	}

	/**
	 * The background colour is applied first, and a drawable found by name then replaces it. When
	 * a lookup fails, the colour or the default logo stays and the error is only logged.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void applyBranding() {
		super.applyBranding();

		//	get the branding values
		IngoBranding branding = IngoBranding.getInstance();

		//	update the background
		root.setBackgroundColor(ColorUtils.convertStringColorToInt(branding.getContentBackgroundColor()));
		try {
			// getIdentifier returns 0 for an unknown name, and getDrawable(0) then throws, which
			// lands in the catch.
			Drawable drawable = getResources().getDrawable(getResources().getIdentifier(branding.getContentBackgroundImage(), "drawable", getApplicationContext().getPackageName()));
			root.setBackgroundDrawable(drawable);
		} catch (Exception e) {
			logger.error("Could not find partner background", e);
		}

		//	get and apply the logo
		try {
			Drawable drawable = getResources().getDrawable(getResources().getIdentifier(branding.getPartnerLogo(), "drawable", getApplicationContext().getPackageName()));
			logo.setImageDrawable(drawable);
		} catch (Resources.NotFoundException e) {
			logger.error("Could not find partner logo", e);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initFields, because initFields uses the view fields that
		// gatherViews assigns from this layout.
		setContentView(R.layout.activity_funds_timing);
		setActionBarTitle(getString(R.string.activity_funds_timing_title));
		initFields();
	}

	@SuppressLint("SimpleDateFormat")
	private void initFields() {
		inMinutes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectInMinutes();
			}
		});

		inDays.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectInDays();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showCancelDialog();

			}
		});

		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Confirm needs a chosen timing so that getSelectedFees and the dialog get a real
				// type.
				if (transactionType != 0) {
					// Any existing fragment tagged "dialog" is removed in the same transaction, so
					// repeated taps leave only one approval dialog.
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
					if (prev != null) {
						ft.remove(prev);
					}
					ft.addToBackStack(null);
					DialogFragment dialog = UponCheckApprovalDialogFragment.newInstance(
							DIALOG_ID_POSITIVE_SDK_APPROVAL_DIALOG,
							getSelectedFees(),
							transactionType == TransactionType.IN_DAYS ? TransactionType.IN_DAYS : TransactionType.IN_MINUTES);
					dialog.show(ft, "dialog");
				} else {
					ShowAttentionDialog.showAttentionDialog(
							FundsTimingActivity.this,
							FundsTimingActivity.class,
							getString(R.string.activity_funds_timing_please_select_timing),
							getString(R.string.dialog_attention_dismiss_action), null, null, null);
				}
			}
		});

		applyPromo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (transactionType != 0) {
					BaseApiCallAsyncTaskCallback addPromoCallback = new BaseApiCallAsyncTaskCallback(FundsTimingActivity.this) {
						@Override
						protected void onSuccess(MobileStatusResponse onSuccessObject) {
							promoApplied.setVisibility(View.VISIBLE);
							promotionEditText.setVisibility(View.GONE);
							applyPromo.setVisibility(View.GONE);
							PersistStatusResponse res = (PersistStatusResponse) onSuccessObject;
							TransactionManager.getInstance().setPersistStatusResponse(res);
							setupFees(res);
						}
					};
					AddPromoRequest addPromoRequest = new AddPromoRequest();
					addPromoRequest.cardId = TransactionManager.getInstance().getCard().cardId;
					addPromoRequest.transactionId = TransactionManager.getInstance().getTransactionId();
					// The code is trimmed before sending, so surrounding spaces typed by the user
					// are not part of it.
					addPromoRequest.promoCode = promotionEditText.getText().toString().trim();
					executeApiCallAsyncTask(addPromoCallback, addPromoRequest);
				} else {
					ShowAttentionDialog.showAttentionDialog(FundsTimingActivity.this, FundsTimingActivity.class, getString(R.string.activity_funds_timing_please_select_timing), getString(R.string.dialog_attention_dismiss_action), null, null, null);
				}
			}
		});

		//	show the approximate date and time for the in-days option
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		cal.add(Calendar.DAY_OF_YEAR, 10);
		cal.add(Calendar.MINUTE, 15);
		// Calendar.MONTH is zero-based, which matches the index order of
		// DateFormatSymbols.getMonths().
		String month = new DateFormatSymbols().getMonths()[cal.get(Calendar.MONTH)];
		String dayNumber = String.valueOf(cal.get(Calendar.DATE));
		SimpleDateFormat dateFormatter = new SimpleDateFormat("hh:mm a");
		String time = dateFormatter.format(cal.getTime());
		inDaysSubheader.setText("(on " + month + " " + dayNumber + " after " + time + ")");

		//	init the fee amounts
		initFees();

		//	preselect the timing configured in the build configs
		if (InstanceManager.getBuildConfigs().getFundsTimingSelection() == TransactionType.IN_DAYS) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					selectInDays();
				}
			});
		} else if (InstanceManager.getBuildConfigs().getFundsTimingSelection() == TransactionType.IN_MINUTES) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					selectInMinutes();
				}
			});
		}
	}

	/**
	 * The check marks change first and transactionType is set before setupFees, because setupFees
	 * picks its fee entry by that field.
	 */
	private void selectInDays() {
		inMinutesCheck.setVisibility(View.GONE);
		inDaysCheck.setVisibility(View.VISIBLE);
		transactionType = TransactionType.IN_DAYS;
		setupFees(TransactionManager.getInstance().getPersistStatusResponse());
	}

	private void selectInMinutes() {
		inDaysCheck.setVisibility(View.GONE);
		inMinutesCheck.setVisibility(View.VISIBLE);
		transactionType = TransactionType.IN_MINUTES;
		setupFees(TransactionManager.getInstance().getPersistStatusResponse());
	}

	/**
	 * Builds a fee of 0 whose net load equals the full stored amount, so showSingleFee shows the
	 * amount and a matching total. It then hides the fee and total cells, leaving only the amount
	 * visible.
	 */
	public void initFees() {
		Fee fee = new Fee();
		fee.fee = 0;
		fee.netLoadAmount = TransactionManager.getInstance().getPersistStatusResponse().amount;
		showSingleFee(fee);
		totalOther.setVisibility(View.INVISIBLE);
		otherFee.setVisibility(View.INVISIBLE);
	}

	/**
	 * Returns the fee list of the first ProcessingFee whose type matches the selection, or null
	 * when none matches, for example while transactionType is still 0.
	 */
	public List<Fee> getSelectedFees() {
		List<Fee> feeList = null;
		for (ProcessingFee p : TransactionManager.getInstance().getPersistStatusResponse().processingFees) {
			if (p.transactionType == transactionType) {
				feeList = p.fees;
				break;
			}
		}
		return feeList;
	}

	/**
	 * Only the first entry matching transactionType is used. With one fee, a single column is
	 * shown. With two fees, government and other columns are shown. Zero fees or more than two
	 * throw a RuntimeException. If no entry matches, the views are left as they were.
	 */
	public void setupFees(PersistStatusResponse persistStatus) {
		for (ProcessingFee f : persistStatus.processingFees) {
			if (f.transactionType == transactionType) {
				if (f.fees.size() == 0) {
					throw new RuntimeException("Missing Fees From Spyke");
				}
				if (f.fees.size() == 1) {
					showSingleFee(f.fees.get(0));
				} else {
					if (f.fees.size() == 2) {
						Fee governmentFee;
						Fee nonGovernmentFee;
						// The fees are split by feeType, so their order does not matter. If
						// neither is typed government, the second one is treated as the government
						// fee.
						if (f.fees.get(0).feeType == Fee.FEE_TYPE_GOVERNMENT) {
							governmentFee = f.fees.get(0);
							nonGovernmentFee = f.fees.get(1);
						} else {
							governmentFee = f.fees.get(1);
							nonGovernmentFee = f.fees.get(0);
						}
						showVariableFees(governmentFee, nonGovernmentFee);
					} else {
						throw new RuntimeException("Too many fees from Spyke");
					}
				}
				break;
			}
		}
	}

	/**
	 * Collapses the table to the single "other" column by hiding the classification header and
	 * every government cell. The amount always comes from the stored response, and the total from
	 * the fee's netLoadAmount.
	 */
	public void showSingleFee(Fee fee) {
		checkTypeDetermined.setVisibility(View.GONE);
		classificationRow.setVisibility(View.GONE);

		governmentAmount.setVisibility(View.GONE);
		governmentFee.setVisibility(View.GONE);
		governmentPromo.setVisibility(View.GONE);
		totalGovernment.setVisibility(View.GONE);

		otherAmount.setText(StringUtils.getDollarAmountDisplayStringFromPennyAmount(this, TransactionManager.getInstance().getPersistStatusResponse().amount));
		otherAmount.setVisibility(View.VISIBLE);

		// A fee of 0 or less shows "No Fee" instead of a subtracted amount.
		if (fee.fee > 0) {
			otherFee.setText("- " + StringUtils.getDollarAmountStringFromPennyAmount(fee.fee));
		} else {
			otherFee.setText("No Fee");
		}
		otherFee.setVisibility(View.VISIBLE);

		// The promo text is always set, but the row and cell are shown only when promoAmount is
		// positive.
		otherPromo.setText("+ " + StringUtils.getDollarAmountStringFromPennyAmount(fee.promoAmount));
		if (fee.promoAmount > 0) {
			promoRow.setVisibility(View.VISIBLE);
			otherPromo.setVisibility(View.VISIBLE);
		} else {
			promoRow.setVisibility(View.GONE);
			otherPromo.setVisibility(View.GONE);
		}

		totalOther.setText(StringUtils.getDollarAmountDisplayStringFromPennyAmount(this, fee.netLoadAmount));
		totalOther.setVisibility(View.VISIBLE);
	}

	/**
	 * Both fees must be non-null, or only an error is logged. When the fees and promo amounts are
	 * equal, one column is enough, and it shows the government fee's net total. Otherwise, the
	 * classification header and both columns are shown.
	 */
	public void showVariableFees(Fee governmentFee, Fee nonGovernmentFee) {
		if (!(governmentFee == null || nonGovernmentFee == null)) {
			if (governmentFee.fee == nonGovernmentFee.fee && governmentFee.promoAmount == nonGovernmentFee.promoAmount) {
				showSingleFee(governmentFee);
			} else {
				checkTypeDetermined.setVisibility(View.VISIBLE);
				classificationRow.setVisibility(View.VISIBLE);
				// When neither fee has a promo, only the row is hidden; the promo cells keep their
				// earlier visibility because the hidden row already covers them.
				if (governmentFee.promoAmount == 0 && nonGovernmentFee.promoAmount == 0) {
					promoRow.setVisibility(View.GONE);
				} else {
					promoRow.setVisibility(View.VISIBLE);
					governmentPromo.setVisibility(View.VISIBLE);
					governmentPromo.setText("+ " + StringUtils.getDollarAmountStringFromPennyAmount(governmentFee.promoAmount));
					otherPromo.setVisibility(View.VISIBLE);
					otherPromo.setText("+ " + StringUtils.getDollarAmountStringFromPennyAmount(nonGovernmentFee.promoAmount));
				}

				otherFee.setVisibility(View.VISIBLE);
				if (nonGovernmentFee.fee > 0) {
					otherFee.setText("- " + StringUtils.getDollarAmountStringFromPennyAmount(nonGovernmentFee.fee));
				} else {
					otherFee.setText("No Fee");
				}

				// The governmentFee parameter shadows the view field of the same name, so "this."
				// is needed to reach the TextView.
				this.governmentFee.setVisibility(View.VISIBLE);
				if (governmentFee.fee > 0) {
					this.governmentFee.setText("- " + StringUtils.getDollarAmountStringFromPennyAmount(governmentFee.fee));
				} else {
					this.governmentFee.setText("No Fee");
				}

				governmentAmount.setVisibility(View.VISIBLE);
				// Both columns show the same stored check amount; only the fees, promos and net
				// totals differ by classification.
				governmentAmount.setText(StringUtils.getDollarAmountDisplayStringFromPennyAmount(this, TransactionManager.getInstance().getPersistStatusResponse().amount));

				otherAmount.setVisibility(View.VISIBLE);
				otherAmount.setText(StringUtils.getDollarAmountDisplayStringFromPennyAmount(this, TransactionManager.getInstance().getPersistStatusResponse().amount));

				totalOther.setVisibility(View.VISIBLE);
				totalOther.setText(StringUtils.getDollarAmountDisplayStringFromPennyAmount(this, nonGovernmentFee.netLoadAmount));

				totalGovernment.setVisibility(View.VISIBLE);
				totalGovernment.setText(StringUtils.getDollarAmountDisplayStringFromPennyAmount(this, governmentFee.netLoadAmount));
			}
		} else {
			logger.error("Null Fee objects, cannot update UI");
		}
	}

}
