/*
 * Base type for request bodies. It holds the shared table of operation-name strings and makes each
 * concrete request name its operation. It also gives overridable defaults for the progress text
 * and for the class the reply is read into. Unless a subclass overrides them, a request pairs the
 * generic status reply with a generic progress string, and the progress flag starts on.
 */
package com.tordaria.ingosdk.android.http.json.request.base;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public abstract class BaseRequest {
	/**
	 * Defaults to true, so a request asks for a progress message unless a subclass or caller
	 * clears it. Marked transient, so Java serialization leaves it out.
	 */
	public transient boolean showProgressMessage = true;
	/**
	 * Operation-name strings shared by all request subclasses. Each value is the constant's name
	 * written in PascalCase, e.g. GET_CUSTOMER_PROFILE holds "GetCustomerProfile".
	 */
	protected static final String SIGN_UP_USER = "SignUpUser";
	protected static final String SIGN_OUT = "SignOut";
	protected static final String SIGN_UP_USER_WITH_FACEBOOK = "SignUpUserWithFacebook";
	protected static final String AUTHENTICATE_CUSTOMER = "AuthenticateCustomer";
	protected static final String AUTHENTICATE_PARTNER = "AuthenticatePartner";
	protected static final String GET_TRANSACTION_HISTORY = "GetTransactionHistory";
	protected static final String AUTHENTICATE_CUSTOMER_WITH_FACEBOOK = "AuthenticateCustomerWithFacebook";
	protected static final String REGISTER_CARD = "RegisterCard";
	protected static final String DELETE_CARD = "DeleteCard";
	protected static final String GET_REGISTERED_CARDS = "GetRegisteredCards";
	protected static final String GET_SOCIAL_POST_INFO = "GetSocialPostInfo";
	protected static final String GET_CUSTOMER_PROFILE = "GetCustomerProfile";
	protected static final String UPDATE_CUSTOMER_PROFILE = "UpdateCustomerProfile";
	protected static final String REGISTER_CUSTOMER_INFORMATION = "RegisterCustomerInformation";
	protected static final String CHANGE_PASSWORD = "ChangePassword";
	protected static final String CREATE_TRANSACTION = "CreateTransaction";
	protected static final String CHECK_IF_CUSTOMER_EXISTS = "CheckIfCustomerExists";
	protected static final String ENROLL_CUSTOMER = "EnrollCustomer";
	protected static final String RESEND_CUSTOMER_EMAIL_CODE = "ResendCustomerEmailCode";
	protected static final String GET_APPLICATION_PROPERTIES = "GetApplicationProperties";
	protected static final String VALIDATE_CUSTOMER_KYC_QUESTIONS = "ValidateCustomerKycQuestions";
	protected static final String VALIDATE_CUSTOMER_EMAIL_CODE = "ValidateCustomerEmailCode";
	protected static final String ADD_PROMO_CODE = "AddPromoCode";
	protected static final String CANCEL_TRANSACTION = "CancelTransaction";
	protected static final String GET_TERMS_AND_CONDITIONS = "GetTermsAndConditions";
	protected static final String ACCEPT_TERMS_AND_CONDITIONS = "AcceptTermsAndConditions";
	protected static final String GET_PRIVACY_POLICY = "GetPrivacyPolicy";
	protected static final String ACCEPT_PRIVACY_POLICY = "AcceptPrivacyPolicy";
	protected static final String RESET_PASSWORD = "ResetPassword";
	protected static final String RESET_PASSWORD_WITH_EMAIL = "ResetPasswordWithEmail";
	protected static final String SUBMIT_FRANKED_CHECK = "SubmitFrankedCheck";
	protected static final String IS_SESSION_VALID = "IsSessionValid";
	protected static final String AUTHENTICATE_CUSTOMER_SSO = "AuthenticateCustomerSSO";
	protected static final String GET_STATIC_CONTENT = "GetStaticContent";
	protected static final String SUBSCRIBE_NOTIFICATIONS = "SubscribeNotifications";
	protected static final String CREATE_TRANSACTION_ATTEMPT = "CreateTransactionAttempt";
	protected static final String GET_IMAGES = "GetImages";
	protected static final String GET_REVIEW_STATUS = "GetReviewStatus";
	protected static final String STORE_OCR_DATA = "StoreOcrData";
	protected static final String PERSIST_PROMO_TRANSACTION = "PersistPromoTransaction";
	protected static final String UPDATE_CARD_NICKNAME = "UpdateCardNickname";
	protected static final String UPDATE_CARD_EXPIRATION = "UpdateCardExpiration";
	protected static final String IS_BIN_ALLOWED = "IsBinAllowed";
	protected static final String UPLOAD_KYC_DOCUMENT= "UploadKYCDocument";
	protected static final String PERSIST_TRANSACTION_AND_GET_FEES = "PersistTransactionAndGetFees";
	protected static final String PROCESS_TRANSACTION = "ProcessTransaction";
	protected static final String STORE_IMAGE = "StoreImage";
	protected static final String VALIDATE_IMAGES = "ValidateImages";
	
	/**
	 * Every concrete request must supply its operation name. A subclass would normally return one
	 * of the constants above.
	 */
	public abstract String getMethodName();
	

	/**
	 * Default resolves the json_request_default string resource through the given Context, so the
	 * Context must not be null. Subclasses override this to show request-specific text.
	 */
	public String getProgressMessage(Context context) {
		return context.getString(R.string.json_request_default);
	}
	
    
	/**
	 * Default says the reply is a plain MobileStatusResponse. Subclasses that expect extra fields
	 * override this, e.g. returning BooleanResponse.class. The bounded wildcard admits only
	 * MobileStatusResponse and its subclasses, so a type outside that hierarchy, such as
	 * CancelReasonsResponse, cannot be returned here.
	 */
	public Class<? extends MobileStatusResponse> getResponseClass() {
		return MobileStatusResponse.class;
	}

}
