/*
 * Signs in, waits for the zone registry to hold BLE1, then sends one fix inside its circle and one
 * far outside it. Each zone change is collected through the subscriber method into a synchronized
 * list. The test checks one batch per fix, with transition 1 on entering and 2 on leaving, both
 * naming BLE1.
 */
package app.zones;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.LocationHostTestBase;
import app.core.MainApplication;
import app.events.LocationBatch;

import static org.junit.Assert.assertEquals;

/** Job: zones from track/getzonesfull load into the registry, which reports entering and leaving. */
public class ZoneRegistryTest extends LocationHostTestBase {
    private final List<LocationBatch> batches = Collections.synchronizedList(new ArrayList<>());

    @Subscribe
    public void onZoneChange(LocationBatch batch) {
        batches.add(batch);
    }

    @Test
    public void aFixInsideTheCircleZoneEntersItAndALaterOneOutsideLeavesIt() {
        signIn();
        // Fixing before the zones are loaded would find no zone, and so produce no batch.
        await("the BLE scan zone", () -> MainApplication.instance.zoneRegistry.zones.containsKey("BLE1"));
        fix(32.0805, 34.8305, false); // about 70 m from BLE1's centre (radius 200 m)
        assertEquals(1, batches.size());
        assertEquals(1, batches.get(0).transition);
        assertEquals("BLE1", batches.get(0).items.get(0).code);
        fix(32.00, 34.75, false);
        // The second fix adds exactly one batch, so the count goes from 1 to 2.
        assertEquals(2, batches.size());
        assertEquals(2, batches.get(1).transition);
        assertEquals("BLE1", batches.get(1).items.get(0).code);
    }
}
