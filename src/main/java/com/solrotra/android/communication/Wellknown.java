/*
 * Collects constants that the rest of the app shares so that senders and receivers use the same
 * values: top-level string keys, preference names and keys in Preferences, worker outcome codes in
 * WorkerErrorCodes that WorkResult and WorkerTask set and test, and activity result and request
 * codes in ResultCode and RequestCode. Nothing here holds state; every field is a compile-time
 * constant, so a changed value only takes effect in code compiled against it.
 */
package com.solrotra.android.communication;

public class Wellknown
{
    public static final String CARD_ID="CARD_ID";

    public static final String BUMP_API_KEY = "YOUR_BUMP_API_KEY";
    public static final int BUMP_API_REQUEST_CODE = 1001;

    public static final String CHALLENGE_QUESTION ="CHALLENGE_QUESTION";
    public static final String SECURITY_QUESTION = "SECURITY_QUESTION";
    public static final String REGISTER_CREDENTIALS = "REGISTER_CREDENTIALS";
    public static final String FORGOT_PASSWORD = "FORGOT_PASSWORD";
    
    public static final String CARD_IDENTIFIER = "CARD_IDENTIFIER";
    public static final String CARD_NO_LAST_FOUR = "CARD_NO_LAST_FOUR";
    public static final String REGISTER_CARD_IDENTITY = "REGISTER_CARD_IDENTITY";
    
    /**
     * The key text is SECURITY_QUESTIONS_ID, with an S the constant name lacks; anything matching
     * on the literal rather than this constant must use that spelling.
     */
    public static final String SECURITY_QUESTION_ID = "SECURITY_QUESTIONS_ID";
    public static final String ACTION_CONTEXT = "ACTION_CONTEXT";
    public static final String LOGIN_PASSCODE = "LOGIN_PASSCODE";
    public static final String TRANSACTION="TRANSACTION";
    public static final String CASH_LOAD_REQUEST="CASH_LOAD_REQUEST";
    public static final String CASH_LOAD_RESPONSE="CASH_LOAD_RESPONSE";

    public static final String WEB_CONTENT_TITLE = "WEB_CONTENT_TITLE";
    public static final String WEB_CONTENT = "WEB_CONTENT";

    /**
     * The value is TRANSFER_ID, not the constant name, so a key written through this constant is
     * stored under TRANSFER_ID.
     */
    public static final String TRANSFER_REQUEST="TRANSFER_ID";
    public static final String CONTACT_CARD_ID="CONTACT_CARD_ID";
    public static final String AFTER_TRANSFER_CARD_LIST="AFTER_TRANSFER_CARD_LIST";
    public static final String SEND_TO_OTHERS="SEND_TO_OTHERS";
    public static final String RETURN_TO_SENDER="RETURN_TO_SENDER";
    public static final String LOGIN_CARD_LIST="LOGIN_CARD_LIST";
    public static final String LOGOUT_ACTION = "LOGOUT_ACTION";
    public static final String FOLLOWUP_ACTION = "FOLLOWUP_ACTION";
    public static final String FOR_SELECTION = "FOR_SELECTION";

    public static final String CONTACT_SEARCH_CRITERIA="CONTACT_SEARCH_CRITERIA";
    public static final String CONTACT_SEARCH_CARDHOLDER="CONTACT_SEARCH_CARDHOLDER";
    public static final String CONTACT_IMAGE="CONTACT_IMAGE";

    public static final String CONTACT_NAME="CONTACT_NAME";
    public static final String CONTACT_ID="CONTACT_ID";
    
    public static final String SPYKE_REGISTRATION_INFORMATION = "SPYKE_REGISTRATION_INFORMATION";
    public static final String DEVICE_CONTACT_SEARCH="DEVICE_CONTACT_SEARCH";
    public static final String DEVICE_CONTACT_SEARCH_CRITERIA="DEVICE_CONTACT_SEARCH_CRITERIA";

    /**
     * PREFERENCES names the preference store and the remaining fields are keys inside it; renaming
     * any of these strings leaves values saved under the old name unread.
     */
    public static class Preferences
    {
        public static final String PREFERENCES = "GlobalPreferences";
        public static final String HAS_PASSCODE = "SOLROTRA_HAS_PASSCODE";
        public static final String USE_PASSCODE = "SOLROTRA_USE_PASSCODE";
        public static final String STORE_USERNAME = "SOLROTRA_STORE_USERNAME";
        public static final String USERNAME = "SOLROTRA_USERNAME";
        public static final String HAS_USED_DRAWER = "HAS_USED_DRAWER";
        public static final String DEVICE_IDENTIFIER = "DEVICE_IDENTIFIER";
        public static final String LAST_VERSION_EXECUTED = "LAST_VERSION_EXECUTED";
        public static final String HAS_ADX_UPDATE_FLAG_EVER_BEEN_SET = "HAS_ADX_UPDATE_FLAG_EVER_BEEN_SET";
    }

    /**
     * Outcome codes carried in WorkResult.ErrorCode. NONE is what the success constructor sets and
     * what WorkerTask tests before posting data and calling followUp; the positive codes mark
     * failures, with SERVER_ERROR also used for any exception that is not a SolrotraException.
     */
    public static class WorkerErrorCodes
    {
        public static final int NONE=0;
        public static final int RUNNING=-1;
        public static final int CONNECTION_ERROR = 1;
        public static final int CLIENT_ERROR = 2;
        public static final int SERVER_ERROR = 3;
        public static final int AUTHENTICATION_ERROR = 4;
        public static final int AUTHORIZATION_ERROR = 5;
        public static final int OPERATION_ERROR = 6;
    }

    /**
     * Codes returned from activities. All are positive, so none collides with the platform's
     * RESULT_OK (-1) or RESULT_CANCELED (0), and LOGIN_SUCCESSFUL equals RESULT_FIRST_USER.
     */
    public static class ResultCode
    {
        public static final int LOGIN_SUCCESSFUL=1;
        public static final int DATA_UNCHANGED=11;
        public static final int DATA_CHANGED=12;
        public static final int DATA_REMOVED=13;
        public static final int SELECTION_MADE=16;
        public static final int NO_RESULTS=151;
    }
    
    
    /**
     * Request codes for starting activities for a result. Values are grouped in ranges, such as 1
     * to 12, the 500s, 600, 700, 800, 900 and the 1000s, and QUESTION_ONE to QUESTION_THREE are
     * consecutive, 10 to 12.
     */
    public static class RequestCode
    {
        public static final int CAPTURE_CHECK_IMAGE = 900;
        public static final int LOAD_CASH = 600;
        public static final int LOGIN=1;
        public static final int CONTACT_SEARCH=2;
        public static final int CONTACT_FROM_SEARCH=3;
        public static final int CONTACT_EDIT=4;
        public static final int TRANSFER_DETAIL=5;
        public static final int SELECT_CARD=6;
        public static final int SELECT_CONTACT=7;
        public static final int REGISTER=8;
        public static final int AGREEMENT=9;
        public static final int QUESTION_ONE=10;
        public static final int QUESTION_TWO=11;
        public static final int QUESTION_THREE=12;
        public static final int EDIT_EMAIL_ADDRESS=500;
        public static final int EDIT_ADDRESS=501;
        public static final int SEND_MONEY_TO_CONTACT = 700;
        public static final int RESOLVE_RESTRICTED_USER = 800;
        public static final int PICKER = 1000;
        public static final int CARD_PICKER = 1001;
        
    }
}
