/*
 * Runs two checks against the app's own communication layer. The Facade that the Worker singleton
 * builds refuses a card call when no one has signed in. A CacheEntity being filled holds every
 * caller waiting on it until data arrives, then lets them all go.
 */
package com.solrotra.android.communication;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.solrotra.android.AppTestBase;
import com.solrotra.android.communication.exception.AuthenticationException;
import com.solrotra.android.entity.CacheEntity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's own Worker and Facade, as the object graph builds them, against the stand-in.
 */
public class FacadeStandInTest extends AppTestBase {

    @Test
    public void callsNeedAToken() throws Exception {
        // AppTestBase clears Worker's singleton before each test, so this builds a fresh facade
        // with no session from an earlier sign-in.
        IFacade facade = Worker.getInstance(RuntimeEnvironment.getApplication())._facade;
        try {
            facade.getCards();
            fail();
        } catch (AuthenticationException expected) {
        }
    }

    @Test
    public void everyCallWaitingForACacheFillGoesOnOnceItIsFilled() throws Exception {
        final CacheEntity<String> cache = new CacheEntity<String>(60);
        // Marks a fill as under way, so waitIfInProcess blocks until setData.
        cache.setInProcess();
        Thread[] waiting = new Thread[2];
        for (int i = 0; i < waiting.length; i++) {
            waiting[i] = new Thread(new Runnable() {
                public void run() {
                    cache.waitIfInProcess();
                }
            });
            waiting[i].setDaemon(true);
            waiting[i].start();
        }
        // Waits until both threads are blocked, so the test checks that threads already waiting
        // are woken.
        while (waiting[0].getState() != Thread.State.WAITING || waiting[1].getState() != Thread.State.WAITING) {
            Thread.sleep(5);
        }
        cache.setData("cards");
        for (Thread thread : waiting) {
            // The join is capped at 2 seconds and the threads are daemons. A thread left waiting
            // fails the assertion instead of hanging the JVM.
            thread.join(2000);
            assertFalse(thread.isAlive());
        }
    }
}
