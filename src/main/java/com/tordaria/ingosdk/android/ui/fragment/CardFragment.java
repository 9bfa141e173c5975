/*
 * Displays one stored card from a Card in the fragment's arguments: its artwork, nickname,
 * expiration and last four digits. An optional edit button hands the card to the host's
 * CardFragmentInterface. Artwork comes from the local cache when it is there. Otherwise a default
 * image for the issuer is shown at once, and onStart begins a background download that swaps in
 * the downloaded image. imageLoaded stops repeat downloads, and onStop cancels any running
 * download.
 */
package com.tordaria.ingosdk.android.ui.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockFragment;
import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.constants.IssuerType;
import com.tordaria.ingosdk.android.constants.SdkIntentExtras;
import com.tordaria.ingosdk.android.http.asynctask.GetImageBytesAsyncTask;
import com.tordaria.ingosdk.android.http.json.model.Card;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.ui.view.IngoTextView;
import com.tordaria.ingosdk.android.util.FilesUtil;
import com.tordaria.ingosdk.android.util.Logger;
import com.tordaria.ingosdk.android.util.StringUtils;

public class CardFragment extends SherlockFragment {
	private static final Logger logger = new Logger(CardFragment.class);
	
	public CardFragmentInterface callback;
	
	public interface CardFragmentInterface {
		public abstract void editCardClicked(Card card);
	}
	
	IngoTextView expiration;
	IngoTextView nickname;
	IngoTextView number;
	ImageView image;
	public Card card;
	/**
	 * Set to true by a cache hit in onViewCreated or by a finished download. onStart only starts a
	 * download while this is false.
	 */
	public boolean imageLoaded = false;
	
	/**
	 * Kept so that onStop can cancel it. Each call to loadCardImage replaces it with a new task.
	 */
	GetImageBytesAsyncTask imageTask;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		try {
			callback = (CardFragmentInterface)activity;
		} catch(Exception e) {
			throw new RuntimeException("Holding Activity Must Implement Card Fragment Interface");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_card, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		card = (Card) getArguments().getSerializable(SdkIntentExtras.CARD);
		image = (ImageView)view.findViewById(R.id.fragment_card_image);
		nickname = (IngoTextView)view.findViewById(R.id.fragment_card_nickname);
		expiration = (IngoTextView)view.findViewById(R.id.fragment_card_expiration);	
		number = (IngoTextView)view.findViewById(R.id.fragment_card_number);
		
		
		// Cache lookups are keyed by the card's hashId. Cached bytes are loaded and decoded right
		// here in onViewCreated, on the main thread.
		if(FilesUtil.isCardArtCached(getActivity(), card.hashId)) {
			byte[] image = FilesUtil.loadCardArt(getActivity(), card.hashId);
			CardFragment.this.image.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
			imageLoaded = true;
		} else {
			// Only VISA and MASTERCARD have their own placeholder; every other issuer type gets
			// the generic card image.
			switch(card.issuerType) {
				case IssuerType.VISA:
					image.setImageResource(R.drawable.default_visa); break;
				case IssuerType.MASTERCARD:
					image.setImageResource(R.drawable.default_mastercard); break;
				default: 
					image.setImageResource(R.drawable.default_card); break;
			}
		}
		
		nickname.setText(card.cardNickname);
		StringUtils.getCardExpirationDisplay(card.expirationMonthYear);
		// The first two characters become the month and the rest the year, so "0925" shows as
		// "09/25". A value shorter than two characters makes substring throw.
		expiration.setText(card.expirationMonthYear.substring(0, 2) + "/" + card.expirationMonthYear.substring(2));
		number.setText(card.lastFourDigits);
		
		// Unless EDIT_CARD_ENABLED is true in the arguments, the edit button keeps whatever
		// visibility the layout gives it and has no click listener.
		if(getArguments().getBoolean(SdkIntentExtras.EDIT_CARD_ENABLED)) {
			view.findViewById(R.id.fragment_card_edit).setVisibility(View.VISIBLE);
			view.findViewById(R.id.fragment_card_edit).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					callback.editCardClicked(getCard());
				}
			});
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// onStart runs again after every onStop, so a download cancelled there is started again
		// when the fragment returns, unless an image has been loaded by then.
		if(!imageLoaded && getCard() != null) {
			loadCardImage(getCard());
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void loadCardImage(Card card) {
		// Without an activity, no task is created and the default image stays in place.
		if (this.getActivity()!=null) {
			GetImageBytesAsyncTask.GetImageBytesInfo info = new GetImageBytesAsyncTask.GetImageBytesInfo();
			info.isTransactionImage = false;
			info.hashId = card.hashId;
	
			GetImageBytesAsyncTask.GetImageBytesCallback callback = new GetImageBytesAsyncTask.GetImageBytesCallback(this.getActivity()) {
	
				@Override
				public void onImageResult(GetImageBytesAsyncTask.GetImageBytesResult result) {
					// imageLoaded is set even when the image view is null, so a later onStart will
					// not download again.
					imageLoaded = true;
					if(image != null) {
						image.setImageBitmap(BitmapFactory.decodeByteArray(result.image, 0, result.image.length));
					}
				}
	
				@Override
				protected void onFailure(MobileStatusResponse response) {
					logger.error("Error Downloading Image");
				}
			};
	
			imageTask = new GetImageBytesAsyncTask(callback, info, false, false);
			
			// On API 11 and later, the thread pool executor lets several card downloads run at the
			// same time. Older versions use plain execute.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				imageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
			} else {
				imageTask.execute(new Void[]{});
			}
		} else {
			logger.debug("Not showing card image, no context available");
		}
	}
	
	public Card getCard() {
		return card;
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		if(imageTask != null) {
			// cancel(true) also interrupts the worker thread if the download is still running.
			if(!imageTask.isCancelled()) {
				imageTask.cancel(true);
			}
		}
	}
}
