package app.update;

import android.content.IntentSender;

import com.renteno.rtdispatch.LoginActivity;

import listeners.StateListener;
import tasks.AsyncResult;

public interface UpdateManager {
    AsyncResult requestAppUpdateInfo();

    /**
     * Callers must handle SendIntentException if the update intent cannot be launched.
     */
    public boolean startUpdateFlow(UpdateInfo info, LoginActivity activity) throws IntentSender.SendIntentException;

    public void registerListener(StateListener listener);

    public AsyncResult completeUpdate();

    public void unregisterListener(StateListener listener);
}
