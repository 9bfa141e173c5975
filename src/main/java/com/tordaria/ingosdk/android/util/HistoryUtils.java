package com.tordaria.ingosdk.android.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.constants.Status;
import com.tordaria.ingosdk.android.constants.TransactionState;
import com.tordaria.ingosdk.android.constants.TransactionType;
import com.tordaria.ingosdk.android.http.json.model.TransactionData;
import com.tordaria.ingosdk.android.ui.view.CalendarTextView;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;

/**
 * Fills transaction history views from TransactionData. State and status values are compared as
 * raw integers.
 */
public final class HistoryUtils {

	public static void setTransactionHeader(TextView tv, TransactionData ingoResult) 
	{
		tv.setText(ingoResult.statusMessage);
	}
	
	public static void setTransactionSubHeader(TextView tv, TransactionData ingoResult) {
		// Leaves the view unchanged when the last four digits are null or blank, so recycled views
		// can keep text from earlier.
		if (ingoResult.lastFourDigitsOfCard != null && ingoResult.lastFourDigitsOfCard.trim().length() > 0) {
			tv.setText("Card ending in " + (ingoResult.lastFourDigitsOfCard == null ? "" : ingoResult.lastFourDigitsOfCard));
		}
	}
	
	public static void setTransactionAmount(TextView tv, TransactionData ingoResult) {
		// Amounts are in pennies. A zero or negative amount leaves the view's old text.
		if (ingoResult.loadAmount > 0) {
			tv.setText("$" + StringUtils.getDollarAmountStringFromPennyAmount(ingoResult.loadAmount));
		}
	}
	
	public static void setTransactionType(TextView tv, TransactionData ingoResult) {
		if (ingoResult.mobileTransactionTypeId == TransactionType.IN_MINUTES) {
			tv.setText(R.string.history_transaction_details_funds_in_minutes);
		} else if (ingoResult.mobileTransactionTypeId == TransactionType.IN_DAYS) {
			tv.setText(R.string.history_transaction_details_funds_in_days);
		} else if (ingoResult.mobileTransactionTypeId == TransactionType.CASH_AT_LOCATION) {
			tv.setText(R.string.history_transaction_details_cash_at_location);
		} else if (ingoResult.mobileTransactionTypeId == TransactionType.CHECKLESS_PROMO) {
			tv.setText(R.string.history_transaction_details_checkless_promo);
		} else {
			tv.setText(R.string.history_transaction_details_unknown);
		}
	}
	
	public static void populateLoadDateTextView(Context context,
			TextView loadDateTextView, TransactionData result, boolean showOnApprovalString) {
		// Only states 3 and 4 set a date. Any other state leaves the view as it was.
		if (result.state == TransactionState.PROCESSING) {
			// processing status 1000 or 1005: show the expected load date
			if (result.processingStatus == Status.NO_STATUS || result.processingStatus == Status.PENDING) {
				populateDateTextViewWithDateString(loadDateTextView, result.expectedLoadDate);
				
				if (showOnApprovalString) {
					loadDateTextView.append(" ");
					loadDateTextView.append(context.getString(R.string.history_transaction_details_load_date_upon_approval));
				}
			}
			// these statuses mean the card is not loaded
			else if (result.processingStatus == Status.DECLINED ||
					result.loadStatus == Status.RETURNED ||
					result.processingStatus == Status.CANCELLED) {
				loadDateTextView.setText(context.getString(R.string.history_transaction_details_card_not_loaded));
			} else {
				populateDateTextViewWithDateString(loadDateTextView, result.expectedLoadDate);
			}
		} else if (result.state == TransactionState.LOADING) {
			if (result.loadStatus == Status.DECLINED ||
					result.loadStatus == Status.RETURNED ||
					result.processingStatus == Status.CANCELLED) {
				loadDateTextView.setText(context.getString(R.string.history_transaction_details_card_not_loaded));
			} else if (result.loadStatus == Status.FUNDED) {
				populateDateTextViewWithDateString(loadDateTextView, result.actualLoadDate);
			} else {
				populateDateTextViewWithDateString(loadDateTextView, result.expectedLoadDate);
			}
		}
	}
	
	/**
	 * Text is set only when the string parses as an ISO 8601 date. Otherwise the view keeps its
	 * current text.
	 */
	public static void populateDateTextViewWithDateString(TextView dateTextView, String dateString) {
		if (dateString != null && dateString.length() > 0) {
			Date rawDate = DateUtils.dateFromISO8601DateString(dateString);
			if (rawDate != null) {
				String date = DateUtils.getMonthTimeDisplayFromDate(rawDate);
				dateTextView.setText(date);
			}
		}
	}
	
	/**
	 * Uses the default locale's month names. For example, 5 March 2024 gives "March 5, 2024" in
	 * English.
	 */
	public static String getDateHeaderString(Calendar cal) {
		DateFormatSymbols dfs = new DateFormatSymbols();
		String[] month = dfs.getMonths();
		return (month[cal.get(Calendar.MONTH)] + " " + cal.get(Calendar.DAY_OF_MONTH) + ", " + cal.get(Calendar.YEAR));
	}
	
	/**
	 * Updates the display of the image, the progress bar (hourglass) and the calendar
	 * based on the drawable resource returned by getDrawableResourceForStateAndStatus().
	 * The progress drawable is shown through the hourglass progress bar.
	 */
	public static void setImageViewDrawableBasedOnStateAndStatus(ImageView displayImage, ProgressBar hourGlass, CalendarTextView calendar, int state, int processingStatus, int loadStatus, int mobileTransactionType, Date expectedLoadDate) {
		// get the drawable resource id
		int drawableResource = getDrawableResourceForStateAndStatus(state, processingStatus,loadStatus, mobileTransactionType);
		// set the image for the image view as appropriate
		if (drawableResource != -1) {
			// the calendar is shown through the calendar view rather than the image view
			if (drawableResource == R.drawable.calendar_icon) {
				// hide the display image and hourglass
				displayImage.setVisibility(View.INVISIBLE);
				hourGlass.setVisibility(View.INVISIBLE);
				
				// display the calendar graphic
				calendar.setVisibility(View.VISIBLE);
				// set the day of month on the calendar
				Calendar cal = Calendar.getInstance();
				// expectedLoadDate must not be null here, or setTime throws. The calendar path is
				// taken only for transaction type 200.
				cal.setTime(expectedLoadDate);
				calendar.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
			} else {
				// if its the progress icon, we hide displayImage and anything on the calendar
				if (drawableResource == R.drawable.abs__progress_medium_holo) {
					displayImage.setVisibility(View.INVISIBLE);
					hourGlass.setVisibility(View.VISIBLE);
					calendar.setVisibility(View.INVISIBLE);
					calendar.setText("");
					// otherwise we hide the hourglass and calendar objects, and set the drawable resource on the display image
				} else {
					displayImage.setImageResource(drawableResource);
					displayImage.setVisibility(View.VISIBLE);
					hourGlass.setVisibility(View.INVISIBLE);
					calendar.setVisibility(View.INVISIBLE);
					calendar.setText("");
				}
			}
		} else {
			// With no matching icon, the image is cleared and the hourglass and calendar are hidden.
			displayImage.setImageDrawable(null);
			hourGlass.setVisibility(View.INVISIBLE);
			calendar.setVisibility(View.INVISIBLE);
			calendar.setText("");
		}
	}
	
	/**
	 * Returns -1 when no icon applies. State 3 decides by processingStatus and state 4 by
	 * loadStatus.
	 */
	private static int getDrawableResourceForStateAndStatus(int state, int processingStatus, int loadStatus, int mobileTransactionType) {
		int drawableResource = -1;
		
		if (state == TransactionState.PROCESSING) {
			switch (processingStatus) {
			case Status.NO_STATUS:
			case Status.PENDING:
			case Status.APPROVED:
				// transaction type 200 shows the calendar icon, otherwise the hourglass icon
				drawableResource = (mobileTransactionType == TransactionType.IN_DAYS) ? R.drawable.calendar_icon : R.drawable.abs__progress_medium_holo;
				break;
			case Status.CHECK_FRANKING_PENDING:
				drawableResource = R.drawable.red_error_icon_sm;
				break;
			default:
				break;
			}
		} else if (state == TransactionState.LOADING) {
			switch (loadStatus) {
			case Status.NO_STATUS:
			case Status.PENDING:
			case Status.APPROVED:
				// transaction type 200 shows the calendar icon, otherwise the hourglass icon
				drawableResource = (mobileTransactionType == TransactionType.IN_DAYS) ? R.drawable.calendar_icon : R.drawable.abs__progress_medium_holo;
				break;
			case Status.FUNDED:
				drawableResource = R.drawable.green_checkmark_sm;
				break;
			default:
				break;
			}
		}
		
		return drawableResource;
	}
}
