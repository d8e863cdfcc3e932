/*
 * Abstract pair of getters for update type and asset pack deletion, plus a factory that checks a
 * required-property mask before returning flexible default AppUpdateOptions.
 */
package app.update;

import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;

public abstract class UpdateOptions {
    public UpdateOptions() {
    }

    public abstract int getAppUpdateType();

    public abstract boolean getAllowAssetPackDeletion();

    public static AppUpdateOptions defaultOptions() {
        // bit 1: appUpdateType set, bit 2: allowAssetPackDeletion set
        byte setProperties = 1 | 2;
        // With both bits set the mask is 1 | 2 = 3 and the build proceeds; a mask of 1 would
        // instead throw, naming allowAssetPackDeletion.
        if (setProperties != 3) {
            StringBuilder missing = new StringBuilder();
            if ((setProperties & 1) == 0) {
                missing.append(" appUpdateType");
            }
            if ((setProperties & 2) == 0) {
                missing.append(" allowAssetPackDeletion");
            }
            throw new IllegalStateException("Missing required properties:".concat(missing.toString()));
        }
        // Type 0 is the flexible flow; with deletion off, pendingIntentFor never picks a fallback
        // intent.
        return AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE);
    }
}
