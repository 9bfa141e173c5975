/*
 * Turns NavigationItem entries into Intents for the current device. At construction it records
 * which nav tags the device satisfies: telephony, install store and SDK support.
 * getIntentForNavigationItem first filters an item by those tags, then builds an Intent from its
 * screen identifier, its action or its URL, in that order of preference. A null result means no
 * Intent was produced: the item failed the tag check, had no target, or needed a role the user
 * lacks.
 */
package com.solrotra.android.ui.helper.navigation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.solrotra.android.R;
import com.solrotra.android.SolrotraApplication;
import com.solrotra.android.communication.Worker;
import com.solrotra.android.entity.NavigationItem;
import com.solrotra.android.ui.CardContactPickerActivity;
import com.solrotra.android.ui.SendMoneyActivity;
import com.solrotra.android.ui.account.CardDDInformation;
import com.solrotra.android.ui.addmoney.AddMoneyCheckSpeedbump;
import com.solrotra.android.ui.profile.ResolveRestrictedUserActvity;
import com.solrotra.android.unauthenticated.login.LoginActivity;
import com.solrotra.android.util.DeviceInformation;
import com.solrotra.android.util.Strings;

import java.util.ArrayList;
import java.util.Arrays;

import javax.inject.Inject;

public class NavigationIntentFactory {

    private final Context _applicationContext;
    private final ArrayList<String> _deviceNavTags;
    @Inject
    Worker _worker;

    public NavigationIntentFactory(Context applicationContext) {
        _applicationContext = applicationContext;
        SolrotraApplication.inject(applicationContext, this);
        // Tags are computed once here, so changes to device state after construction are not seen.
        _deviceNavTags = buildKnownNavTags();
    }

    private ArrayList<String> buildKnownNavTags() {
        ArrayList<String> result = new ArrayList<String>();
        if (DeviceInformation.hasTelephony()) {
            result.add(NavTags.DEVICE_TELEPHONY);
        }

        if (isStoreGoogle()) {
            result.add(NavTags.STORE_GOOGLE);
        }

        if(isStoreAmazon()){
            result.add(NavTags.STORE_AMAZON);
        }

        if (DeviceInformation.canRunIngoSdk()) {
            result.add(NavTags.SOFTWARE_INGO);
        }
        return result;
    }

    /**
     * STORE_GOOGLE and STORE_AMAZON exclude each other. Any non-null installer name lands in
     * exactly one of them, depending on the substring test, and a null installer, as for an app
     * with no recorded installer, adds neither.
     */
    private boolean isStoreGoogle() {
        String installer = _applicationContext.getPackageManager().getInstallerPackageName(_applicationContext.getPackageName());
        return (installer != null && !installer.contains("amazon"));
    }

    private boolean isStoreAmazon() {
        String installer = _applicationContext.getPackageManager().getInstallerPackageName(_applicationContext.getPackageName());
        return (installer != null && installer.contains("amazon"));
    }

    /**
     * An item with no tags is shown everywhere; otherwise every one of its tags must be present.
     * For example, tags {device.telephony, store.google} on a device with only store.google fail
     * the check and give a null Intent.
     */
    private boolean isNavigationItemValidForDevice(NavigationItem navigationItem) {
        return navigationItem.navTags == null || navigationItem.navTags.length == 0 ||
             _deviceNavTags.containsAll(Arrays.asList(navigationItem.navTags));
    }

     public Intent getIntentForNavigationItem(NavigationItem navigationItem) {
        Intent intent =  null;
        if ( isNavigationItemValidForDevice(navigationItem) ) {
            // Only the first non-null target is used, so an item with both a screen identifier and
            // a URL opens the screen.
            if ( navigationItem.screenIdentifier != null ) {
                intent = getIntentForScreenIdentifier(navigationItem.screenIdentifier);
            } else if ( navigationItem.action != null ) {
                intent = getIntentForAction(navigationItem.action);
            } else if ( !Strings.isNullOrEmpty(navigationItem.url) ) {
                intent = getIntentForUrl(navigationItem.url);
            }
        }
        return intent;
    }

    /**
     * Actions without a case throw IllegalArgumentException instead of returning null, so each new
     * action value needs a case here.
     */
    private Intent getIntentForAction(NavigationItem.Actions action) {
        Intent result;
         switch (action) {
             case logout:
                 result = new Intent(_applicationContext, LoginActivity.class);
                 // CLEAR_TOP removes the activities above an existing LoginActivity in the task.
                 // The LOGOUT_ACTION action and the sideMenu extra mark this as a side-menu logout
                 // for the receiving activity.
                 result.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                 result.putExtra("ACTION_CONTEXT", "sideMenu");
                 result.setAction("LOGOUT_ACTION");
                 break;
             case callCustomerService:
                 result = new Intent(Intent.ACTION_CALL);
                 // The call target is parsed from the customer_service string resource, so that
                 // resource must hold a URI that ACTION_CALL accepts.
                 result.setData(Uri.parse(_applicationContext.getResources().getString(R.string.customer_service)));
                 break;
             default:
                 throw new IllegalArgumentException(String.format("No navigation defined for action %s", action.toString() ));

        }
        return result;
    }

    private Intent getIntentForScreenIdentifier(NavigationItem.ScreenIdentifiers screenIdentifier) {
        Intent result = null;
        // Screens mapped directly to an activity class skip the switch; only identifiers with a
        // null class need a case below.
        if ( screenIdentifier.ActivityClass != null ) {
            result = new Intent(_applicationContext, screenIdentifier.ActivityClass);
        } else {
            switch (screenIdentifier) {
                case directDepositForm:
                    // Opens the card picker with goals and contacts disabled, and passes
                    // CardDDInformation as the follow-up Intent under FOLLOWUP_INTENT.
                    Intent followUpIntent = new Intent(_applicationContext, CardDDInformation.class);
                    result = new Intent(_applicationContext, CardContactPickerActivity.class);
                    result.putExtra("ALLOW_GOALS", false);
                    result.putExtra("ALLOW_CONTACTS", false);
                    result.putExtra("FOLLOWUP_INTENT", followUpIntent);
                    break;
                case sendMoney:
                    result = new Intent(_applicationContext, SendMoneyActivity.class);
                    // The plain send-money Intent goes through the restricted-user check, and the
                    // Intent that check returns replaces it.
                    result = ResolveRestrictedUserActvity.getRestrictedUserResolutionIntent(_applicationContext, _worker, result);
                    break;
                case loadCheck:
                    // Without the cashload_load_check role, result stays null and the item
                    // produces no Intent.
                    if (_worker.hasMobileRole("cashload_load_check")) {
                        result = new Intent(_applicationContext, AddMoneyCheckSpeedbump.class);
                        result = ResolveRestrictedUserActvity.getRestrictedUserResolutionIntent(_applicationContext, _worker, result);
                    }
                    break;
                default:
                    throw new IllegalArgumentException(String.format("No navigation defined for screen identifier %s", screenIdentifier.toString() ));
            }
        }
        return result;
    }

    private Intent getIntentForUrl(String url) {
        Intent result = null;
        // A null or empty URL gives null; any other string is parsed and handed to ACTION_VIEW.
        if (!Strings.isNullOrEmpty(url)) {
            Uri uri = Uri.parse(url);
            result = new Intent(Intent.ACTION_VIEW, uri);
        }
        return result;
    }

    /**
     * Values compared against NavigationItem.navTags. Matching uses List.containsAll, so each tag
     * must equal one of these exactly, including case.
     */
    public static class NavTags {
        public static final String DEVICE_TELEPHONY = "device.telephony";
        public static final String STORE_GOOGLE = "store.google";
        public static final String STORE_AMAZON = "store.amazon";
        public static final String SOFTWARE_INGO = "software.ingo";
    }
}
