/*
 * Shows the user's transaction history as a list grouped under date headers, and opens a detail
 * screen for a tapped row. Each resume with a valid session fetches a first page of up to 20
 * transactions. On success the response is stored in the shared UserSession and a new
 * HistoryAdapter is built from it. The adapter flattens the results into one list of header
 * strings and TransactionData rows. If the launching intent names a transaction id, the first
 * successful fetch also opens that transaction's details and then clears the intent's extras.
 */
package com.tordaria.ingosdk.android.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.constants.SdkIntentExtras;
import com.tordaria.ingosdk.android.constants.TransactionState;
import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.model.TransactionData;
import com.tordaria.ingosdk.android.http.json.request.GetTransactionHistoryRequest;
import com.tordaria.ingosdk.android.http.json.response.TransactionSearchResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.manager.IngoBranding;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.manager.UserSession;
import com.tordaria.ingosdk.android.ui.view.CalendarTextView;
import com.tordaria.ingosdk.android.ui.view.IngoTextView;
import com.tordaria.ingosdk.android.util.ColorUtils;
import com.tordaria.ingosdk.android.util.DateUtils;
import com.tordaria.ingosdk.android.util.HistoryUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class HistoryActivity extends AbstractIngoActivity
{
	/**
	 * Sent as the page size with every history request.
	 */
	private static final int PAGE_SIZE = 20;
	ImageView logo;
	LinearLayout root;
	ListView listView;
	/**
	 * Set to the number of results in each successful response, before any filtering by the
	 * adapter.
	 */
	private int lastFetchSize = 0;

	@Override
	protected void gatherViews()
	{
		logo = (ImageView) findViewById(R.id.activity_history_logo);
		root = (LinearLayout) findViewById(R.id.activity_history_root);
		listView = (ListView) findViewById(R.id.activity_history_list);
	}

	@Override
	protected void applyBranding()
	{
		super.applyBranding();
		IngoBranding config = IngoBranding.getInstance();
		// LOGO NAME
		try {
			// getIdentifier returns 0 when no drawable has that name, and getDrawable then throws
			// Resources.NotFoundException, so a missing logo is logged and the view keeps the
			// image from the layout.
			Drawable logo = getResources().getDrawable(
			this.getResources().getIdentifier(config.getPartnerLogo(), "drawable", getApplicationContext().getPackageName()));
			this.logo.setImageDrawable(logo);
		} catch (Resources.NotFoundException ex) {
			logger.error("Could not find partner logo", ex);
		}
		// The color is set first so it remains the background when the image below cannot be
		// loaded; a loaded image replaces it.
		root.setBackgroundColor(ColorUtils.convertStringColorToInt(config.getContentBackgroundColor()));
		try {
			Drawable background = getResources().getDrawable(
			this.getResources().getIdentifier(config.getContentBackgroundImage(), "drawable", getApplicationContext()
					.getPackageName()));
			root.setBackgroundDrawable(background);
		} catch (Exception ex) {
			logger.error("Could not find partner background", ex);
		}
		setActionBarTitle(getString(R.string.activity_history_title));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_2);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_CLOSE_ALL is acted on: it is passed back to this screen's caller and this
		// screen finishes, so a close-all from a child screen also unwinds through here; other
		// result codes leave the list open.
		switch (resultCode) {
		case RESULT_CLOSE_ALL:
			setResult(RESULT_CLOSE_ALL);
			finish();
			break;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// This runs on every return to the screen, so the list is refetched from the first page
		// each time and the stored session result is replaced.
		if (isSessionValid()) {
			fetchTransactionHistory(null);
		}
	}

	private void fetchTransactionHistory(final String pagingTransactionReferenceNumber)
	{
		final GetTransactionHistoryRequest request = new GetTransactionHistoryRequest();
		// A null reference number requests the first page, and onSuccess uses the same null test
		// to choose between replacing and appending.
		request.pagingTransactionReferenceNumber = pagingTransactionReferenceNumber;
		request.pageSize = PAGE_SIZE;
		executeApiCallAsyncTask(new BaseApiCallAsyncTaskCallback(this) {
			@Override
			public void onSuccess(MobileStatusResponse mobileStatusResponse)
			{
				final TransactionSearchResponse stResponse = (TransactionSearchResponse) mobileStatusResponse;

				UserSession userSession = (UserSession) InstanceManager.getInstance().retrieveInstance(UserSession.class);
				lastFetchSize = stResponse.searchResults.size();
				// A first page replaces the session's stored response; a later page is appended to
				// the stored list, which must already exist from an earlier first-page fetch.
				if (pagingTransactionReferenceNumber == null) {
					userSession.setTransactionSearchResponse(stResponse);
				} else {
					userSession.getTransactionSearchResponse().searchResults.addAll(stResponse.searchResults);
				}

				// The adapter is built from this response only.
				listView.setAdapter(new HistoryAdapter(stResponse));

				int count = listView.getAdapter().getCount();

				// The count includes header rows, so it is 0 only when no result survives the
				// adapter's state filter; then taps are disabled and the empty-list message is
				// shown.
				if (count == 0) {
					listView.setOnItemClickListener(null);
					findViewById(R.id.activity_history_no_transactions).setVisibility(View.VISIBLE);

				} else {
					findViewById(R.id.activity_history_no_transactions).setVisibility(View.INVISIBLE);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
						{

							// Header rows are Strings, so the instanceof test makes taps on them
							// do nothing.
							Object item = listView.getAdapter().getItem(position);
							if (item instanceof TransactionData) {
								Intent intent = new Intent(HistoryActivity.this, HistoryTransactionDetailActivity.class);
								intent.putExtra(SdkIntentExtras.TRANSACTION_DATA, ((TransactionData) item));
								HistoryActivity.this.startActivityForResult(intent, 32);
							}
						}
					});

				}

				// Clearing the extras after first use stops later resumes, which refetch, from
				// reopening the same detail screen.
				if (getIntent().hasExtra(SdkIntentExtras.TRANSACTION_ID)) {
					showHistoryDetailsScreenForTransactionId(getIntent().getStringExtra(SdkIntentExtras.TRANSACTION_ID));
					getIntent().replaceExtras(new Bundle());
				}
			}
		}, request);
	}

	private void showHistoryDetailsScreenForTransactionId(String transactionId)
	{
		// When no stored result has that id, nothing opens.
		TransactionData transactionData = retrieveSearchResultForTransactionId(transactionId);
		if (transactionData != null) {
			Intent intent = new Intent(this, HistoryTransactionDetailActivity.class);
			intent.putExtra(SdkIntentExtras.TRANSACTION_DATA, transactionData);
			startIngoActivity(intent);
		}
	}

	private TransactionData retrieveSearchResultForTransactionId(String transactionId)
	{
		UserSession userSession = (UserSession) InstanceManager.getInstance().retrieveInstance(UserSession.class);
		TransactionSearchResponse searchTransactionsResponse = userSession.getTransactionSearchResponse();
		// The first match wins, and the search covers every stored result, including ones the
		// adapter leaves out by state.
		for (TransactionData transactionData : searchTransactionsResponse.searchResults) {
			if (transactionData.transactionId.equals(transactionId)) {
				return transactionData;
			}
		}
		return null;
	}

	/**
	 * Holds String headers and TransactionData rows in display order; getView picks a layout by
	 * each item's runtime type.
	 */
	public class HistoryAdapter extends BaseAdapter
	{
		public TransactionSearchResponse transactionSearchResponse;
		List<Object> items;

		public HistoryAdapter(TransactionSearchResponse transactionSearchResponse)
		{
			this.transactionSearchResponse = transactionSearchResponse;
			items = new LinkedList<Object>();
			Calendar lastSeenDate = null;
			// Rows are built in response order, and a date header goes in only when year, month or day
			// differs from the row before. Rows of the same date split by another date get a
			// second header. The same month and day a year apart get separate headers.
			for (TransactionData transactionData : transactionSearchResponse.searchResults) {
				if (transactionData.state != TransactionState.PROCESSING
						&& transactionData.state != TransactionState.LOADING) {
					// only transactions in state 3 or 4 are listed
					continue;
				}
				// For three kept results on days 5, 5 and 6 of one month, the items become header,
				// row, row, header, row, five entries in all.
				Date date = DateUtils.dateFromISO8601DateString(transactionData.createdOn);
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				if (lastSeenDate == null) {
					lastSeenDate = cal;
					String header = HistoryUtils.getDateHeaderString(cal);
					items.add(header);
				} else {
					if (cal.get(Calendar.YEAR) != lastSeenDate.get(Calendar.YEAR)
							|| cal.get(Calendar.MONTH) != lastSeenDate.get(Calendar.MONTH)
							|| cal.get(Calendar.DAY_OF_MONTH) != lastSeenDate.get(Calendar.DAY_OF_MONTH)) {
						lastSeenDate = cal;
						String header = HistoryUtils.getDateHeaderString(cal);
						items.add(header);
					}
				}
				items.add(transactionData);
			}
		}

		@Override
		public int getCount()
		{
			return items.size();
		}

		@Override
		public Object getItem(int i)
		{
			return items.get(i);
		}

		@Override
		public long getItemId(int i)
		{
			// The id is simply the position, since the list is rebuilt rather than changed in
			// place.
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup)
		{
			View v = null;
			Object item = getItem(i);
			// Strings are only ever date headers; every other item is a TransactionData row.
			if (item instanceof String) {
				v = getHeader(view, (String) item);
			} else {
				final TransactionData transactionData = (TransactionData) item;
				v = getTransactionItem(view, transactionData);

			}

			return v;
		}

		private View getHeader(View view, String item)
		{
			View v = view;
			// The adapter reports a single view type, so a recycled view may be a transaction row;
			// checking for the header's view id makes it inflate a fresh section layout instead of
			// reusing the wrong one.
			if (v == null || v.findViewById(R.id.view_history_list_header) == null) {
				final LayoutInflater vi = LayoutInflater.from(HistoryActivity.this);
				v = vi.inflate(R.layout.history_item_section, null);
			}
			final IngoTextView headerTextView = (IngoTextView) v.findViewById(R.id.view_history_list_header);
			String header = item;
			headerTextView.setText(header);
			return v;
		}

		private View getTransactionItem(View view, TransactionData transactionData)
		{
			View v = view;
			// Same reuse check as for headers: a recycled header view lacks this id and causes a
			// fresh transaction layout to be inflated.
			if (v == null || v.findViewById(R.id.view_history_list_transaction_header) == null) {
				final LayoutInflater vi = LayoutInflater.from(HistoryActivity.this);
				v = vi.inflate(R.layout.history_item_transaction, null);
			}
			final IngoTextView header1 = (IngoTextView) v.findViewById(R.id.view_history_list_transaction_header);
			final IngoTextView header2 = (IngoTextView) v.findViewById(R.id.view_history_list_transaction_sub_header);
			final IngoTextView header3 = (IngoTextView) v.findViewById(R.id.view_history_list_transaction_amount);
			HistoryUtils.setTransactionHeader(header1, transactionData);
			HistoryUtils.setTransactionSubHeader(header2, transactionData);
			HistoryUtils.setTransactionAmount(header3, transactionData);
			// The status image, spinner and calendar views are all passed to HistoryUtils together
			// with the state, processing and load statuses, type id and parsed expected load date.
			HistoryUtils.setImageViewDrawableBasedOnStateAndStatus((ImageView) v
					.findViewById(R.id.view_history_list_status_image), (ProgressBar) v
					.findViewById(R.id.view_history_list_status_spinner), (CalendarTextView) v
					.findViewById(R.id.view_history_list_status_calendar), transactionData.state,
					transactionData.processingStatus, transactionData.loadStatus, transactionData.mobileTransactionTypeId, DateUtils.dateFromISO8601DateString(transactionData.expectedLoadDate));
			return v;
		}

	}
}
