/*
 * Implements IFacade as a session-aware layer over the injected MobileWebserviceApi. It holds the
 * current identity token, checks it before authenticated calls, and renews it locally after
 * successful ones. Read methods go through a lazily created Cache: they return cached profile,
 * cards, goals, alerts, contacts, policies and per-card transfers when present, and otherwise
 * fetch them and often merge the response through Cache.updateCache. Mutating calls invalidate the
 * cache entries they touch before merging the response, and some fetch contacts again at once.
 * Login paths install a new token, while logout, and isLoggedIn on an expired token, clear cached
 * user data.
 */
package com.solrotra.android.communication;

import android.content.Context;

import com.solrotra.android.SolrotraApplication;
import com.solrotra.android.communication.exception.AuthenticationException;
import com.solrotra.android.communication.exception.NoContentException;
import com.solrotra.android.communication.exception.SolrotraException;
import com.solrotra.android.communication.request.ContactUpdateRequest;
import com.solrotra.android.communication.result.AcceptAgreementResult;
import com.solrotra.android.communication.result.AddCardResult;
import com.solrotra.android.communication.result.AlertListResult;
import com.solrotra.android.communication.result.CancelTransferResult;
import com.solrotra.android.communication.result.CardListResult;
import com.solrotra.android.communication.result.ChallengeQuestionListResult;
import com.solrotra.android.communication.result.ContactListResult;
import com.solrotra.android.communication.result.CreateDirectDepositFormResult;
import com.solrotra.android.communication.result.CreateTransferResult;
import com.solrotra.android.communication.result.DeleteContactResult;
import com.solrotra.android.communication.result.DeletePasscodeResult;
import com.solrotra.android.communication.result.GoalListResult;
import com.solrotra.android.communication.result.LogEventResult;
import com.solrotra.android.communication.result.LogoutResult;
import com.solrotra.android.communication.result.PlanListResult;
import com.solrotra.android.communication.result.PlasticListResult;
import com.solrotra.android.communication.result.RemoveCardResult;
import com.solrotra.android.communication.result.TransactionListResult;
import com.solrotra.android.communication.result.TransferFeeListResult;
import com.solrotra.android.communication.result.TransferListResult;
import com.solrotra.android.communication.result.UpdateContactResult;
import com.solrotra.android.communication.result.UpdateCredentialsResult;
import com.solrotra.android.communication.result.UserNameResult;
import com.solrotra.android.communication.result.ValidateUnregisteredCardResult;
import com.solrotra.android.communication.result.ValidateUnregisteredCredentialsResult;
import com.solrotra.android.communication.result.VerifyAccountResult;
import com.solrotra.android.communication.webservice.MobileWebserviceApi;
import com.solrotra.android.entity.Account;
import com.solrotra.android.entity.Agreement;
import com.solrotra.android.entity.Alert;
import com.solrotra.android.entity.AuthenticateRemoteDepositCaptureResponse;
import com.solrotra.android.entity.BaseEntity;
import com.solrotra.android.entity.CacheEntity;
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
import com.solrotra.android.entity.Plan;
import com.solrotra.android.entity.Plastic;
import com.solrotra.android.entity.Policies;
import com.solrotra.android.entity.Profile;
import com.solrotra.android.entity.Transaction;
import com.solrotra.android.entity.Transfer;
import com.solrotra.android.entity.TransferFee;
import com.solrotra.android.entity.TransferRequest;
import com.solrotra.android.util.ImageUrlHelper;
import com.solrotra.android.util.Log;
import com.solrotra.android.util.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

/**
 * Most authenticated methods follow one order: validateIdentity, then the webservice call with the
 * token id, then cache changes, then renewIdentity. A call that throws therefore never reaches the
 * local renewal.
 */
public class Facade implements IFacade {
    /**
     * Static, so cache creation in getCache and clearing in clearCache lock on the same monitor
     * for every Facade instance.
     */
    private static final Object _sync = new Object();
    /**
     * Package-private so Facade$$InjectAdapter.injectMembers can assign it during the
     * constructor's inject call.
     */
    @Inject
    MobileWebserviceApi _webservice;
    /**
     * Assigned only in getCache and never replaced afterwards; clearCache empties its user data
     * rather than dropping the object.
     */
    private volatile Cache _cache;
    /**
     * Null until login, loginUsingChallengeAnswer or createAccount returns a token, and set back
     * to null only by logout; an expired token stays here but fails isValid.
     */
    private IdentityToken _identityToken;
    private static final String TAG = "Facade";

    /**
     * Injection has to happen here because every webservice call dereferences _webservice.
     */
    public Facade(Context context) {
        SolrotraApplication.inject(context, this);
    }

    /**
     * Double-checked creation of the cache under _sync. The field is volatile, so the outer check
     * only ever sees a fully constructed cache.
     */
    private Cache getCache() {

        if (_cache == null) {
            synchronized (_sync) {
                if (_cache == null) {
                    Log.v(TAG, "Creating new cache");
                    _cache = new Cache();
                }
            }
        }

        return _cache;
    }

    /**
     * Holds _sync while clearing so the clear cannot interleave with getCache's creation;
     * re-entering the same monitor inside getCache is allowed because Java monitors are reentrant.
     */
    private void clearCache() {
        synchronized (_sync) {
            getCache().clearUserData();
        }
    }

    /**
     * Runs before any network call, so with no token or an expired one the method stops with
     * AuthenticationException and _identityToken is never dereferenced.
     */
    private void validateIdentity() throws AuthenticationException {
        if (_identityToken == null || !_identityToken.isValid())
            throw new AuthenticationException();
    }

    /**
     * Extends the token locally after a successful server call. A null token is ignored, so
     * methods that run before login, such as validateUnregisteredCard, can call it anyway.
     */
    private void renewIdentity() {
        if (_identityToken != null) {
            Log.v(TAG, "renewIdentiy on successful call");
            _identityToken.renew();
        }
    }

    /**
     * Does nothing; injection happens in the constructor and the cache is created lazily by
     * getCache.
     */
    @Override
    public void initialize(Context context) {

    }

    @Override
    public boolean isLoggedIn() {

        // Clears cached user data as a side effect whenever the session is missing or expired, so
        // data from that session is not served after this check.
        if (_identityToken == null || !_identityToken.isValid()) {
            clearCache();
        }

        return _identityToken != null && _identityToken.isValid();
    }

    @Override
    public UserNameResult getUserName() throws AuthenticationException {
        validateIdentity();
        // Safe to dereference because validateIdentity has just confirmed the token is non-null.
        return new UserNameResult(_identityToken.Username);
    }

    @Override
    public IdentityToken login(Credentials credentials) throws SolrotraException {
        // The returned token is renewed before being stored. A null result leaves the previous
        // token and cache untouched.
        IdentityToken result = _webservice.login(credentials);
        if (result != null) {
            result.renew();
            _identityToken = result;

            //ignore cached profiles with a null navItemGroups
            if (result.Cache != null && result.Cache.Profile != null && result.Cache.Profile.navItemGroups == null)
                result.Cache.Profile = null;

            // The whole token is passed to the cache merge; because Cache.Profile was nulled above
            // when navItemGroups was missing, that incomplete profile goes no further.
            getCache().updateCache(result);
        }

        return result;
    }

    @Override
    public void renewLogin() {

        // Skips the server call when the token reports a recent renewal.
        if (_identityToken != null && !_identityToken.wasJustRenewed()) {
            try {
                BaseEntity result = _webservice.renewLogin(_identityToken.IdentityTokenId);
                getCache().updateCache(result);
            } catch (SolrotraException e) {
                Log.e(TAG, "Error renewing login", e);
            }
            renewIdentity();
        }
    }


    /**
     * Needs no token: the question is looked up by card identifier alone, and the response is
     * merged into the cache.
     */
    @Override
    public ChallengeQuestion getChallengeQuestionForCard(CardIdentifier cardIdentifier) throws SolrotraException {
        ChallengeQuestion result = _webservice.getChallengeQuestionForCard(cardIdentifier);
        getCache().updateCache(result);
        return result;
    }

    @Override
    public IdentityToken loginUsingChallengeAnswer(LimitedCredentials limitedCredentials) throws SolrotraException {
        // Clears the previous user's cached data before the request, while login only merges into
        // the existing cache.
        clearCache();
        IdentityToken result = _webservice.loginUsingChallengeAnswer(limitedCredentials);
        if (result != null) {
            result.renew();
            _identityToken = result;
            getCache().updateCache(result);
        }

        return result;
    }

    @Override
    public Profile getProfile() throws SolrotraException {
        validateIdentity();
        // Called before reading so the read follows any fetch that another caller has marked with
        // setInProcess below.
        getCache().Profile.waitIfInProcess();
        Profile result = getCache().Profile.getData();

        if (result == null) {
            try {
                getCache().Profile.setInProcess();
                result = _webservice.getProfile(_identityToken.IdentityTokenId);
                renewIdentity();

            } finally {
                // Runs in finally so the in-process mark is always replaced. If the request threw,
                // result is still null, null is stored, and the next call fetches again.
                getCache().Profile.setData(result);
            }
        }

        return result;
    }


    @Override
    public CardListResult getCards() throws SolrotraException {
        validateIdentity();
        // Delegates to getAllAccounts after the token check, because getAllAccounts does not
        // validate on its own.
        List<Card> result = getAllAccounts();
        return new CardListResult(result);
    }

    @Override
    public GoalListResult getGoals() throws SolrotraException {
        validateIdentity();
        // Goals come from the same getAccountInfo response as cards. After updateCache the goals
        // entry is read back, so the list is filled by the merge rather than set here.
        List<Goal> result = getCache().Goals.getData();

        if (result == null) {
            getCache().Goals.setInProcess();
            BaseEntity response = _webservice.getAccountInfo(_identityToken.IdentityTokenId);
            getCache().updateCache(response);
            result = getCache().Goals.getData();
            renewIdentity();
        } else {
            Log.v(TAG, "getAccountInfo returned cached data");
        }

        return new GoalListResult(result);
    }

    /**
     * Only entered after a token check by its caller, since it dereferences _identityToken without
     * validating it.
     */
    private List<Card> getAllAccounts() throws SolrotraException {
        getCache().Cards.waitIfInProcess();
        List<Card> result = getCache().Cards.getData();
        if (result == null) {
            try {
                getCache().Cards.setInProcess();
                // One getAccountInfo call refreshes whatever updateCache fills from the response,
                // not only Cards; the cards list is then read back from the cache.
                BaseEntity response = _webservice.getAccountInfo(_identityToken.IdentityTokenId);
                getCache().updateCache(response);
                result = getCache().Cards.getData();
                renewIdentity();
            } finally {
                // Writes back the value read, or null if the call or merge threw, which replaces
                // the in-process mark set above.
                getCache().Cards.setData(result);
            }
        } else {
            Log.v(TAG, "getCards returned cached data");
        }
        return result;
    }

    @Override
    public Agreement getCurrentAgreement() throws SolrotraException {

        // Needs no token, and the agreement is not cached.
        Agreement result = _webservice.getCurrentAgreement();
        return result;
    }

    @Override
    public BaseEntity acceptAgreement(Integer agreementId) throws SolrotraException {
        validateIdentity();
        // An empty server response arrives as NoContentException and counts as success, so the
        // method still renews and returns an AcceptAgreementResult.
        try {
            BaseEntity result = _webservice.acceptAgreement(_identityToken.IdentityTokenId, agreementId);
            getCache().updateCache(result);
        } catch (NoContentException e) {
        }
        renewIdentity();
        return new AcceptAgreementResult();
    }

    @Override
    public AlertListResult getAlerts() throws SolrotraException {
        validateIdentity();
        List<Alert> result = getCache().Alerts.getData();
        if (result == null) {
            // Arrays.asList wraps the server array in a fixed-size list, and that list is cached;
            // later calls return it while the cache still holds it.
            result = Arrays.asList(_webservice.getAlerts(_identityToken.IdentityTokenId));
            getCache().Alerts.setData(result);
            renewIdentity();
        }
        return new AlertListResult(result);
    }

    @Override
    public BaseEntity updateCredentials(Credentials credentials) throws SolrotraException {
        validateIdentity();
        // Checked after validateIdentity, so a missing token reports AuthenticationException
        // before a null argument reports NullPointerException.
        if (credentials == null || credentials.Device == null)
            throw new NullPointerException();

        _webservice.updateCredentials(_identityToken.IdentityTokenId, credentials);
        // Keeps the local username in step so getUserName reflects the change; a null or empty
        // username leaves it as it was.
        if (!Strings.isNullOrEmpty(credentials.Username))
            _identityToken.Username = credentials.Username;

        renewIdentity();
        return new UpdateCredentialsResult();
    }

    @Override
    public BaseEntity deletePasscode(Device device) throws SolrotraException {
        validateIdentity();
        try {
            // device must be non-null; an empty response counts as success.
            _webservice.deletePasscode(_identityToken.IdentityTokenId, device.DeviceId);
        } catch (NoContentException e) {
        }
        renewIdentity();
        return new DeletePasscodeResult();
    }

    @Override
    public Policies getPolicies() throws SolrotraException {
        // Needs no token. The policies object is stored directly in the cache field and then
        // merged, and getPlastics, getPlans and getTransferFeeList rely on that merge to fill
        // their lists.
        Policies result = getCache().Policies;
        if (result == null) {
            result = _webservice.getPolicies();
            getCache().Policies = result;
            getCache().updateCache(result);
        }
        return result;
    }

    @Override
    public PlasticListResult getPlastics() throws SolrotraException {
        List<Plastic> result = getCache().Plastics;
        if (result == null) {
            // Called only for its effect on the cache. If policies are already cached but Plastics
            // is still null, no fetch happens and a null list is wrapped.
            getPolicies();
            result = getCache().Plastics;
        }

        return new PlasticListResult(result);
    }

    @Override
    public PlanListResult getPlans() throws SolrotraException {
        // Follows the same lazy path as getPlastics but reads Plans.
        List<Plan> result = getCache().Plans;
        if (result == null) {
            getPolicies();
            result = getCache().Plans;
        }
        return new PlanListResult(result);
    }

    @Override
    public ContactListResult getContacts() throws SolrotraException {
        validateIdentity();
        getCache().Contacts.waitIfInProcess();

        List<Contact> result = getCache().Contacts.getData();

        if (result == null) {
            try {
                getCache().Contacts.setInProcess();
                // Contacts owned by the user are dropped before caching, so the cached list and
                // every caller of this method see only contacts not owned by the user.
                List<Contact> fullSet = Arrays.asList(_webservice.getContacts(_identityToken.IdentityTokenId));
                result = new ArrayList<Contact>();
                for (Contact contact : fullSet) {

                    if (!contact.IsOwnedByUser)
                        result.add(contact);
                }
            } finally {
                // In finally so the in-process mark is replaced: with the filtered list on
                // success, the partial list if the loop threw, or null if the request itself
                // threw.
                getCache().Contacts.setData(result);
            }
            // Outside the try, so it runs only when the fetch and filtering completed.
            renewIdentity();

        } else {
            Log.v(TAG, "getContacts returned cached data");
        }

        return new ContactListResult(result);
    }

    @Override
    public ContactListResult getContacts(boolean includeNonOwnedCards) throws SolrotraException {
        validateIdentity();
        ContactListResult result = getContacts();

        // The list from getContacts() already excludes owned contacts. With false, the same
        // entries are copied into a new result; with true, the result object from getContacts() is
        // returned as is.
        if (!includeNonOwnedCards) {
            List<Contact> cachedResults = result;
            result = new ContactListResult();

            for (Contact c : cachedResults)
                if (!c.IsOwnedByUser)
                    result.add(c);

        }

        return result;

    }

    @Override
    public TransactionListResult getTransactions(Long cardId) throws SolrotraException {
        validateIdentity();

        // Transactions are fetched on every call and never cached.
        List<Transaction> result = Arrays.asList(_webservice.getTransactionsForCard(_identityToken.IdentityTokenId, cardId));
        renewIdentity();
        return new TransactionListResult(result);

    }

    @Override
    public CardHolderSearchResult search(CardHolderSearchCriteria criteria) throws SolrotraException {
        validateIdentity();
        // The search result is merged into the cache before the token is renewed.
        CardHolderSearchResult result = _webservice.contactSearch(_identityToken.IdentityTokenId, criteria);
        getCache().updateCache(result);
        renewIdentity();
        return result;
    }

    @Override
    public BaseEntity logout() throws SolrotraException {
        // The finally block clears cached data and drops the token even when the server call
        // throws a SolrotraException other than NoContentException, which then reaches the caller.
        try {
            if (_identityToken != null) {
                try {
                    _webservice.logout(_identityToken.IdentityTokenId);
                } catch (NoContentException e) {
                }
            }
        } finally {
            clearCache();

            _identityToken = null;
        }
        return new LogoutResult();
    }

    @Override
    public BaseEntity updateContact(Contact contact) throws SolrotraException {

        validateIdentity();
        BaseEntity result;
        // A contact that has an id is updated by its card id; one without an id is created.
        if (contact.ContactId != null) {
            result = _webservice.updateContact(_identityToken.IdentityTokenId, contact.CardId, new ContactUpdateRequest(contact));
        } else {
            result = _webservice.createContact(_identityToken.IdentityTokenId, new ContactUpdateRequest(contact));
        }
        // The contacts entry is invalidated, and getContacts at the end fetches the list again so
        // the cache holds the change before returning; the fetched list itself is discarded.
        getCache().Contacts.invalidate();
        getCache().updateCache(result);
        renewIdentity();

        getContacts();
        return new UpdateContactResult();
    }

    @Override
    public Contact getContact(Long contactId) throws SolrotraException {
        Contact result = null;

        List<Contact> contacts = getContacts();

        for (Contact c : contacts) {
            if (c.ContactId.equals(contactId)) {
                result = c;
                break;
            }

        }

        if (result == null)
            Log.v(TAG, "Contact not found with ContactId:" + contactId);

        return result;
    }

    @Override
    public Contact getContactByCardId(Long cardId) throws SolrotraException {
        // Returns the first contact from getContacts whose CardId matches, or logs and returns
        // null.
        Contact result = null;

        List<Contact> contacts = getContacts();

        for (Contact c : contacts) {
            if (c.CardId == cardId) {
                result = c;
                break;
            }
        }

        if (result == null)
            Log.v(TAG, "Contact not found with CardId:" + cardId);

        return result;
    }

    @Override
    public TransferListResult getTransferList(final TransferRequest criteria) throws SolrotraException {
        validateIdentity();

        // Transfers are cached per card id. The entry is waited on, then reused only while isValid
        // holds.
        CacheEntity<List<Transfer>> cache = getCache().getTransfersForCardId(criteria.CardId);
        cache.waitIfInProcess();
        List<Transfer> result;
        if (cache.isValid()) {
            result = cache.getData();
        } else {

            // Owned cards and contacts use different endpoints, both keyed by criteria.CardId.
            if (criteria.CardIsOwnedByUser)
                result = Arrays.asList(_webservice.getTransfersForCard(_identityToken.IdentityTokenId, criteria.CardId));
            else
                result = Arrays.asList(_webservice.getTransfersForContact(_identityToken.IdentityTokenId, criteria.CardId));

            cache.setData(result);
            renewIdentity();
        }

        // newest deposit first
        Transfer[] resultArray = result.toArray(new Transfer[]{});
        // Sorting a copied array leaves the cached list in server order. Comparing o2 to o gives
        // descending DepositDate, for example dates 1, 3, 2 come out as 3, 2, 1, and every
        // DepositDate must be non-null.
        Arrays.sort(resultArray, new Comparator<Transfer>() {
            @Override
            public int compare(Transfer o, Transfer o2) {
                return o2.DepositDate.compareTo(o.DepositDate);
            }
        });
        TransferListResult returnValue = new TransferListResult(Arrays.asList(resultArray));

        // The sorted array holds the same Transfer objects as the cache, so display info filled
        // here is also present on later cached reads.
        for (Transfer transfer : returnValue)
            ensureTransferCardDisplayInfo(transfer);

        return returnValue;
    }

    /**
     * Each lookup may go through cards, goals, contacts and plastics. Fields already set are left
     * alone, so repeat calls do no further lookups.
     */
    private void ensureTransferCardDisplayInfo(Transfer transfer) throws SolrotraException {
        if (transfer.FromCardDisplayInfo == null)
            transfer.FromCardDisplayInfo = getCardDisplayInfo(transfer.FromCardId, transfer.FromPlasticId);

        if (transfer.ToCardDisplayInfo == null)
            transfer.ToCardDisplayInfo = getCardDisplayInfo(transfer.ToCardId, transfer.ToPlasticId);
    }

    @Override
    public Transfer getTransfer(TransferRequest criteria) throws SolrotraException {

        // Reuses getTransferList, including its caching and sorting, and returns null when no
        // transfer has the requested id.
        List<Transfer> transfers = getTransferList(criteria);

        Transfer result = null;
        for (Transfer t : transfers) {
            if (t.TransferId == criteria.TransferId) {
                result = t;
                break;
            }
        }

        if (result != null)
            ensureTransferCardDisplayInfo(result);

        return result;
    }

    @Override
    public BaseEntity createTransfer(CreateTransferRequest createTransferRequest) throws SolrotraException {
        validateIdentity();
        BaseEntity result = _webservice.createTransfer(_identityToken.IdentityTokenId, createTransferRequest);
        // A new transfer touches both cards, so cards, goals and the cached transfer lists of the
        // source and destination cards are invalidated. A card with no cached list gets null from
        // Transfers.get and is skipped.
        getCache().Cards.invalidate();
        getCache().Goals.invalidate();

        CacheEntity<?> fromCardTransfers = getCache().Transfers.get(createTransferRequest.FromCardId);

        if (fromCardTransfers != null)
            fromCardTransfers.invalidate();

        CacheEntity<?> toCardTransfers = getCache().Transfers.get(createTransferRequest.ToCardId);

        if (toCardTransfers != null)
            toCardTransfers.invalidate();

        getCache().updateCache(result);
        renewIdentity();
        return new CreateTransferResult();
    }

    @Override
    public Card getCard(Long cardId) throws SolrotraException {
        // Searches the list from getCards, which checks the token; returns null when no card
        // matches.
        List<Card> cards = getCards();
        Card result = null;
        for (Card c : cards) {
            if (c.CardId == cardId) {
                result = c;
                break;
            }
        }

        return result;
    }

    @Override
    public Goal getGoal(long cardId) throws SolrotraException {
        // Searches getGoals by the primitive cardId and returns null when no goal matches.
        List<Goal> goals = getGoals();
        Goal result = null;
        for (Goal goal : goals) {
            if (goal.cardId == cardId) {
                result = goal;
                break;
            }
        }

        return result;
    }

    @Override
    public BaseEntity cancelTransfer(Long transferId) throws SolrotraException {
        validateIdentity();
        BaseEntity result = null;
        try {
            result = _webservice.cancelTransfer(_identityToken.IdentityTokenId, transferId);
        } catch (NoContentException e) {
        }
        // Only a transfer id is passed in, so every cached transfer list is dropped rather than
        // the two per-card entries that createTransfer invalidates. updateCache receives null when
        // the server returned no content.
        getCache().Transfers.clear();
        getCache().Cards.invalidate();
        getCache().Goals.invalidate();
        getCache().updateCache(result);
        renewIdentity();
        return new CancelTransferResult();
    }

    @Override
    public BaseEntity deleteContact(Long cardId) throws SolrotraException {
        validateIdentity();
        BaseEntity result = null;
        try {
            result = _webservice.deleteContact(_identityToken.IdentityTokenId, cardId);
        } catch (NoContentException e) {
        }
        getCache().Contacts.invalidate();
        getCache().updateCache(result);
        renewIdentity();

        // Fetches contacts again right away so the cache is refilled without the deleted contact;
        // the result is discarded.
        getContacts();
        return new DeleteContactResult();
    }

    @Override
    public BaseEntity addCard(CardIdentifier cardIdentifier) throws SolrotraException {
        validateIdentity();
        // The cards entry is invalidated so the next getCards fetches a list that includes the
        // added card.
        BaseEntity result = _webservice.addCard(_identityToken.IdentityTokenId, cardIdentifier);
        getCache().Cards.invalidate();
        getCache().updateCache(result);
        renewIdentity();
        return new AddCardResult();
    }

    @Override
    public BaseEntity removeCard(Long cardId) throws SolrotraException {
        validateIdentity();
        BaseEntity result = null;
        try {
            result = _webservice.removeCard(_identityToken.IdentityTokenId, cardId);
        } catch (NoContentException e) {
        }
        getCache().Cards.invalidate();
        getCache().updateCache(result);
        renewIdentity();
        return new RemoveCardResult();
    }

    @Override
    public BaseEntity validateUnregisteredCard(CardIdentifier cardIdentifier) throws SolrotraException {
        // Works without a token; renewIdentity does nothing when no one is logged in.
        try {
            BaseEntity result = _webservice.validateUnregisteredCard(cardIdentifier);
            getCache().updateCache(result);
        } catch (NoContentException e) {
        }
        renewIdentity();
        return new ValidateUnregisteredCardResult();
    }

    @Override
    public BaseEntity validateUnregisteredCredentials(Credentials credentials) throws SolrotraException {
        try {
            BaseEntity result = _webservice.validateUnregisteredCredentials(credentials);
            getCache().updateCache(result);
        } catch (NoContentException e) {
        }
        renewIdentity();
        return new ValidateUnregisteredCredentialsResult();
    }

    @Override
    public IdentityToken createAccount(Account account) throws SolrotraException {
        // Clears any previous user's data first. Unlike login, the new token is stored but not
        // merged through updateCache.
        clearCache();
        IdentityToken result = _webservice.createAccount(account);
        if (result != null) {
            result.renew();
            _identityToken = result;
        }

        return result;
    }


    @Override
    public ChallengeQuestionListResult getChallengeQuestions() throws SolrotraException {
        // Needs no token, and the questions are fetched on each call without caching.
        List<ChallengeQuestion> result = Arrays.asList(_webservice.getChallengeQuestions());
        return new ChallengeQuestionListResult(result);
    }

    @Override
    public TransferFeeListResult getTransferFeeList() throws SolrotraException {
        // Follows the same lazy path through getPolicies as getPlastics, reading TransferFees.
        List<TransferFee> result = getCache().TransferFees;
        if (result == null) {
            getPolicies();
            result = getCache().TransferFees;
        }
        return new TransferFeeListResult(result);
    }

    @Override
    public TransferFee getTransferFee(int sourceItemType, int targetItemType, boolean hasSameSSN) throws SolrotraException {
        // Picks the first fee matching all three fields. For example, with sourceItemType 1,
        // targetItemType 2 and hasSameSSN true, only a fee with FromAccountTypeId 1,
        // ToAccountTypeId 2 and TargetOwnedByUser true qualifies. With no match it logs and
        // returns null.
        TransferFee result = null;
        List<TransferFee> transferFees = getTransferFeeList();
        if (transferFees != null) {
            for (TransferFee transferFee : transferFees) {
                if (transferFee.FromAccountTypeId == sourceItemType
                        && transferFee.ToAccountTypeId == targetItemType
                        && transferFee.TargetOwnedByUser == hasSameSSN) {
                    result = transferFee;
                    break;
                }
            }
        } else {
            Log.e(TAG, "No transfer fees found");
        }

        if (result == null)
            Log.e(TAG, "No transfer fee found:" + sourceItemType + ":" + targetItemType);
        return result;
    }

    @Override
    public BaseEntity createDirectDepositForm(Long cardId, DirectDepositForm request) throws SolrotraException {

        try {
            // Uses the current token id directly. An empty response counts as success, and a new
            // result is returned either way.
            BaseEntity result = _webservice.createDirectDepositForm(_identityToken.IdentityTokenId, cardId, request);
            getCache().updateCache(result);
        } catch (NoContentException e) {
        }

        return new CreateDirectDepositFormResult();
    }

    @Override
    public CashLoadResponse validateCashLoad(CashLoadRequest cashLoadRequest) throws SolrotraException {
        validateIdentity();
        // The response is returned without touching the cache.
        CashLoadResponse response = _webservice.validateCashLoad(_identityToken.IdentityTokenId, cashLoadRequest);
        renewIdentity();
        return response;
    }

    @Override
    public CashLoadResponse loadCash(CashLoadRequest cashLoadRequest) throws SolrotraException {
        validateIdentity();
        // The cards entry is invalidated before the response is merged, so the next getCards
        // fetches again.
        CashLoadResponse response = _webservice.performCashLoad(_identityToken.IdentityTokenId, cashLoadRequest);
        getCache().Cards.invalidate();
        getCache().updateCache(response);
        renewIdentity();
        return response;
    }

    @Override
    public boolean hasMobileRole(String mobileRole) {
        // Any SolrotraException from getProfile yields false instead of propagating.
        boolean hasRole = false;
        try {
            Profile profile = getProfile();
            hasRole = profile.MobileRoles.contains(mobileRole);
        } catch (SolrotraException ignored) {
        }
        return hasRole;
    }

    @Override
    public BaseEntity verifyAccount(CardIdentifier cardIdentifier) throws SolrotraException {
        validateIdentity();
        // Merges the response into the cache but does not renew the token.
        BaseEntity result = _webservice.verifyAccount(_identityToken.IdentityTokenId, cardIdentifier);
        getCache().updateCache(result);
        return new VerifyAccountResult();
    }

    @Override
    public BaseEntity logEvent(EventLog eventLog) throws SolrotraException {
        validateIdentity();
        try {
            // An empty response counts as success; the token is not renewed.
            _webservice.logEvent(_identityToken.IdentityTokenId, eventLog);
        } catch (NoContentException ignore) {
        }
        return new LogEventResult();
    }

    @Override
    public CardDisplayInfo getCardDisplayInfo(long cardId, int defaultPlasticTypeId) throws SolrotraException {
        // Looks in the user's cards first, then goals, then contacts, and only then builds a
        // default from the plastic with defaultPlasticTypeId. Each step may fetch through
        // getCards, getGoals or getContacts.
        CardDisplayInfo result = getCardDisplayInfoForCard(cardId);

        if (result == null)
            result = getCardDisplayInfoForGoal(cardId);
        if (result == null)
            result = getCardDisplayInfoForContact(cardId);

        if (result == null) {

            Plastic plastic = getPlastic(defaultPlasticTypeId);
            result = new CardDisplayInfo(null, plastic.plasticImageOrientation, ImageUrlHelper.getCardImageUri(plastic.orientedPlasticImageId));
        }

        return result;
    }

    @Override
    public int getIdentityTokenTimeout() {
        // Returns the milliseconds left until ExpirationTicks, cast to int, for example 90000 for
        // an expiry 90000 ms after System.currentTimeMillis. Returns 0 when there is no valid
        // token.
        return _identityToken != null && _identityToken.isValid() ? (int) (_identityToken.ExpirationTicks - System.currentTimeMillis()) : 0;
    }

    @Override
    public AuthenticateRemoteDepositCaptureResponse authenticateForCheckLoad() throws SolrotraException {
        // Passes the current token id straight through; the response is not cached.
        return _webservice.authenticateCheckLoad(_identityToken.IdentityTokenId);
    }

    /**
     * Uses the first contact with the card id. The result always carries the nickname and the
     * value 10, with an image URI only when ContactImageId is non-empty.
     */
    private CardDisplayInfo getCardDisplayInfoForContact(long cardId) throws SolrotraException {
        CardDisplayInfo result = null;
        for (Contact contact : getContacts()) {
            if (contact.CardId != cardId)
                continue;

            if (!Strings.isNullOrEmpty(contact.ContactImageId))
                result = new CardDisplayInfo(contact.Nickname, 10, ImageUrlHelper.getContactImageUri(contact.ContactImageId));
            else
                result = new CardDisplayInfo(contact.Nickname, 10, null);

            break;
        }
        return result;
    }

    /**
     * A goal with an image id gets its goal image; without one, the card image of plastic 8 is
     * used, with the goal's standardAccountName.
     */
    private CardDisplayInfo getCardDisplayInfoForGoal(long cardId) throws SolrotraException {
        CardDisplayInfo result = null;
        for (Goal goal : getGoals()) {
            if (goal.cardId != cardId)
                continue;

            if (!Strings.isNullOrEmpty(goal.goalImageId)) {
                result = new CardDisplayInfo(goal.standardAccountName, 10, ImageUrlHelper.getGoalImageUri(goal.goalImageId));
            } else {
                Plastic plastic = getPlastic(8);
                result = new CardDisplayInfo(goal.standardAccountName, plastic.plasticImageOrientation, ImageUrlHelper.getCardImageUri(plastic.orientedPlasticImageId));
            }

            break;
        }
        return result;
    }

    /**
     * Uses the matching card's own PlasticId for image and orientation, and getDisplayText for the
     * label.
     */
    private CardDisplayInfo getCardDisplayInfoForCard(long cardId) throws SolrotraException {
        CardDisplayInfo result = null;
        for (Card card : getCards()) {
            if (card.CardId != cardId)
                continue;

            Plastic plastic = getPlastic(card.PlasticId);
            result = new CardDisplayInfo(card.getDisplayText(), plastic.plasticImageOrientation, ImageUrlHelper.getCardImageUri(plastic.orientedPlasticImageId));
            break;
        }
        return result;
    }

    /**
     * Linear search of the cached plastics that returns null when no id matches.
     * getCache().Plastics must already be filled, for example by getPolicies, because iterating a
     * null list throws.
     */
    private Plastic getPlastic(int plasticId) {
        Plastic result = null;
        for (Plastic plastic : getCache().Plastics) {
            if (plastic.PlasticId == plasticId) {
                result = plastic;
                break;
            }
        }
        return result;
    }
}
