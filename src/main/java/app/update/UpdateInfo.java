/*
 * Snapshot of an app update check, holding its availability code, downloaded and total byte
 * counts, and four pending intents (a primary and a fallback for each flow type). pendingIntentFor
 * reads the requested type and deletion flag from AppUpdateOptions and picks the intent that
 * launches that flow. updateStarted is the only mutable field, left for callers to set.
 */
package app.update;

import android.app.PendingIntent;

import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;

public final class UpdateInfo {
    public final int updateAvailability;
    public final long downloadedBytes;
    public final long totalBytes;
    public final PendingIntent immediateIntent;
    public final PendingIntent flexibleIntent;
    public final PendingIntent immediateFallbackIntent;
    public final PendingIntent flexibleFallbackIntent;
    /**
     * Starts false in the constructor, and nothing in this class reads or changes it afterwards.
     */
    public boolean updateStarted;

    public UpdateInfo(int updateAvailability, long downloadedBytes, long totalBytes, PendingIntent immediateIntent, PendingIntent flexibleIntent, PendingIntent immediateFallbackIntent, PendingIntent flexibleFallbackIntent) {
        this.updateStarted = false;
        this.updateAvailability = updateAvailability;
        this.downloadedBytes = downloadedBytes;
        this.totalBytes = totalBytes;
        this.immediateIntent = immediateIntent;
        this.flexibleIntent = flexibleIntent;
        this.immediateFallbackIntent = immediateFallbackIntent;
        this.flexibleFallbackIntent = flexibleFallbackIntent;
    }

    /**
     * FLEXIBLE selects the flexible intents and IMMEDIATE the immediate ones; any other type yields
     * null.
     */
    public final PendingIntent pendingIntentFor(AppUpdateOptions options) {
        int updateType = options.appUpdateType();
        if(updateType == AppUpdateType.FLEXIBLE) {
            // The fallback is used only when the primary intent is null, asset pack deletion is
            // allowed and downloaded bytes do not exceed the total; e.g. 40 of 100 bytes yields
            // flexibleFallbackIntent, but 120 of 100 yields null.
            return this.flexibleIntent != null ? this.flexibleIntent : (options.allowAssetPackDeletion() && this.downloadedBytes <= this.totalBytes ? this.flexibleFallbackIntent : null);
        } else if (updateType == AppUpdateType.IMMEDIATE) {
            return this.immediateIntent != null ? this.immediateIntent : (options.allowAssetPackDeletion() && this.downloadedBytes <= this.totalBytes ? this.immediateFallbackIntent : null);
        }

        return null;
    }
}
