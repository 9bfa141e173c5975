/*
 * Wraps the server calls behind a single RequestHandler. Each method serializes its entity
 * argument to a JSON string where there is one and passes it, with the identity token where
 * required, to the matching handler call. The reply is then parsed into entity objects, or the
 * handler's result is passed back as is. The handler is created on first use and reused by every
 * later call. No method catches exceptions, so SolrotraException from the handler or the parsers
 * reaches the caller.
 */
package com.solrotra.android.communication;

import com.solrotra.android.communication.exception.SolrotraException;
import com.solrotra.android.entity.Account;
import com.solrotra.android.entity.Agreement;
import com.solrotra.android.entity.Alert;
import com.solrotra.android.entity.Card;
import com.solrotra.android.entity.CardHolderSearchCriteria;
import com.solrotra.android.entity.CardHolderSearchResult;
import com.solrotra.android.entity.CardIdentifier;
import com.solrotra.android.entity.ChallengeQuestion;
import com.solrotra.android.entity.Contact;
import com.solrotra.android.entity.Credentials;
import com.solrotra.android.entity.Device;
import com.solrotra.android.entity.IdentityToken;
import com.solrotra.android.entity.LimitedCredentials;
import com.solrotra.android.entity.Plan;
import com.solrotra.android.entity.Plastic;
import com.solrotra.android.entity.Policies;
import com.solrotra.android.entity.Profile;
import com.solrotra.android.entity.Transaction;
import com.solrotra.android.entity.Transfer;
import com.solrotra.android.entity.TransferFee;
import com.solrotra.android.entity.TransferRequest;

import java.util.List;

/**
 *	Provides access to REST calls that require data to be sent via post or
 *	that return data.
 */
public class Proxy {
	
	private static final String TAG = "Proxy";
	
	/**
	 * Read only through getRequestHandler, which creates it on first use.
	 */
	private RequestHandler _requestHandler;
	
	/**
	 * Lock object guarding the creation of _requestHandler.
	 */
	private Object _sync = new Object();

	
	/**
	 * Double-checked creation: the unlocked check skips the lock once the handler exists, and the
	 * check inside the lock stops two threads that both saw null from creating two handlers.
	 */
	private RequestHandler getRequestHandler() {
		if (_requestHandler == null) {
			synchronized (_sync) {
				if (_requestHandler == null)
					_requestHandler = new RequestHandler();
			}
		}
		return _requestHandler;
	}
	
		
	/**
	 * Sends the credentials as JSON and builds an IdentityToken from the server's JSON reply; the
	 * token-taking methods below expect such a token.
	 */
	public IdentityToken login(Credentials credentials) 
			throws SolrotraException {

			IdentityToken identityToken = null;
			String jsonReturn = null;
			String jsonInput = credentials.toJson().toString();		
		
			jsonReturn = getRequestHandler().login(jsonInput);
			identityToken = IdentityToken.fromJson(jsonReturn);
		
		return identityToken;
	}
	
	/**
	 * Returns nothing, so any failure the handler reports reaches the caller only as
	 * SolrotraException.
	 */
	public void renewLogin(IdentityToken identityToken)
			throws SolrotraException {
		
		getRequestHandler().renewLogin(identityToken);
	}
	
	public Profile getProfile(IdentityToken identityToken)
			throws SolrotraException {

		Profile profile = null;
		String jsonReturn = null;
		
		jsonReturn = getRequestHandler().getProfile(identityToken);
		profile = Profile.fromJson(jsonReturn);
		
		return profile;
	}
	
	public List<Card> getCards(IdentityToken identityToken)
			throws SolrotraException {

		List<Card> cards = null;
		String jsonReturn = null;
		
		jsonReturn = getRequestHandler().getCards(identityToken);
		cards = Card.listFromJson(jsonReturn);
		
		return cards;
		
	}
	
	/**
	 * Fetches through the handler's getCurrentAlert call and parses the reply as an Agreement; no
	 * token is sent.
	 */
	public Agreement getCurrentAgreement() throws SolrotraException {

		String jsonReturn = getRequestHandler().getCurrentAlert();
		Agreement agreement = null;	

		agreement = Agreement.fromJson(jsonReturn);
		
		return agreement;
	}
	
	/**
	 * No JSON is built here: the version number and token go straight to the handler, and its
	 * Boolean is returned unchanged.
	 */
	public Boolean acceptAgreement(Integer agreementVersion, IdentityToken identityToken) throws SolrotraException {

		Boolean agreementAccepted = null;
		agreementAccepted = getRequestHandler().acceptAgreement(agreementVersion, identityToken);
		return agreementAccepted;
		
	}
	
	
	public List<Alert> getAlerts(IdentityToken identityToken)
			throws SolrotraException {
		
		String jsonReturn = getRequestHandler().getAlerts(identityToken);
		List<Alert> alerts = null;	
		alerts = Alert.listFromJson(jsonReturn);
		return alerts;
		
	}
	
	/**
	 * Credentials go as JSON together with the token, and the handler's Boolean is returned
	 * unchanged.
	 */
	public Boolean updateCredentials(Credentials credentials, IdentityToken identityToken) throws SolrotraException {

		Boolean passcodeAdded = null;
		String jsonInput = credentials.toJson().toString();
		passcodeAdded = getRequestHandler().updateCredentials(jsonInput, identityToken);
		
		return passcodeAdded;
		
	}
	
	public Boolean deletePasscode(Device device, IdentityToken identityToken) 
	throws SolrotraException {

		Boolean passcodeDeleted = null;
		passcodeDeleted = getRequestHandler().deletePasscode(device, identityToken);
		return passcodeDeleted;
		
	}
	
	/**
	 * Policies, plastics and plans are fetched without a token and parsed directly from the JSON
	 * reply.
	 */
	public Policies getPolicies() 
			throws SolrotraException {
		
		String jsonReturn = getRequestHandler().getPolicies();
		Policies policies = null;	
		policies = Policies.fromJson(jsonReturn);
		return policies;
		
	}
	
	public List<Plastic> getPlastics()
			throws SolrotraException {

		String jsonReturn = getRequestHandler().getPlastics();
		List<Plastic> plastics = null;	
		plastics = Plastic.listFromJson(jsonReturn);
		return plastics;
		
	}
	
	public List<Plan> getPlans() 
			throws SolrotraException {

		String jsonReturn = getRequestHandler().getPlans();
		List<Plan> plans = null;
		plans = Plan.listFromJson(jsonReturn);
		return plans;
		
	}
	
	public List<Contact> getContacts(IdentityToken identityToken)
	 		throws SolrotraException {
		
		String jsonReturn = getRequestHandler().getContacts(identityToken);
		List<Contact> contacts = Contact.listFromJson(jsonReturn);
		return contacts;
	}
	
	/**
	 * The card id is passed through to the handler unchanged.
	 */
	public List<Transaction> getTransactions(Long CardId, IdentityToken identityToken) 
			throws SolrotraException {
	
		String jsonReturn = getRequestHandler().getTransactions(CardId, identityToken);
		List<Transaction> transactions = Transaction.listFromJson(jsonReturn);
		
		return transactions;
		
	}
	
	
	/**
	 * The criteria are serialized to JSON and posted with the token; the reply becomes one
	 * CardHolderSearchResult.
	 */
	public CardHolderSearchResult search(CardHolderSearchCriteria searchCriteria, IdentityToken identityToken)
			throws SolrotraException {

			String jsonInput = searchCriteria.toJson().toString();		
		
			String jsonReturn = getRequestHandler().search(jsonInput, identityToken);
			CardHolderSearchResult searchResult = CardHolderSearchResult.fromJson(jsonReturn);
		
			return searchResult;
	}
	
	
	public Boolean logout(IdentityToken identityToken)
	 		throws SolrotraException {
		
	
		Boolean logoutComplete = null;
		logoutComplete = getRequestHandler().logout(identityToken);
		return logoutComplete;
	}
	
	/**
	 * A null ContactId marks a new contact, which goes to addContact; otherwise updateContact also
	 * gets the contact's CardId. For example, a contact with ContactId 12 and CardId 40 is sent to
	 * updateContact with 40.
	 */
	public Boolean updateContact(Contact contact, IdentityToken identityToken)
	 		throws SolrotraException {
		
		Boolean contactAdded = null;
		String jsonInput = contact.toJson().toString();
		if(contact.ContactId == null) {
			contactAdded = getRequestHandler().addContact(jsonInput, identityToken); 
		} else {
			contactAdded = getRequestHandler().updateContact(jsonInput, contact.CardId, identityToken);
		}
			
		return contactAdded;
	}
	
	/**
	 * Parses the returned JSON into transfers; SolrotraException from the handler or parsing
	 * reaches the caller unchanged.
	 */
	public List<Transfer> getTransferList(TransferRequest transferRequest, IdentityToken identityToken)
	 		throws SolrotraException {
		
		// Both branches send transferRequest.CardId, and CardIsOwnedByUser only chooses the
		// handler call. For example, false with CardId 7 calls getTransferListForContact(7,
		// token).
		String jsonReturn;
		if (transferRequest.CardIsOwnedByUser) { //we're looking for the transfer by card id
			jsonReturn = getRequestHandler().getTransferListForCard(transferRequest.CardId, identityToken);
		} else { // we're looking for transfer by contacts
			jsonReturn = getRequestHandler().getTransferListForContact(transferRequest.CardId, identityToken);
		}
		
		List<Transfer> transfers = Transfer.listFromJson(jsonReturn);
		
		return transfers;
	}
	
	
	/**
	 * The transfer goes as JSON; the handler's Boolean is the only success value returned.
	 */
	public Boolean createTransfer(Transfer transfer, IdentityToken identityToken)
		throws SolrotraException {
	
	
		Boolean transferSuccess = null;
		String jsonInput = transfer.toJson().toString();
		transferSuccess = getRequestHandler().createTransfer(jsonInput, identityToken);
		return transferSuccess;
	}
	
	/**
	 * Only the id and token are sent, with no JSON body; the same holds for deleteContact and
	 * removeCard.
	 */
	public Boolean cancelTransfer(Long transferId, IdentityToken identityToken)
			throws SolrotraException {
		
		Boolean transferSuccess = null;
		transferSuccess = getRequestHandler().cancelTransfer(transferId, identityToken);
		
		return transferSuccess;
	}
	
	public Boolean deleteContact(Long cardId, IdentityToken identityToken) 
		throws SolrotraException {

		Boolean contactDeleted = null;
		contactDeleted = getRequestHandler().deleteContact(cardId, identityToken);
		
		return contactDeleted;
	}

	public Boolean addCard(CardIdentifier cardIdentifier, IdentityToken identityToken) throws SolrotraException {
		Boolean cardAdded = null;
		String jsonInput = cardIdentifier.toJson().toString();
		cardAdded = getRequestHandler().addCard(jsonInput, identityToken);
		return cardAdded;
	}
	
	public Boolean removeCard(Long cardId, IdentityToken identityToken) throws SolrotraException {
		Boolean cardRemoved = null;
		cardRemoved = getRequestHandler().removeCard(cardId, identityToken);
		return cardRemoved;
	}
	
	/**
	 * Both validation calls send JSON without a token and return the handler's Boolean as is.
	 */
	public Boolean validateUnregisteredCard(CardIdentifier cardIdentifier) throws SolrotraException {
		Boolean isValid = null;
		String jsonInput = cardIdentifier.toJson().toString();
		isValid = getRequestHandler().validateUnregisteredCard(jsonInput);
		return isValid;
	}
	
	public Boolean validateUnregisteredCredentials(Credentials credentials) throws SolrotraException {
		Boolean isValid = null;
		String jsonInput = credentials.toJson().toString();
		isValid = getRequestHandler().validateUnregisteredCredentials(jsonInput);
		return isValid;
	}
	
	/**
	 * Like login, this parses the reply into an IdentityToken, here after posting the account as
	 * JSON.
	 */
	public IdentityToken createAccount(Account account) throws SolrotraException {

		IdentityToken identityToken = null;
		String jsonInput =  account.toJson().toString();
		String jsonReturn = getRequestHandler().createAccount(jsonInput);
		identityToken = IdentityToken.fromJson(jsonReturn);
		return identityToken;
	}
	
	public List<ChallengeQuestion> getChallengeQuestions()
			throws SolrotraException {
		
		String jsonReturn = getRequestHandler().getChallengeQuestions();
		List<ChallengeQuestion> challengeQuestions = ChallengeQuestion.listFromJson(jsonReturn);
		
		return challengeQuestions;
	}


	/**
	 * Sends the card identifier as JSON without a token and parses the reply into a single
	 * ChallengeQuestion, whereas getChallengeQuestions returns a list.
	 */
	public ChallengeQuestion getChallengeQuestionForCard(
			CardIdentifier cardIdentifier) throws SolrotraException {
		ChallengeQuestion challengeQuestion = null;
		String jsonInput = cardIdentifier.toJson().toString();
		String jsonReturn = getRequestHandler().getChallengeQuestionForCard(jsonInput);
		challengeQuestion = ChallengeQuestion.fromJson(jsonReturn);
		return challengeQuestion;
	}
	
	
	/**
	 * Sends the limited credentials as JSON and parses the reply into an IdentityToken, the same
	 * way login does.
	 */
	public IdentityToken loginUsingChallengeAnswer(LimitedCredentials limitedCredentials ) throws SolrotraException {
		IdentityToken identityToken = null;
		String jsonInput = limitedCredentials.toJson().toString();
		String jsonReturn = getRequestHandler().loginUsingChallengeAnswer(jsonInput);
		identityToken = IdentityToken.fromJson(jsonReturn);
		return identityToken;
	}
	
	
	/**
	 * Needs no token; the reply is parsed into a list of TransferFee objects.
	 */
	public List<TransferFee> getTransferFeeList()
	 		throws SolrotraException {
		
		String jsonReturn = getRequestHandler().getTransferFeeList();
		List<TransferFee> transferFees = TransferFee.listFromJson(jsonReturn);
		return transferFees;
	}


}
