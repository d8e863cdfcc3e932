package app.update;

import android.app.PendingIntent;

import com.google.android.play.core.appupdate.AppUpdateOptions;

public final class UpdateInfo {
    public final int updateAvailability;
    public final long downloadedBytes;
    public final long totalBytes;
    public final PendingIntent flexibleIntent;
    public final PendingIntent immediateIntent;
    public final PendingIntent flexibleFallbackIntent;
    public final PendingIntent immediateFallbackIntent;
    /**
     * Mutable, unlike the other fields; every new instance starts with it false.
     */
    public boolean updateStarted;

    public UpdateInfo(int updateAvailability, long downloadedBytes, long totalBytes, PendingIntent flexibleIntent, PendingIntent immediateIntent, PendingIntent flexibleFallbackIntent, PendingIntent immediateFallbackIntent) {
        this.updateStarted = false;
        this.updateAvailability = updateAvailability;
        this.downloadedBytes = downloadedBytes;
        this.totalBytes = totalBytes;
        this.flexibleIntent = flexibleIntent;
        this.immediateIntent = immediateIntent;
        this.flexibleFallbackIntent = flexibleFallbackIntent;
        this.immediateFallbackIntent = immediateFallbackIntent;
    }

    /**
     * Type 0 selects the immediate intents and type 1 the flexible ones; any other type yields
     * null.
     */
    public final PendingIntent pendingIntentFor(AppUpdateOptions options) {
        int updateType = options.appUpdateType();
        if(updateType == 0) {
            // A fallback is used only when the primary intent is null, asset pack deletion is
            // allowed and downloadedBytes does not exceed totalBytes.
            return this.immediateIntent != null ? this.immediateIntent : (options.allowAssetPackDeletion() && this.downloadedBytes <= this.totalBytes ? this.immediateFallbackIntent : null);
        } else if (updateType == 1) {
            return this.flexibleIntent != null ? this.flexibleIntent : (options.allowAssetPackDeletion() && this.downloadedBytes <= this.totalBytes ? this.flexibleFallbackIntent : null);
        }

        return null;
    }
}
