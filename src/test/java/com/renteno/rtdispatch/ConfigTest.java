/*
 * Signs in, waits for the vehicle config's bounds of 2000 to 5000 ms and 5 m, and checks that the
 * signed-driver menu item starts hidden. It then adds a section allowing it, with configChanged
 * set, and waits for the item to become visible.
 */
package com.renteno.rtdispatch;

import com.google.gson.JsonObject;

import org.junit.Test;

import app.ui2.MainController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class ConfigTest extends SignedInScreen {
    @Test
    public void configAppliesBoundsBroadcastFlagAndSections() {
        MainActivity main = signIn();
        await("the vehicle config", () -> app.config.maxIntervalMs == 5000 && app.config.minIntervalMs == 2000);
        assertEquals(5, app.config.minDisplacementMeters);
        MainController controller = app.mainController;
        // The menu item exists only after the menu is built, so the test waits for it before
        // reading visibility.
        await("the menu", () -> controller.signedDriverConfig.signedDriverItem != null);
        assertFalse(controller.signedDriverConfig.signedDriverItem.isVisible());
        JsonObject section = new JsonObject();
        section.addProperty("change_signed_driver_allowed", true);
        server.data().getAsJsonObject("config").getAsJsonArray("sections").add(section);
        // The flag is set after the section is added, so the next fetch includes the new section.
        server.configChanged = true;
        await("the signed-driver item", () -> controller.signedDriverConfig.signedDriverItem.isVisible());
    }
}
