/*
 * Turns each buffered point into a PositionSendTask on the VPS channel's executor. Every task
 * carries one zone code, read once per call.
 */
package com.renteno.rtdispatch.core;

import java.util.List;

import app.api.PositionSendTask;
import app.api.VpsChannel;
import app.core.MainApplication;

/**
 * Sends recorded fixes to the VPS server (api/vps/SetPosiLoc), one request per fix, in order.
 */
public final class WebServices {

    /**
     * Queues every point on the VPS channel and empties the list, so each fix is sent once. Each
     * carries the code of the GPS boundary zone that BoundaryChecker, the caller, matched it with.
     */
    public final void sendPoints(List<LocationHistory.Point> points) {
        // When given LocationHistory.points, this is the same monitor that add takes, so no fix
        // can slip in between queuing and clear().
        synchronized (points) {
            VpsChannel vps = VpsChannel.INSTANCE;
            // The zone code is read once before the loop, so every point in this batch carries the
            // same code.
            String zoneCode = ((App) MainApplication.instance).boundaryChecker.boundary.code;
            for (LocationHistory.Point point : points) {
                vps.executor.execute(new PositionSendTask(vps, zoneCode, point.issued, point.position));
            }
            // The list is emptied as soon as the tasks are handed to the executor. Sending itself
            // happens inside PositionSendTask.
            points.clear();
        }
    }
}
