package com.solrotra.android.unauthenticated.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solrotra.android.AppTestBase;
import com.solrotra.android.communication.Facade;
import com.solrotra.android.communication.Worker;
import com.solrotra.android.entity.IdentityToken;
import com.solrotra.android.ui.WebContentViewActivity;
import com.solrotra.android.ui.addmoney.AddMoneyCheckSpeedbump;
import com.solrotra.android.ui.addmoney.CheckDepositTest;

import org.junit.Test;

import java.lang.reflect.Field;

public class SessionUpkeepTest extends AppTestBase {

    private static Field field(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** The token the app holds, reached through the screen's worker and its facade. */
    private IdentityToken phoneToken() throws Exception {
        Object facade = field(Worker.class, "_facade").get(Worker.getInstance(app.top()));
        return (IdentityToken) field(Facade.class, "_identityToken").get(facade);
    }

    /** Makes the phone's last renewal a minute old, past the 30 s in which renewals are skipped. */
    private void ageRenewal() throws Exception {
        field(IdentityToken.class, "_renewedTicks").setLong(phoneToken(), System.currentTimeMillis() - 60000);
    }

    /** The expiry of the stand-in's only session; a value given first sets it. */
    private long serverExpiry(long... set) throws Exception {
        Object session = SignInTest.serverSessions().values().iterator().next();
        Field expires = field(session.getClass(), "expires");
        if (set.length > 0) {
            expires.setLong(session, set[0]);
        }
        return expires.getLong(session);
    }

    @Test
    public void theTokenIsRenewedOnResumeAndOnTheTimerButNotTwiceWithin30Seconds() throws Exception {
        signIn("alex_rivera", "Sunrise2024");
        long shortened = serverExpiry(System.currentTimeMillis() + 60000);
        // Six seconds left on the phone: the timer's first run comes at three quarters of that.
        phoneToken().ExpirationTicks = System.currentTimeMillis() + 6000;
        app.leaveAndReturn();
        assertEquals("renewed at sign-in, so not again on resume", shortened, serverExpiry());
        ageRenewal();
        long end = System.currentTimeMillis() + 15000;
        while (serverExpiry() == shortened && System.currentTimeMillis() < end) {
            app.settle();
        }
        // The server's side changes while the renewal is still under way: let it finish on the phone.
        app.settle();
        assertTrue("the timer renews on the server", serverExpiry() > System.currentTimeMillis() + 800000);
        assertTrue("and on the phone", phoneToken().ExpirationTicks > System.currentTimeMillis() + 800000);
        serverExpiry(System.currentTimeMillis() + 60000);
        ageRenewal();
        app.leaveAndReturn();
        assertTrue("a resume renews on the server", serverExpiry() > System.currentTimeMillis() + 800000);
    }

    @Test
    public void whileTheCheckSdksScreensShowTheSessionIsRenewedEveryTwoMinutes() throws Exception {
        CheckDepositTest.toLanding(app);
        // A little over two minutes left on both sides: only the renewal that runs two minutes
        // after the app's start, while any screen is resumed, keeps the session.
        serverExpiry(System.currentTimeMillis() + 130000);
        phoneToken().ExpirationTicks = System.currentTimeMillis() + 130000;
        long end = System.currentTimeMillis() + 130000;
        while (phoneToken().ExpirationTicks < System.currentTimeMillis() + 800000 && System.currentTimeMillis() < end) {
            app.settle();
        }
        assertTrue("renewed on the server", serverExpiry() > System.currentTimeMillis() + 800000);
        app.back().waitFor(AddMoneyCheckSpeedbump.class);
    }

    @Test
    public void aTokenExpiredOnThePhoneSignsOutOnResumeAndEndsTheServersSession() throws Exception {
        signIn("alex_rivera", "Sunrise2024");
        // A page that calls nothing on resume: only the session check can sign out.
        app.clickText("Add Money").click("cash_load_info_moneygram").waitFor(WebContentViewActivity.class);
        phoneToken().ExpirationTicks = System.currentTimeMillis() - 1;
        app.leaveAndReturn().waitFor(LoginPasswordActivity.class);
        assertTrue(SignInTest.serverSessions().isEmpty());
    }
}
