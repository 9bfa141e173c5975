/*
 * Declares the service's HTTP calls as annotated methods that Retrofit turns into requests,
 * grouped by resource: GET reads, POST creates or submits, PUT updates and DELETE removes. A few
 * calls take no token: the current agreement, account creation, both logins, policies, challenge
 * questions, and the unregistered card and credential checks. Every other method takes an
 * identityTokenId path value. createAccount, login and loginUsingChallengeAnswer are the calls
 * that return an IdentityToken. Lists arrive as arrays, and many state-changing calls return only
 * a bare BaseEntity.
 */
package com.solrotra.android.communication.webservice;

import com.solrotra.android.communication.exception.SolrotraException;
import com.solrotra.android.communication.request.ContactUpdateRequest;
import com.solrotra.android.entity.Account;
import com.solrotra.android.entity.Agreement;
import com.solrotra.android.entity.Alert;
import com.solrotra.android.entity.AuthenticateRemoteDepositCaptureResponse;
import com.solrotra.android.entity.BaseEntity;
import com.solrotra.android.entity.CardHolderSearchCriteria;
import com.solrotra.android.entity.CardHolderSearchResult;
import com.solrotra.android.entity.CardIdentifier;
import com.solrotra.android.entity.CashLoadRequest;
import com.solrotra.android.entity.CashLoadResponse;
import com.solrotra.android.entity.ChallengeQuestion;
import com.solrotra.android.entity.Contact;
import com.solrotra.android.entity.CreateTransferRequest;
import com.solrotra.android.entity.Credentials;
import com.solrotra.android.entity.DirectDepositForm;
import com.solrotra.android.entity.EventLog;
import com.solrotra.android.entity.IdentityToken;
import com.solrotra.android.entity.LimitedCredentials;
import com.solrotra.android.entity.Policies;
import com.solrotra.android.entity.Profile;
import com.solrotra.android.entity.Transaction;
import com.solrotra.android.entity.Transfer;

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;

/**
 * Retrofit interface for the mobile web service. Each path ends in /Endpoint.aspx, and every
 * session call puts the identity token in the path rather than a header. Calls are synchronous and
 * report failure through SolrotraException.
 */
public interface MobileWebserviceApi {

    /*************
     * Agreement *
     *************/
    @GET("/Agreement/Current/Endpoint.aspx")
    Agreement getCurrentAgreement() throws SolrotraException;

    /**
     * Path parameters bind by name, not by position. So the token is the first argument here even
     * though agreementId comes first in the URL. agreementId is an int, while the card and
     * transfer ids elsewhere are long.
     */
    @POST("/Agreement/{agreementId}/Acceptance/{identityTokenId}/Endpoint.aspx")
    BaseEntity acceptAgreement(@Path("identityTokenId") String identityTokenId,
                               @Path("agreementId") int agreementId) throws SolrotraException;

    /***********
     * Account *
     ***********/
    @POST("/Account/Endpoint.aspx")
    IdentityToken createAccount(@Body Account account) throws SolrotraException;

    /**
     * Posts a CardIdentifier under an existing token. addCard posts the same body type to /Card,
     * and validateUnregisteredCard posts it with no token at all.
     */
    @POST("/Account/{identityTokenId}/Verify/Endpoint.aspx")
    BaseEntity verifyAccount(@Path("identityTokenId") String identityTokenId,
            @Body CardIdentifier cardIdentifier) throws SolrotraException;

	/**
	 * Declared to return a plain BaseEntity, so callers get no account-specific type from this
	 * call.
	 */
	@GET("/AccountInfo/{identityTokenId}/Endpoint.aspx")
	BaseEntity getAccountInfo(@Path("identityTokenId") String identityTokenId) throws SolrotraException;
	
    /**********
     * Alerts *
     **********/
    @GET("/Alert/{identityTokenId}/Endpoint.aspx")
    Alert[] getAlerts(@Path("identityTokenId") String identityTokenId) throws SolrotraException;

    /********
     * Card *
     ********/
    @POST("/Card/{identityTokenId}/Endpoint.aspx")
    BaseEntity addCard(@Path("identityTokenId") String identityTokenId, @Body CardIdentifier cardIdentifier) throws SolrotraException;

    @DELETE("/Card/{identityTokenId}/{cardId}/Endpoint.aspx")
    BaseEntity removeCard(@Path("identityTokenId") String identityTokenId, @Path("cardId") long cardId) throws SolrotraException;

    /*************
     * Contacts *
     *************/
    @GET("/Contact/{identityTokenId}/Endpoint.aspx?includeOwnCards=true")
    Contact[] getContacts(@Path("identityTokenId") String identityTokenId) throws SolrotraException;

    /**
     * Creates a contact with POST on the collection URL. The ContactUpdateRequest body carries the
     * card id and nickname, so the contact's card is named in the body, not the path.
     */
    @POST("/Contact/{identityTokenId}/Endpoint.aspx")
    BaseEntity createContact(@Path("identityTokenId") String identityTokenId,
            @Body ContactUpdateRequest contactUpdateRequest) throws SolrotraException;

    /**
     * PUT to the contact's own URL. The path cardId picks the contact, and the body supplies its
     * CardId and its new Nickname.
     */
    @PUT("/Contact/{identityTokenId}/{cardId}/Endpoint.aspx")
    BaseEntity updateContact(@Path("identityTokenId") String identityTokenId,
            @Path("cardId") long cardId,
            @Body ContactUpdateRequest contactUpdateRequest) throws SolrotraException;

    /**
     * Uses the same URL template as updateContact; only the DELETE verb and the lack of a body
     * differ.
     */
    @DELETE("/Contact/{identityTokenId}/{cardId}/Endpoint.aspx")
    BaseEntity deleteContact(@Path("identityTokenId") String identityTokenId,
                             @Path("cardId") long cardId) throws SolrotraException;

    /**********************
     * CardHolderSearch *
     **********************/
    @POST("/CardHolder/SearchResult/{identityTokenId}/Endpoint.aspx")
    CardHolderSearchResult contactSearch(@Path("identityTokenId") String identityTokenId,
                                         @Body CardHolderSearchCriteria criteria) throws SolrotraException;


    /**************
     * Challenges *
     **************/
    @GET("/ChallengeQuestion/Endpoint.aspx")
    ChallengeQuestion[] getChallengeQuestions() throws SolrotraException;

    /**
     * POST with the CardIdentifier as the body and no token. It returns a single question, whereas
     * getChallengeQuestions returns the whole array.
     */
    @POST("/ChallengeQuestion/CardIdentifier/Endpoint.aspx")
    ChallengeQuestion getChallengeQuestionForCard(@Body CardIdentifier cardIdentifier) throws SolrotraException;

    /***********
     * Checks  *
     ***********/
    @POST("/CheckLoad/{identityTokenId}/Authenticate/Endpoint.aspx")
    AuthenticateRemoteDepositCaptureResponse authenticateCheckLoad(@Path("identityTokenId") String identityTokenId) throws SolrotraException;

    /**********
     * Logs   *
     **********/
    @POST("/Log/{identityTokenId}/Endpoint.aspx")
    BaseEntity logEvent(@Path("identityTokenId") String identityTokenId, @Body EventLog eventLog) throws SolrotraException;

    /**********
     * Login  *
     **********/
    @POST("/IdentityToken/Endpoint.aspx")
    IdentityToken login(@Body Credentials credentials) throws SolrotraException;

    /**
     * Alternative login at /IdentityToken/Limited that takes LimitedCredentials and returns the
     * same IdentityToken type as login.
     */
    @POST("/IdentityToken/Limited/Endpoint.aspx")
    IdentityToken loginUsingChallengeAnswer(@Body LimitedCredentials credentials) throws SolrotraException;

    /**
     * Renews the session by sending PUT to the token's own URL with no body. The result carries
     * nothing beyond BaseEntity.
     */
    @PUT("/IdentityToken/{identityTokenId}/Endpoint.aspx")
    BaseEntity renewLogin(@Path("identityTokenId") String identityTokenId) throws SolrotraException;

    /**
     * Ends the session with DELETE on the same token URL that renewLogin uses with PUT.
     */
    @DELETE("/IdentityToken/{identityTokenId}/Endpoint.aspx")
    BaseEntity logout(@Path("identityTokenId") String identityTokenId) throws SolrotraException;

    /*************
     * Policies *
     *************/
    @GET("/Policies/Endpoint.aspx")
    Policies getPolicies() throws SolrotraException;

    /************
     * Profiles *
     ************/
    @GET("/Profile/{identityTokenId}/Endpoint.aspx")
    Profile getProfile(@Path("identityTokenId") String identityTokenId) throws SolrotraException;

    /**********************
     * UnregisteredCard *
     **********************/
    @POST("/UnregisteredCardValidation/Endpoint.aspx")
    BaseEntity validateUnregisteredCard(@Body CardIdentifier cardIdentifier) throws SolrotraException;

    /********************************
     * UnregisteredCredentialsValidation *
     ********************************/
    @POST("/UnregisteredCredentialsValidation/Endpoint.aspx")
    BaseEntity validateUnregisteredCredentials(@Body Credentials credentials) throws SolrotraException;

    /**************
     * Passcodes  *
     **************/
    @DELETE("/Credentials/{identityTokenId}/Passcode/{deviceId}/Endpoint.aspx")
    BaseEntity deletePasscode(@Path("identityTokenId") String identityTokenId,
            @Path("deviceId") String deviceId) throws SolrotraException;

    /*****************
     * Credentials   *
     *****************/
    @PUT("/Credentials/{identityTokenId}/Endpoint.aspx")
    BaseEntity updateCredentials(@Path("identityTokenId") String identityTokenId, @Body Credentials credentials) throws SolrotraException;

    /*****************
     * Transaction   *
     *****************/
    @GET("/Transaction/{identityTokenId}/Card/{cardId}/Endpoint.aspx")
    Transaction[] getTransactionsForCard(@Path("identityTokenId") String identityTokenId, @Path("cardId") long cardId) throws SolrotraException;

    /************
     * Transfer *
     ************/

    @POST("/Transfer/{identityTokenId}/Endpoint.aspx")
    BaseEntity createTransfer(@Path("identityTokenId") String identityTokenId, @Body CreateTransferRequest createTransferRequest) throws SolrotraException;

    /**
     * Both transfer queries take a long cardId. This one places it after /Contact/, so the path
     * segment, not the argument type, tells the server which lookup is meant.
     */
    @GET("/Transfer/{identityTokenId}/Contact/{cardId}/Endpoint.aspx")
    Transfer[] getTransfersForContact(@Path("identityTokenId") String identityTokenId, @Path("cardId") long cardId) throws SolrotraException;

    /**
     * Same shape as getTransfersForContact but under /Card/, following the URL layout of
     * getTransactionsForCard.
     */
    @GET("/Transfer/{identityTokenId}/Card/{cardId}/Endpoint.aspx")
    Transfer[] getTransfersForCard(@Path("identityTokenId") String identityTokenId, @Path("cardId") long cardId) throws SolrotraException;

    /**
     * Cancels with DELETE keyed by a long transferId, the only path placeholder here that names a
     * transfer rather than a card.
     */
    @DELETE("/Transfer/{identityTokenId}/{transferId}/Endpoint.aspx")
    BaseEntity cancelTransfer(@Path("identityTokenId") String identityTokenId, @Path("transferId") long transferId) throws SolrotraException;

    /********************
     * Direct Deposit *
     ********************/
	@POST("/Card/{identityTokenId}/{cardId}/DirectDepositForm/Endpoint.aspx")
	BaseEntity createDirectDepositForm(@Path("identityTokenId") String identityTokenId,
            @Path("cardId") long cardId,
			@Body DirectDepositForm createDirectDepositForm) throws SolrotraException;


    /********************
     * CashLoads *
     ********************/
    @POST("/CashLoad/{identityTokenId}/Validate/Endpoint.aspx")
    CashLoadResponse validateCashLoad(@Path("identityTokenId") String identityTokenId, @Body CashLoadRequest cashLoadRequest) throws SolrotraException;

    /**
     * Posts the same CashLoadRequest body as validateCashLoad, but to the collection URL rather
     * than /Validate. Both calls return a CashLoadResponse.
     */
    @POST("/CashLoad/{identityTokenId}/Endpoint.aspx")
    CashLoadResponse performCashLoad(@Path("identityTokenId") String identityTokenId, @Body CashLoadRequest cashLoadRequest) throws SolrotraException;
}
