/*
 * Contract for checking, starting and finishing an app update: requestAppUpdateInfo and
 * completeUpdate return asynchronous Tasks, startUpdateFlow launches the flow from a
 * LoginActivity, and install-state listeners are added and removed.
 */
package app.update;

import android.content.IntentSender;

import com.renteno.rtdispatch.LoginActivity;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.install.InstallStateUpdatedListener;

public interface UpdateManager {
    Task requestAppUpdateInfo();

    public boolean startUpdateFlow(UpdateInfo info, LoginActivity activity) throws IntentSender.SendIntentException;

    public void registerListener(InstallStateUpdatedListener listener);

    public Task completeUpdate();

    public void unregisterListener(InstallStateUpdatedListener listener);
}
