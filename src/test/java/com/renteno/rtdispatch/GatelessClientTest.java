/*
 * Signs in a client whose DNS record has an empty SSM entry. The lookup goes to the fake server,
 * so the primary and VPS URLs resolve to it while ssmServerUrl is stored empty. After zones load
 * and a fix arrives, the gate button is still shown and enabled. Pressing it only shows a toast
 * and sends no /gate/open request.
 */
package com.renteno.rtdispatch;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.events.EventBusHelper;
import app.support.PreferenceSettings;
import testsupport.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 6 for a client without a gate server: its DNS record has an empty SSM: entry. */
public class GatelessClientTest extends AppTestBase {

    @Test
    public void clientWithoutGateServerSignsInAndTheGateButtonSaysSo() {
        setUpDevice();
        PreferenceSettings settings = PreferenceSettings.instance;
        settings.put("dnsServerUrl", server.url());
        Activity login = launch();
        SetClientTest.setClient(login, "shuttle");
        // The lookup finishes asynchronously; the await ends once the gate URL has been stored.
        await("the client's servers", () -> "".equals(settings.ssmServerUrl));
        assertEquals("shuttle", settings.getString("clientName"));
        assertEquals(server.url(), settings.primaryServerUrl);
        assertEquals(server.url(), settings.vpsServerUrl);
        Button gate = signInAsDriver(login).findViewById(R.id.btnOpenGate);
        EventBusHelper.unregister(login);
        await("the zones", () -> !server.received("/track/getzonesfull").isEmpty());
        fix(32.065, 34.815);
        await("the gate button", () -> gate.getVisibility() == View.VISIBLE && gate.isEnabled());
        gate.performClick();
        assertEquals("SSM URL is not set!", ShadowToast.getTextOfLatestToast());
        // A second of looper time lets any posted gate request go out before the server log is
        // checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(server.received("/gate/open").isEmpty());
    }
}
