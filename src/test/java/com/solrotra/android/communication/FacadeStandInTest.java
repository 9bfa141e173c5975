package com.solrotra.android.communication;

import static org.junit.Assert.fail;

import com.solrotra.android.AppTestBase;
import com.solrotra.android.communication.exception.AuthenticationException;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's own Worker and Facade, as the object graph builds them, against the stand-in.
 */
public class FacadeStandInTest extends AppTestBase {

    @Test
    public void callsNeedAToken() throws Exception {
        IFacade facade = Worker.getInstance(RuntimeEnvironment.getApplication())._facade;
        try {
            facade.getCards();
            fail();
        } catch (AuthenticationException expected) {
        }
    }
}
