/*
 * Collects static state and small helpers that the main screen shares. The public static flags are
 * plain fields that any caller reads and writes directly. applySection writes each typed config
 * entry to PreferenceSettings and then calls log, which writes a log line and posts a
 * TaggedPayload. Subscribers such as DebugMenuController therefore hear about every stored key.
 */
package app.geo;

import com.renteno.rtdispatch.db.LatLangInfo;
import com.renteno.rtdispatch.db.MessageInfo;

import java.util.List;
import java.util.Map;

import app.events.EventBusHelper;
import app.holder.TaggedPayload;
import app.support.Logger;
import app.support.PreferenceSettings;
import app.zones.GeoPoint;

/**
 * Static helpers and display flags of the main screen: zone points, config sections and the
 * current aliveness reason.
 */
public final class GeoUtil {
    /**
     * 0 none, 1 no network, 2 no permission, 3 GPS off, 4 not logged in, 5 few satellites.
     */
    public static int alivenessReason;
    public static boolean forceCurrentLocation;
    public static boolean locationShown;
    public static boolean debugEnabled;
    public static boolean useVpsChannel;
    public static String lastLocationText;
    public static String lastWhatsupDetail;

    /**
     * Builds one GeoPoint per LatLangInfo in list order; an empty list gives an empty array, and
     * ZoneDetector.reload skips a zone whose array is empty.
     */
    public static GeoPoint[] parsePoints(List<LatLangInfo> list) {
        GeoPoint[] points = new GeoPoint[list.size()];
        for (int i = 0; i < points.length; i++) {
            LatLangInfo info = list.get(i);
            points[i] = new GeoPoint(info.getLat(), info.getLng());
        }
        return points;
    }

    /**
     * Trims the text before parsing, so " 42 " gives 42; null, empty, non-numeric or out-of-range
     * text returns defaultValue, because every exception is caught.
     */
    public static int toInt(String value, int defaultValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Stores each entry of one GetLastConfig section as a preference under its own key, by the
     * type of its value, and announces it.
     */
    public static void applySection(Map<?, ?> section) {
        for (Map.Entry<?, ?> entry : section.entrySet()) {
            String key = String.valueOf(entry.getKey());
            Object value = entry.getValue();
            if (value instanceof Boolean) {
                PreferenceSettings.instance.putBoolean(key, (Boolean) value);
            } else if (value instanceof Number) {
                // Narrows any Number to int before storing it, so 2.9 is stored as 2 and a Long
                // beyond the int range wraps.
                value = ((Number) value).intValue();
                PreferenceSettings.instance.putInt((Integer) value, key);
            } else if (value instanceof String) {
                PreferenceSettings.instance.put(key, (String) value);
            } else {
                // Null values and other types, such as nested maps or lists, are neither stored
                // nor logged.
                continue;
            }
            log(value, key);
        }
    }

    /**
     * Copies the fetched message's fields onto the stored row.
     */
    public static void mergeInto(MessageInfo source, MessageInfo target) {
        target.setSubject(source.getSubject());
        target.setBody(source.getBody());
        target.setIssuedDate(source.getIssuedDate());
    }

    /**
     * Records a stored config value and posts it as a TaggedPayload for its subscribers.
     */
    public static void log(Object value, String key) {
        Logger.log(key + " = " + value, "Config");
        EventBusHelper.post(new TaggedPayload(value, key));
    }
}
