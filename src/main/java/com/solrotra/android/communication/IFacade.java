package com.solrotra.android.communication;

import android.content.Context;

import com.solrotra.android.communication.exception.AuthenticationException;
import com.solrotra.android.communication.exception.SolrotraException;
import com.solrotra.android.communication.result.AlertListResult;
import com.solrotra.android.communication.result.CardListResult;
import com.solrotra.android.communication.result.ChallengeQuestionListResult;
import com.solrotra.android.communication.result.ContactListResult;
import com.solrotra.android.communication.result.GoalListResult;
import com.solrotra.android.communication.result.PlanListResult;
import com.solrotra.android.communication.result.PlasticListResult;
import com.solrotra.android.communication.result.TransactionListResult;
import com.solrotra.android.communication.result.TransferFeeListResult;
import com.solrotra.android.communication.result.TransferListResult;
import com.solrotra.android.communication.result.UserNameResult;
import com.solrotra.android.entity.Account;
import com.solrotra.android.entity.Agreement;
import com.solrotra.android.entity.AuthenticateRemoteDepositCaptureResponse;
import com.solrotra.android.entity.BaseEntity;
import com.solrotra.android.entity.Card;
import com.solrotra.android.entity.CardDisplayInfo;
import com.solrotra.android.entity.CardHolderSearchCriteria;
import com.solrotra.android.entity.CardHolderSearchResult;
import com.solrotra.android.entity.CardIdentifier;
import com.solrotra.android.entity.CashLoadRequest;
import com.solrotra.android.entity.CashLoadResponse;
import com.solrotra.android.entity.ChallengeQuestion;
import com.solrotra.android.entity.Contact;
import com.solrotra.android.entity.CreateTransferRequest;
import com.solrotra.android.entity.Credentials;
import com.solrotra.android.entity.Device;
import com.solrotra.android.entity.DirectDepositForm;
import com.solrotra.android.entity.EventLog;
import com.solrotra.android.entity.Goal;
import com.solrotra.android.entity.IdentityToken;
import com.solrotra.android.entity.LimitedCredentials;
import com.solrotra.android.entity.Policies;
import com.solrotra.android.entity.Profile;
import com.solrotra.android.entity.Transfer;
import com.solrotra.android.entity.TransferFee;
import com.solrotra.android.entity.TransferRequest;

/**
 * Server API used by the app; most calls throw SolrotraException when the response reports an
 * error.
 */
public interface IFacade
{
	/**
	 * Initializes the facade.
	 * 
	 * Must be called before attempting to run the facade.
	 * 
	 * @param c android Context to work from when needed
	 */
	public void initialize(Context c);
	
	/**
	 * @return true if the facade believes there is a user currently logged in, false otherwise
	 */
	public boolean isLoggedIn();
	/**
	 * Logs in
	 * 
	 * @param c Credentials to log in with
	 * @return IdentityToken from the login call
	 * @throws SolrotraException from the BaseEntity
	 */
	public IdentityToken login(Credentials c) throws SolrotraException;
	
	/**
	 * Logs in using a limited credentials object for a 2-step registration
	 * 
	 * @param c LimitedCredentials to log in with
	 * @return IdentityToken from the login call
	 * @throws SolrotraException from the BaseEntity
	 */
	public IdentityToken loginUsingChallengeAnswer(LimitedCredentials c) throws SolrotraException;
	
	/**
	 * Tries to verify an account using the provided CardIdentifier
	 * 
	 * @param c CardIdentifier to verify the account with
	 * @return BaseEntity from the Account verification method
	 * @throws SolrotraException from the BaseEntity
	 */
	public BaseEntity verifyAccount(CardIdentifier c) throws SolrotraException;
	
	/**
	 * Creates an account
	 * 
	 * @param a account to create
	 * @return IdentityToken from the createAccount call
	 * @throws SolrotraException from the BaseEntity
	 */
	public IdentityToken createAccount(Account a) throws SolrotraException;
	
	/**
	 * @return UserName from the user
	 * @throws AuthenticationException if the user name is not available
	 */
	public UserNameResult getUserName() throws AuthenticationException;
	
	/**
	 * Logs out
	 * 
	 * @return BaseEntity from the logout call
	 * @throws SolrotraException from the BaseEntity
	 */
	public BaseEntity logout() throws SolrotraException;
	
	/**
	 * 
	 * @return Profile
	 */
	public Profile getProfile() throws SolrotraException;
	/**
	 * Validates the given credentials
	 * 
	 * @param c CredentialsObject to test
	 * @return Base Entity from the valid session property
	 * @throws SolrotraException from the base entity
	 */
	public BaseEntity validateUnregisteredCredentials(Credentials c) throws SolrotraException;
	
	/**
	 * Checks a card before registration, returning the server response.
	 */
	public BaseEntity validateUnregisteredCard(CardIdentifier ci) throws SolrotraException;

	/**
	 * Updates the given credentials on the server
	 * 
	 * @param c CredentialsObject to store
	 * @return Base Entity from the update call
	 * @throws SolrotraException from the base entity
	 */
	public BaseEntity updateCredentials(Credentials c) throws SolrotraException;
	
	/**
	 * @return CardListResult from a call for BaseEntity
	 * @throws SolrotraException from the base entity
	 */
	public CardListResult getCards() throws SolrotraException;
	
	/**
	 * 
	 * @param id of a card to retrieve
	 * @return Card retrieved from the card
	 * @throws SolrotraException from the base entity
	 */
	public Card getCard(Long id) throws SolrotraException;
	
	/**
	 * 
	 * @return AlertListResult from the call for BaseEntity
	 * @throws SolrotraException from the base entity
	 */
	public AlertListResult getAlerts() throws SolrotraException;
	
	/**
	 * @return ContactListResult from the call for BaseEntity
	 * @throws SolrotraException from the base entity
	 */
	public ContactListResult getContacts() throws SolrotraException;
	/**
	 * @param synchronous true if should block until results available
	 * @return ContactListResult from the call for BaseEntity
	 * @throws SolrotraException from the base entity
	 */
	public ContactListResult getContacts(boolean synchronous) throws SolrotraException;
	
	/**
	 * 
	 * @param id of contact to get
	 * @return Contact retrieved from the given call
	 * @throws SolrotraException from the base entity
	 */
	public Contact getContact(Long id) throws SolrotraException;
	/**
	 * 
	 * @param id of the card to seek contact information for
	 * @return contact associated with this card
	 * @throws SolrotraException from the base entity
	 */
	public Contact getContactByCardId(Long id) throws SolrotraException;
	
	/**
	 * 
	 * @return a list of plastics
	 * @throws SolrotraException from the base entity
	 */
	public PlasticListResult getPlastics() throws SolrotraException;
	
	/**
	 * 
	 * @param id of a card to remove
	 * @return BaseEntity from calling remove on the card
	 * @throws SolrotraException from the base entity
	 */
	public BaseEntity removeCard(Long id) throws SolrotraException;
	
	
	/**
	 * 
	 * @param c contact to save to the server
	 * @return BaseEntity from the save
	 * @throws SolrotraException from the base entity
	 */
	public BaseEntity updateContact(Contact c) throws SolrotraException;
	/**
	 * 
	 * @param id of a contact to delete
	 * @return BaseEntity of the response from the server to the delete
	 * @throws SolrotraException from the base entity
	 */
	public BaseEntity deleteContact(Long id) throws SolrotraException;
	
	/**
	 * 
	 * @param i CardHolderSearchCriteria to use
	 * @return CardHolderSearchResult from calling search
	 * @throws SolrotraException from the base entity
	 */
	public CardHolderSearchResult search(CardHolderSearchCriteria i) throws SolrotraException;
	
	/**
	 * 
	 * @param r request describing the transfers to retrieve
	 * @return TransferListResult of the given request
	 * @throws SolrotraException from the base entity
	 */
	public TransferListResult getTransferList(TransferRequest r) throws SolrotraException;
	/**
	 * 
	 * @param r request describing the transfer to retrieve
	 * @return Transfer from the call to get
	 * @throws SolrotraException from the base entity
	 */
	public Transfer getTransfer(TransferRequest r) throws SolrotraException;
	/**
	 * 
	 * @param t transfer to create
	 * @return BaseEntity of the response from the server
	 * @throws SolrotraException from the base entity
	 */
	public BaseEntity createTransfer(CreateTransferRequest t) throws SolrotraException;
	
	/**
	 * 
	 * @param transferId id of transfer
	 * @return BaseEntity of response from the server
	 * @throws SolrotraException from the base entity
	 */
	public BaseEntity cancelTransfer(Long transferId) throws SolrotraException;
	
	/**
	 * 
	 * @param c CardIdentifier of the card to get the challenge question for
	 * @return ChallengeQuestion for the card
	 * @throws SolrotraException from the base entity
	 */
	public ChallengeQuestion getChallengeQuestionForCard(CardIdentifier c) throws SolrotraException;
	
	/**
	 * @return ChallengeQuestionListResult from the call for BaseEntity
	 * @throws SolrotraException from the base entity
	 */
	public ChallengeQuestionListResult getChallengeQuestions() throws SolrotraException;
	
	/**
	 * 
	 * @param id of that card
	 * @param displayType for that card
	 * @return Card details with the given displaytype
	 * @throws SolrotraException from the base entity
	 */
	public CardDisplayInfo getCardDisplayInfo(long id, int displayType) throws SolrotraException;
	
	/**
	 * @return length of time we wait to auto-refresh the api token
	 */
	public int getIdentityTokenTimeout();

	/**
	 * Renews the current login session
	 */
	public void renewLogin();

	/**
	 * Determines if the currently logged in user has permission for the specified mobile role
	 */
	public boolean hasMobileRole(String roleName);
	
	/**
	 * Transactions for one card.
	 */
	public TransactionListResult getTransactions(Long cardId) throws SolrotraException;
	/**
	 * @return the current policies
	 * @throws SolrotraException
	 */
	
	public Policies getPolicies() throws SolrotraException;

	/**
	 * The agreement the user currently needs to see.
	 */
	public Agreement getCurrentAgreement() throws SolrotraException;

	/**
	 * Accepts an agreement by id
	 * @return server response
	 * @throws SolrotraException
	 */
	public BaseEntity acceptAgreement(Integer agreementId) throws SolrotraException;

	/**
	 * Sends a client event to the server.
	 */
	public BaseEntity logEvent(EventLog event) throws SolrotraException;
	
	/**
	 * Attaches another card to the logged-in account.
	 */
	public BaseEntity addCard(CardIdentifier card) throws SolrotraException;
	
	/**
	 * Single goal by id.
	 */
	public Goal getGoal(long id) throws SolrotraException;
	/**
	 * All goals for the user.
	 */
	public GoalListResult getGoals() throws SolrotraException;
	
	/**
	 * Builds a direct deposit form tied to a goal.
	 */
	public BaseEntity createDirectDepositForm(Long goalId, DirectDepositForm form) throws SolrotraException;
	
	/**
	 * Performs a cash load; validateCashLoad checks the same request first.
	 */
	public CashLoadResponse loadCash(CashLoadRequest request) throws SolrotraException;

	/**
	 * Validation only, returning the same response type as loadCash.
	 */
	public CashLoadResponse validateCashLoad(CashLoadRequest request) throws SolrotraException;
	
	/**
	 * Authentication needed before check capture.
	 */
	public AuthenticateRemoteDepositCaptureResponse authenticateForCheckLoad() throws SolrotraException;

	/**
	 * All transfer fees.
	 */
	public TransferFeeListResult getTransferFeeList() throws SolrotraException;

	/**
	 * Fee for moving money between two accounts, with or without expediting.
	 */
	public TransferFee getTransferFee(int sourceAccountId, int destinationAccountId, boolean expedite) throws SolrotraException;

	/**
	 * Removes the passcode registered for a device.
	 */
	public BaseEntity deletePasscode(Device d) throws SolrotraException;

	/**
	 * Available plans.
	 */
	public PlanListResult getPlans() throws SolrotraException;
}
