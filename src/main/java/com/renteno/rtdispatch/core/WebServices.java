package com.renteno.rtdispatch.core;

import java.util.List;

import app.api.PositionSendTask;
import app.api.VpsChannel;

/**
 * Sends recorded fixes to the VPS server (api/vps/SetPosiLoc), one request per fix, in order.
 */
public final class WebServices {

    /**
     * Queues every point on the VPS channel and empties the list, so each fix is sent once.
     */
    public final void sendPoints(List<LocationHistory.Point> points) {
        synchronized (points) {
            VpsChannel vps = VpsChannel.instance;
            for (LocationHistory.Point point : points) {
                vps.executor.execute(new PositionSendTask(vps, null, point.issued, point.position));
            }
            points.clear();
        }
    }
}
