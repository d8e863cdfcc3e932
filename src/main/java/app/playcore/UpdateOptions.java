/*
 * Stores update options in a map keyed by name, next to an AtomicBoolean that tells whether they
 * have been set; the constructor leaves it false, so reads see the defaults.
 */
package app.playcore;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class UpdateOptions {
    public final AtomicBoolean optionsSet;
    public final HashMap options = new HashMap<>();

    // Until the options are marked as set, asset-only updates default to off.
    public final boolean isAssetOnlyUpdates() {
        // Locks on this object, so the default write and the read happen as one step against other
        // code that synchronizes on it.
        synchronized (this) {
            // While optionsSet is false, each call overwrites any stored value with false.
            if (!optionsSet.get()) {
                synchronized (this) {
                    options.put("assetOnlyUpdates", Boolean.FALSE);
                }
            }
            Object obj = options.get("assetOnlyUpdates");
            // A missing or non-Boolean value reads as false.
            if (!(obj instanceof Boolean)) {
                return false;
            }
            return ((Boolean) obj).booleanValue();
        }
    }

    public UpdateOptions() {
        this.optionsSet = new AtomicBoolean();
        this.optionsSet.set(false);
    }
}
