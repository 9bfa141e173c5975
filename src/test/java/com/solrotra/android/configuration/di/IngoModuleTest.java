package com.solrotra.android.configuration.di;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solrotra.android.AppTestBase;
import com.solrotra.android.util.DeviceInformation;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.manager.JsonSerializer;

import org.junit.Test;

public class IngoModuleTest extends AppTestBase {

    @Test
    public void appStartInitialisesTheSdkWithTheHostsHelpers() {
        app.launch();
        // The phone has a camera and location, so the SDK can run and the app offers check deposits.
        assertTrue(DeviceInformation.canRunIngoSdk());
        JsonSerializer json = (JsonSerializer) InstanceManager.getInstance().retrieveInstance(JsonSerializer.class);
        assertEquals("{\"amount\":500}", json.serializeJsonObject(java.util.Collections.singletonMap("amount", 500)));
    }
}
