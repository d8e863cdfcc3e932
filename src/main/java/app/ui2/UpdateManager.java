package app.ui2;

import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.google.android.play.core.install.InstallState;
import com.renteno.rtdispatch.LoginActivity;
import com.renteno.rtdispatch.R;

import java.util.regex.Pattern;

import common.GateHelper;
import di.Provider;
import dialog.GateDialog;
import executor.MainThreadExecutor;
import listener.UpdateInstallException;
import listener.UpdateStateListener;
import tasks.FailureListener;
import tasks.FailureListenerEntry;
import tasks.ListenerExecutors;
import tasks.ResultCallback;
import tasks.ResultTask;
import tasks.SuccessListenerEntry;
import update.InAppUpdater;
import app.update.MiscUtils;
import update.UpdateClient;
import app.update.UpdateInfo;
import update.UpdateModule;
import app.update.UpdateOptions;

/**
 * Drives both update paths for the login screen: a store-page version check and the in-app
 * flexible update. While an in-app update runs, this object is registered as the updater's state
 * listener.
 */
public final class UpdateManager implements UpdateStateListener {
    public LoginActivity activity;
    public InAppUpdater updateManager;
    public Snackbar snackbar;

    /**
     * Undoes the update UI after a failure: re-enables the driver button and stops state
     * callbacks. updateManager must have been set by startFlexibleUpdate first.
     */
    public final void resetUpdateUi() {
        activity.changeDriver.setEnabled(true);
        updateManager.unregisterListener(this);
        if (this.snackbar != null) {
            this.snackbar.b(3);
        }
    }

    /**
     * Compares the installed versionName with the one scraped from the store page, both with dots
     * removed, so "2.4.1" becomes 241. A name that does not parse leaves 0.
     */
    public final void checkForUpdate() {
        try {
            String packageName = activity.getPackageName();
            PackageManager pm = activity.getPackageManager();
            String versionStr = pm.getPackageInfo(packageName, 0).versionName;
            versionStr = versionStr.replaceAll(Pattern.quote("."), "");
            int versionInt = 0;
            try {
                versionInt = Integer.parseInt(versionStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            VersionCheckListener versionListener = new VersionCheckListener(this, versionInt, packageName);
            PlayStoreVersionFetcher fetcher = new PlayStoreVersionFetcher(packageName, versionListener);
            // The fetch does network I/O, so it runs off the main thread, and the listener's reply
            // also arrives on that background thread.
            AsyncTask.execute(fetcher);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests update info and starts the flow if one is offered. Success is handled by
     * UpdateResultListener; failure shows an error dialog with a retry.
     */
    public final void startFlexibleUpdate() {
        Context context = this.activity;
        UpdateClient helper;
        // The update client is created once and shared
        synchronized (MiscUtils.class) {
            if (MiscUtils.updateClient == null) {
                Context applicationContext = context.getApplicationContext();
                UpdateModule module = new UpdateModule(applicationContext != null ? applicationContext : context, 0);
                MiscUtils.updateClient = new UpdateClient(module);
            }
            helper = MiscUtils.updateClient;
        }
        this.updateManager = (InAppUpdater) ((Provider) helper.managerProvider).get();

        updateManager.registerListener(this);
        ResultTask updateTask = this.updateManager.requestUpdateInfo();
        UpdateResultListener onSuccess = new UpdateResultListener(this);
        MainThreadExecutor executor = ListenerExecutors.mainThread;
        updateTask.listeners.add(new SuccessListenerEntry(executor, onSuccess));
        updateTask.notifyListeners();

        FailureListener failureListener = new FailureListener() {
            @Override public final void onFailure(Exception e) {
                String message = e.getMessage();
                // Error code -10 is shown with the update_app_not_owned text instead of the
                // exception message.
                if (e instanceof UpdateInstallException && ((UpdateInstallException) e).errorCode == -10) {
                    message = UpdateManager.this.activity.getResources().getString(R.string.update_app_not_owned);
                }
                final String errorMessage = message;
                final String title = UpdateManager.this.activity.getResources().getString(R.string.automatic_update_error);
                GateHelper.runOnUiThreadSafely(UpdateManager.this.activity, new Runnable() {
                    @Override public final void run() {
                        GateDialog.showError(
                          UpdateManager.this.activity,
                          title,
                          errorMessage,
                          new Runnable() {
                              @Override
                              public final void run() {
                                  // Retry runs the store-page version check, not the in-app flow
                                  // again.
                                  checkForUpdate();
                              }
                          }
                        );
                    }
                });
                // Runs right after the dialog is posted, without waiting for it to be shown or
                // closed.
                UpdateManager.this.resetUpdateUi();
            }
        };
        updateTask.listeners.add(new FailureListenerEntry(executor, failureListener));
        updateTask.notifyListeners();
    }

    /**
     * Replaces any earlier snackbar reference, so resetUpdateUi only dismisses the latest one.
     */
    public final void showSnackbar(int message) {
        View root = activity.findViewById(R.id.login);
        snackbar = Snackbar.i(root, root.getResources().getText(message), -2);
        int colorId = activity.getResources().getColor(R.color.white);
        SnackbarContentLayout snackbarContentLayout = (SnackbarContentLayout) snackbar.c_3.getChildAt(0);
        snackbarContentLayout.getActionView().setTextColor(colorId);

        snackbar.j();
    }

    /**
     * States are handled by code: 11 completes the update; 6, 5 and 0 reset the UI and show
     * update_failed; 4 only stops listening. Other codes are ignored.
     */
    @Override
    public final void onStateUpdate(Object o) {
        InstallState state = (InstallState) o;
        if (state.c() == 11) {
            updateManager.completeUpdate();
        } else if(state.c() == 6 || state.c() == 5 || state.c() == 0) {
            resetUpdateUi();
            showSnackbar(R.string.update_failed);
        } else if(state.c() == 4) {
            // updateManager is checked for null only on this path.
            InAppUpdater nullGuard = updateManager;
            if (nullGuard != null) {
                nullGuard.unregisterListener(this);
            }
        }
    }

    /**
     * Runs on the main-thread executor. Availability 3, or 2 with an update intent for the default
     * options, starts the flow. 1 is silent, 0 reports "UNKNOWN", and any other value reports
     * "State: " followed by the number.
     */
    public static final class UpdateResultListener implements ResultCallback {
        public final UpdateManager manager;

        @Override
        public final void onResult(Object result) {
            String error = null;
            UpdateInfo info = (UpdateInfo) result;
            int availability = info.availability;
            boolean updateAvailable = availability == 3;
            boolean flexibleUpdateAvailable = availability == 2 && info.getUpdateIntent(UpdateOptions.defaults()) != null;
            if (updateAvailable || flexibleUpdateAvailable) {
                try {
                    manager.updateManager.startUpdateFlow(info, manager.activity);
                } catch (IntentSender.SendIntentException e) {
                    error = e.getMessage();
                    e.printStackTrace();
                }
            } else if (availability != 1) {
                if (availability == 0) {
                    error = "UNKNOWN";
                } else {
                    error = androidx.activity.result.a_2.f("State: ", availability);
                }
            }

            // Any error, including a failed start intent, shows a dialog whose retry runs
            // checkForUpdate, then resets the update UI.
            if (error != null) {
                String title = manager.activity.getResources().getString(R.string.automatic_update_error);
                GateHelper.runOnUiThreadSafely(manager.activity, new UpdateErrorDialogTask(this, title, error));
                manager.resetUpdateUi();
            }
        }

        public UpdateResultListener(UpdateManager manager) {
            this.manager = manager;
        }
    }

    /**
     * Receives the scraped store version on the fetcher's thread, so the prompt is posted to the
     * UI thread.
     */
    public static final class VersionCheckListener implements ResultCallback {
        public final UpdateManager manager;
        public final int localVersion;
        public final String packageName;

        @Override
        public final void onResult(Object result) {
            String remoteVersion = (String) result;
            if (remoteVersion == null) {
                return;
            }
            UpdateManager context = manager;

            String cleanRemote = remoteVersion.replaceAll(Pattern.quote("."), "");
            int remoteInt = 0;
            try {
                remoteInt = Integer.parseInt(cleanRemote);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only a strictly higher number prompts. If the remote text does not parse, remoteInt
            // stays 0 and nothing is shown; if the local one did not parse, any positive remote
            // number prompts.
            if (remoteInt > localVersion) {
                GateHelper.runOnUiThreadSafely(context.activity, new OpenStorePromptTask(this));
            }
        }

        public VersionCheckListener(UpdateManager manager, int localVersion, String packageName) {
            super();
            this.manager = manager;
            this.localVersion = localVersion;
            this.packageName = packageName;
        }
    }
}
