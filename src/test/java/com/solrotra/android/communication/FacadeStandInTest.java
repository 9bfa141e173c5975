package com.solrotra.android.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.solrotra.android.AppTestBase;
import com.solrotra.android.communication.exception.AuthenticationException;
import com.solrotra.android.communication.exception.SolrotraException;
import com.solrotra.android.communication.result.CardListResult;
import com.solrotra.android.entity.Credentials;
import com.solrotra.android.entity.Device;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's own Worker and Facade, as the object graph builds them, against the stand-in.
 */
public class FacadeStandInTest extends AppTestBase {
    private IFacade facade;

    @Before
    public void buildGraph() {
        facade = Worker.getInstance(RuntimeEnvironment.getApplication())._facade;
    }

    private Credentials credentials(String username, String password) {
        Credentials credentials = new Credentials();
        credentials.Username = username;
        credentials.Password = password;
        credentials.Device = new Device(RuntimeEnvironment.getApplication());
        return credentials;
    }

    @Test
    public void signsInAndReadsTheCardsWithTheirBalances() throws Exception {
        facade.login(credentials("alex_rivera", "Sunrise2024"));
        assertTrue(facade.isLoggedIn());
        CardListResult cards = facade.getCards();
        assertEquals(2, cards.size());
        assertEquals(234751, facade.getCard(100001L).AvailableBalance);
    }

    @Test
    public void aWrongPasswordComesBackWithTheServersMessage() {
        try {
            facade.login(credentials("alex_rivera", "wrong-password"));
            fail();
        } catch (SolrotraException e) {
            assertFalse(e.getErrorMessage().isEmpty());
            assertFalse(facade.isLoggedIn());
        }
    }

    @Test
    public void callsNeedATokenAndAnUnknownTokenIsRefused() throws Exception {
        try {
            facade.getCards();
            fail();
        } catch (AuthenticationException expected) {
        }
        facade.login(credentials("alex_rivera", "Sunrise2024"));
        com.solrotra.android.StandInHost.reset();
        try {
            facade.getCards();
            fail();
        } catch (SolrotraException refused) {
            assertFalse(refused.getErrorMessage().isEmpty());
        }
    }
}
