/*
 * Stands in for the HTTP layer: execute turns a request object into a response object, then
 * serializes it with the JsonSerializer registered in InstanceManager. reply dispatches on the
 * request's class and changes the shared MockWebServices store of cards and transactions under its
 * lock; the private helpers build cards and fee tables. Later steps read back the transaction that
 * CreateTransactionRequest stored, and the fee steps use the amount that
 * PersistTransactionAndGetFeeRequest saved on it.
 */
package com.tordaria.ingosdk.android.mock;

import com.tordaria.ingosdk.android.http.json.model.Card;
import com.tordaria.ingosdk.android.http.json.model.Customer;
import com.tordaria.ingosdk.android.http.json.model.Fee;
import com.tordaria.ingosdk.android.http.json.model.ProcessingFee;
import com.tordaria.ingosdk.android.http.json.model.ReviewStep;
import com.tordaria.ingosdk.android.http.json.model.TransactionData;
import com.tordaria.ingosdk.android.http.json.request.*;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.*;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.manager.JsonSerializer;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Demo-mode server: answers each request from the request itself and the data in
 * MockWebServices, without any network. Requests it does not model get a plain success of their
 * response type. Every deposit is approved: in minutes for a 5% fee (at least $5.00), in days
 * for free.
 */
public final class MockSpykeMobileAPI {

	private static final MockSpykeMobileAPI instance = new MockSpykeMobileAPI();

	public static MockSpykeMobileAPI getInstance() {
		return instance;
	}

	/**
	 * Returns the JSON reply for a request; a null request (the image uploads) gets a plain
	 * success.
	 */
	public String execute(HttpURLConnection conn, Object request) {
		MobileStatusResponse reply;
		try {
			// Anything that is not a BaseRequest, including null, gets an empty success of the
			// base response type.
			reply = request instanceof BaseRequest ? reply((BaseRequest) request) : new MobileStatusResponse();
		} catch (Exception e) {
			// Any exception while building the reply, such as a lookup that found no card or
			// transaction, becomes an errorCode -1 reply instead of propagating.
			reply = new MobileStatusResponse();
			reply.errorCode = -1;
			reply.errorMessage = "Demo server error: " + e;
		}
		// The serializer is fetched from InstanceManager on each call, so it must be stored there
		// before the first request.
		return ((JsonSerializer) InstanceManager.getInstance().retrieveInstance(JsonSerializer.class)).serializeJsonObject(reply);
	}

	private MobileStatusResponse reply(BaseRequest request) throws Exception {
		MockWebServices data = MockWebServices.getInstance();
		// The reply starts as a fresh instance of the class the request names; request types with
		// no branch below return it unchanged.
		MobileStatusResponse reply = request.getResponseClass().newInstance();
		// Locking the shared store keeps id generation and card or transaction changes consistent
		// across concurrent requests.
		synchronized (data) {
			if (request instanceof AuthenticatePartnerRequest || request instanceof AuthenticateCustomerSSORequest) {
				MobileAuthResponse auth = (MobileAuthResponse) reply;
				auth.isAuthenticated = true;
				// The session id comes from data.nextId, the same source used for card and
				// transaction ids.
				auth.sessionId = data.nextId();
				auth.partnerName = "Demo";
				auth.customerInfo = new Customer();
				// Only the SSO request carries a customer id; partner authentication leaves it
				// null.
				auth.customerInfo.customerId = request instanceof AuthenticateCustomerSSORequest ? ((AuthenticateCustomerSSORequest) request).customerId : null;
				auth.customerInfo.kycStatus = 100;
				auth.customerInfo.isEmailVerified = true;
			} else if (request instanceof GetCustomerProfileRequest) {
				((MobileCustomerResponse) reply).customer = InstanceManager.getUserSession().getCustomer();
			} else if (request instanceof GetApplicationPropertiesRequest) {
				((StringListResponse) reply).values = new ArrayList<>();
			} else if (request instanceof GetRegisteredCardsRequest || request instanceof RegisterCardRequest) {
				if (request instanceof RegisterCardRequest) {
					// Registering appends the card, then answers like a card-list request with a
					// copy of all cards.
					data.cards.add(card((RegisterCardRequest) request, data.nextId()));
				}
				((MobileCardResponse) reply).cards = new ArrayList<>(data.cards);
			} else if (request instanceof DeleteCardRequest) {
				data.cards.remove(data.findCard(((DeleteCardRequest) request).cardId));
			} else if (request instanceof UpdateCardNicknameRequest) {
				data.findCard(((UpdateCardNicknameRequest) request).cardId).cardNickname = ((UpdateCardNicknameRequest) request).cardNickname;
			} else if (request instanceof UpdateCardExpirationRequest) {
				data.findCard(((UpdateCardExpirationRequest) request).cardId).expirationMonthYear = ((UpdateCardExpirationRequest) request).expirationMonthYear;
			} else if (request instanceof IsBinAllowedRequest || request instanceof ValidateCustomerKycQuestionsRequest) {
				((BooleanResponse) reply).value = true;
			} else if (request instanceof CreateTransactionRequest) {
				TransactionData transaction = new TransactionData();
				transaction.transactionId = data.nextId();
				// The timestamp uses the device's default time zone and carries no offset;
				// Locale.US fixes the digit and field formatting regardless of the device's
				// locale.
				transaction.createdOn = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
				// Stored by id so that later persist, promo, process and status requests can find
				// it.
				data.transactions.put(transaction.transactionId, transaction);
				((TransactionResponse) reply).transactionId = transaction.transactionId;
				((TransactionResponse) reply).transactionAttemptId = data.nextId();
			} else if (request instanceof CreateTransactionAttemptRequest) {
				((CreateTransactionAttemptResponse) reply).value = data.nextId();
			} else if (request instanceof ValidateImagesRequest) {
				((ValidateImagesResponse) reply).isImageValid = true;
				((ValidateImagesResponse) reply).transactionAttemptId = ((ValidateImagesRequest) request).transactionAttemptId;
			} else if (request instanceof PersistTransactionAndGetFeeRequest) {
				PersistTransactionAndGetFeeRequest persist = (PersistTransactionAndGetFeeRequest) request;
				// The amount is saved on the transaction here and read back later by promo and
				// process requests.
				data.transactions.get(persist.transactionId).amount = persist.amount;
				fees((PersistStatusResponse) reply, persist.transactionId, persist.amount);
			} else if (request instanceof AddPromoRequest) {
				String id = ((AddPromoRequest) request).transactionId;
				// A promo changes nothing in the demo: the same fee table is rebuilt from the
				// stored amount.
				fees((PersistStatusResponse) reply, id, data.transactions.get(id).amount);
			} else if (request instanceof ProcessTransactionRequest) {
				ProcessTransactionRequest process = (ProcessTransactionRequest) request;
				TransactionData transaction = data.transactions.get(process.transactionId);
				Card card = data.findCard(process.cardId);
				transaction.mobileTransactionTypeId = process.transactionType;
				// Only transaction type 100 pays the fee. For example, an amount of 20000 gives a
				// fee of 1000 and a loadAmount of 19000, while any other type loads all 20000.
				transaction.fee = process.transactionType == 100 ? fee(transaction.amount) : 0;
				transaction.loadAmount = transaction.amount - transaction.fee;
				transaction.userEnteredAmount = transaction.amount;
				// A missing card leaves the nickname and last digits null instead of failing.
				transaction.cardNickname = card != null ? card.cardNickname : null;
				transaction.lastFourDigitsOfCard = card != null ? card.lastFourDigits : null;
				// The status codes are fixed; because state becomes non-zero, history requests now
				// include this transaction.
				transaction.state = 4;
				transaction.processingStatus = 1101;
				transaction.loadStatus = 1011;
				((ProcessingStatusResponse2) reply).processingStatus = 1101;
			} else if (request instanceof GetReviewStatusRequest) {
				ReviewStatusResponse review = (ReviewStatusResponse) reply;
				review.transactionData = data.transactions.get(((GetReviewStatusRequest) request).transactionId);
				review.reviewSteps = new ArrayList<>();
				// Three steps, each with its single chunk already completed.
				for (int i = 1; i <= 3; i++) {
					ReviewStep step = new ReviewStep();
					step.id = String.valueOf(i);
					step.chunkCount = 1;
					step.chunksCompleted = 1;
					review.reviewSteps.add(step);
				}
			} else if (request instanceof GetTransactionHistoryRequest) {
				TransactionSearchResponse history = (TransactionSearchResponse) reply;
				history.searchResults = new ArrayList<>();
				for (TransactionData transaction : data.transactions.values()) {
					// Transactions still at state 0 are left out. Inserting each one at index 0
					// lists the rest in the reverse of the store's iteration order.
					if (transaction.state != 0) {
						history.searchResults.add(0, transaction);
					}
				}
				history.totalRecords = history.searchResults.size();
			} else if (request instanceof GetTermsAndConditionsRequest) {
				((MobileTermsAndConditionsResponse) reply).version = "1";
				((MobileTermsAndConditionsResponse) reply).termsAndConditionsId = "1";
				((MobileTermsAndConditionsResponse) reply).termsAndConditions = "<p>Demo mode: no deposit is real.</p>";
			} else if (request instanceof GetPrivacyPolicyRequest) {
				((PrivacyPolicyResponse) reply).version = "1";
				((PrivacyPolicyResponse) reply).privacyPolicyId = "1";
				((PrivacyPolicyResponse) reply).privacyPolicy = "<p>Demo mode: nothing is sent anywhere.</p>";
			}
		}
		return reply;
	}

	private static Card card(RegisterCardRequest request, String id) {
		Card card = new Card();
		card.cardId = id;
		card.hashId = "demo" + id;
		card.cardNickname = request.cardNickname;
		card.expirationMonthYear = request.expirationMonthYear;
		String number = request.cardNumber == null ? "" : request.cardNumber;
		// Keeps at most the last four characters: "4111222233334444" gives "4444", a three-digit
		// entry stays whole, and null becomes empty.
		card.lastFourDigits = number.length() > 4 ? number.substring(number.length() - 4) : number;
		// The issuer type follows the first digit: 4 gives 1, 5 gives 2, and anything else,
		// including an empty number, gives 0.
		card.issuerType = number.startsWith("4") ? 1 : number.startsWith("5") ? 2 : 0;
		card.currentCardMax = 250000;
		card.currentCardMin = 500;
		return card;
	}

	private static long fee(long amount) {
		// Five percent with integer truncation, never below 500. For example, 5000 gives 500
		// because 250 is under the floor, and 12345 gives 617.
		return Math.max(500, amount * 5 / 100);
	}

	private static void fees(PersistStatusResponse reply, String transactionId, long amount) {
		reply.transactionId = transactionId;
		reply.amount = amount;
		reply.processingFees = new ArrayList<>();
		// Builds one fee option per transaction type: 100 charges fee(amount) with a 500 minimum,
		// and 200 charges nothing. For example, an amount of 20000 gives net loads of 19000 and
		// 20000.
		for (int type : new int[] {100, 200}) {
			Fee fee = new Fee();
			fee.feeType = Fee.FEE_TYPE_OTHER;
			fee.fee = type == 100 ? fee(amount) : 0;
			fee.netLoadAmount = amount - fee.fee;
			ProcessingFee processingFee = new ProcessingFee();
			processingFee.transactionType = type;
			processingFee.fixedMinFee = type == 100 ? 500 : 0;
			processingFee.fees = new ArrayList<>(Arrays.asList(fee));
			reply.processingFees.add(processingFee);
		}
	}
}
