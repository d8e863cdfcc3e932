/*
 * A bounded buffer of timestamped VPS positions. LocationService adds one per fix, and
 * WebServices.sendPoints drains the list it is given while holding that list's monitor. add takes
 * the same monitor.
 */
package com.renteno.rtdispatch.core;

import com.renteno.rtdispatch.model.VpsPosition;

import java.util.ArrayList;

/**
 * The fixes recorded since the last send, oldest first. Access goes through the points list's
 * lock, since fixes arrive on the location thread.
 */
public final class LocationHistory {
    /**
     * Once full, the oldest fix is dropped for each new one.
     */
    public static final int MAX_POINTS = 100;
    /**
     * This list doubles as the lock object. Code that reads or clears it must synchronize on it
     * too.
     */
    public final ArrayList<Point> points = new ArrayList<Point>();

    public static final class Point {
        public final String issued;
        public final VpsPosition position;

        public Point(String issued, VpsPosition position) {
            this.issued = issued;
            this.position = position;
        }
    }

    public final void add(String issued, VpsPosition position) {
        synchronized (points) {
            // The oldest point is removed before appending, so the size never exceeds MAX_POINTS.
            // The 101st fix drops the first one.
            if (points.size() >= MAX_POINTS) {
                points.remove(0);
            }
            points.add(new Point(issued, position));
        }
    }
}
