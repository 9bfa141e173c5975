/*
 * Reads the server's application properties and two SDK flags from one private SharedPreferences
 * file, through a single instance that setInstance must create before getInstance returns anything
 * but null. String properties go through get, which trims stored values and turns missing or blank
 * ones into a per-property default, some of them taken from string resources. Numeric and JSON
 * properties are parsed on top of that, each with its own fallback. Writes use commit, so they
 * reach storage synchronously before the setter returns.
 */
package com.tordaria.ingosdk.android.persistent;

import android.content.Context;
import android.content.SharedPreferences;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.model.KeyValuePair;
import com.tordaria.ingosdk.android.http.json.response.CancelReasonsResponse;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.manager.JsonDeserializer;
import com.tordaria.ingosdk.android.util.Logger;

import java.util.ArrayList;

/**
 * SharedPreferences store of the server's application properties (GetApplicationProperties, saved
 * under their own keys) and of the SDK's own flags. A missing property reads as its default.
 */
public final class AppPrefs {

	private static final Logger logger = new Logger(AppPrefs.class);

	private static final String HAS_SHOWN_ABOUT = "sdk.hasShownAbout";
	private static final String ALTERNATE_CAMERA_SHOWN = "sdk.alternateCameraShown";

	private static AppPrefs instance;

	private final Context context;
	private final SharedPreferences prefs;

	private AppPrefs(Context context) {
		// Prefers the application context, which this long-lived instance can hold safely, and
		// falls back to the given context only when that returns null.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// Every instance opens the same file, so values stored before a later setInstance call are
		// still read afterwards.
		prefs = this.context.getSharedPreferences("ingo_sdk_prefs", Context.MODE_PRIVATE);
	}

	public static void setInstance(Context context) {
		instance = new AppPrefs(context);
	}

	public static AppPrefs getInstance() {
		return instance;
	}

	public void set(String key, String value) {
		// A null key is ignored. A null value makes putString remove the entry, which then reads
		// as its default.
		if (key != null) {
			prefs.edit().putString(key, value).commit();
		}
	}

	private String get(String key, String defaultValue) {
		String value = prefs.getString(key, null);
		// Whitespace-only values count as missing. For example, " 500 " returns "500" and "   "
		// returns defaultValue.
		return value == null || value.trim().length() == 0 ? defaultValue : value.trim();
	}

	public boolean hasShownAbout() {
		return prefs.getBoolean(HAS_SHOWN_ABOUT, false);
	}

	public void setHasShownAbout(boolean shown) {
		prefs.edit().putBoolean(HAS_SHOWN_ABOUT, shown).commit();
	}

	public boolean isAlternateCameraShown() {
		return prefs.getBoolean(ALTERNATE_CAMERA_SHOWN, false);
	}

	public void setAlternateCameraShown(boolean shown) {
		prefs.edit().putBoolean(ALTERNATE_CAMERA_SHOWN, shown).commit();
	}

	public String getIsA2iAEnabled() {
		// Lowercased so that "True" or "TRUE" from the server compares equal to "true".
		return get("IsA2iAEnabled", "false").toLowerCase();
	}

	/** Bytes of free memory A2iA needs. */
	public String getMinMemoryForA2ia() {
		return get("MinMemoryForA2ia", "0");
	}

	public String getA2iaMinimumMicrScore() {
		return get("A2iaMinimumMicrScore", "0");
	}

	public String getA2iaMinimumEndorsementScoreBeforeValidation() {
		return get("A2iaMinimumEndorsementScoreBeforeValidation", "0");
	}

	public String getA2iaCannotReadBottomOfCheckErrorMessage() {
		return get("A2iaCannotReadBottomOfCheckErrorMessage", context.getString(R.string.ingo_a2ia_cannot_read_micr));
	}

	public String getA2iaAmountMismatchWarning() {
		return get("A2iaAmountMismatchWarning", context.getString(R.string.ingo_a2ia_amount_mismatch));
	}

	public String getA2iaEndorsementMissingWarning() {
		return get("A2iaEndorsementMissingWarning", context.getString(R.string.ingo_a2ia_endorsement_missing));
	}

	public String getA2iaCheckDateMissingWarning() {
		return get("A2iaCheckDateMissingWarning", context.getString(R.string.ingo_a2ia_check_date_missing));
	}

	/** Milliseconds A2iA may run before it is stopped. */
	public long getA2iaTimeoutInterval() {
		try {
			// get has already replaced a blank value with "30000". A stored "45000" gives 45000,
			// while a non-numeric value such as "45s" throws and falls back to 30000.
			return Long.parseLong(get("A2iaTimeoutInterval", "30000"));
		} catch (NumberFormatException e) {
			return 30000;
		}
	}

	public String getDelayTimeInDays() {
		return get("DelayTimeInDays", "10");
	}

	public CancelReasonsResponse getCancelTransactionBeforeCheckReasons() {
		return getCancelReasons("CancelTransactionBeforeCheckReasons");
	}

	public CancelReasonsResponse getCancelOnFeesReasons() {
		return getCancelReasons("CancelOnFeesReasons");
	}

	public CancelReasonsResponse getCancelOnFrankingReasons() {
		return getCancelReasons("CancelOnFrankingReasons");
	}

	/**
	 * Reads {"reasons":[{"key":..,"value":..}]} or just the reasons array. When the property is
	 * missing or unreadable the list holds one generic reason, so the user can still cancel.
	 */
	private CancelReasonsResponse getCancelReasons(String key) {
		// A null default means a missing or blank property skips parsing and goes straight to the
		// fallback list.
		String json = get(key, null);
		CancelReasonsResponse response = null;
		if (json != null) {
			try {
				JsonDeserializer deserializer = (JsonDeserializer) InstanceManager.getInstance().retrieveInstance(JsonDeserializer.class);
				// The trimmed value is checked for a bare array. For example, [{...}] is wrapped
				// into {"reasons":[{...}]} so that one response type parses both forms.
				response = deserializer.deserializeJsonIntoType(json.startsWith("[") ? "{\"reasons\":" + json + "}" : json, CancelReasonsResponse.class);
			} catch (RuntimeException e) {
				// Malformed JSON is logged rather than thrown, and the fallback below still gives
				// the caller a usable response.
				logger.error("Could not read cancel reasons " + key, e);
			}
		}
		// A parsed but empty reasons list is treated like a missing property.
		if (response == null || response.reasons == null || response.reasons.isEmpty()) {
			response = new CancelReasonsResponse();
			response.reasons = new ArrayList<KeyValuePair>();
			KeyValuePair other = new KeyValuePair();
			other.key = "other";
			other.value = context.getString(R.string.ingo_cancel_reason_other);
			response.reasons.add(other);
		}
		return response;
	}
}
