package com.solrotra.android;

import java.lang.reflect.Method;

import standin.MobileServiceStandIn;

/**
 * One stand-in web service per test JVM, on the loopback port that the app reads from the
 * solrotra.service.url setting; each reset starts it again on that port from its seed data. The
 * running instance is kept in the system properties, as each Robolectric sandbox loads its own
 * copy of the stand-in's class.
 */
final class StandInHost {
    private static final String INSTANCE = "solrotra.standin.instance";

    private StandInHost() {
    }

    static synchronized void reset() throws Exception {
        Object running = System.getProperties().get(INSTANCE);
        // The check-deposit SDK's settings (res/raw/ingo_config.xml) name this port.
        int port = Integer.getInteger("standin.port", 8085);
        if (running != null) {
            port = (Integer) call(running, "port");
            call(running, "stop");
        }
        MobileServiceStandIn fresh = MobileServiceStandIn.start(port);
        System.getProperties().put(INSTANCE, fresh);
        System.setProperty("solrotra.service.url", "http://127.0.0.1:" + fresh.port());
    }

    /** The stand-in of this test, when this sandbox's class loader started it. */
    static MobileServiceStandIn current() {
        Object running = System.getProperties().get(INSTANCE);
        return running instanceof MobileServiceStandIn ? (MobileServiceStandIn) running : null;
    }

    private static Object call(Object target, String name) throws Exception {
        Method method = target.getClass().getMethod(name);
        return method.invoke(target);
    }
}
