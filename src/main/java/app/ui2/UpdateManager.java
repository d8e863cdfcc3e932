/*
 * Drives app updates from the login screen by two routes. startFlexibleUpdate asks the platform
 * update service for update info. It then starts a flexible update through UpdateResultListener or
 * reports errors in a dialog, and follows install progress in onStateUpdate. checkForUpdate
 * compares the installed versionName with the one scraped by PlayStoreVersionFetcher and, through
 * VersionCheckListener and OpenStorePromptTask, offers the store page. activity must be set before
 * any call, and appUpdateManager exists only after startFlexibleUpdate, which resetUpdateUi and
 * onStateUpdate depend on.
 */
package app.ui2;

import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.InstallException;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallErrorCode;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.renteno.rtdispatch.LoginActivity;
import com.renteno.rtdispatch.R;

import java.util.concurrent.Executor;
import java.util.regex.Pattern;

import app.core.PermissionUtils;
import app.dialogs.GateDialog;

public final class UpdateManager implements InstallStateUpdatedListener {
    /**
     * The login screen that every path reads; its loginButton is re-enabled after update failures.
     */
    public LoginActivity activity;
    /**
     * Null until startFlexibleUpdate creates it; replaced on each call.
     */
    public AppUpdateManager appUpdateManager;
    /**
     * The last snackbar shown; resetUpdateUi dismisses it.
     */
    public Snackbar snackbar;

    /**
     * Undoes the update UI after a failure: re-enables the login button and stops state
     * callbacks. appUpdateManager must have been set by startFlexibleUpdate first.
     */
    public final void resetUpdateUi() {
        activity.loginButton.setEnabled(true);
        appUpdateManager.unregisterListener(this);
        if (this.snackbar != null) {
            this.snackbar.dismiss();
        }
    }

    /**
     * Compares the installed versionName with the one scraped from the store page, both read by
     * versionNumber, so "2.4.1" becomes 2004001. A name that does not parse leaves 0.
     */
    public final void checkForUpdate() {
        try {
            String packageName = activity.getPackageName();
            PackageManager pm = activity.getPackageManager();
            String versionStr = pm.getPackageInfo(packageName, 0).versionName;
            int versionInt = 0;
            try {
                // Because an unparseable local name leaves 0, any parseable store version above 0
                // triggers the prompt.
                versionInt = versionNumber(versionStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            VersionCheckListener versionListener = new VersionCheckListener(this, versionInt, packageName);
            PlayStoreVersionFetcher fetcher = new PlayStoreVersionFetcher(packageName, versionListener);
            // The page fetch runs on AsyncTask's background pool, off the UI thread.
            AsyncTask.execute(fetcher);
        } catch(Exception e) {
            // A failing package lookup is printed and no check runs.
            e.printStackTrace();
        }
    }

    /**
     * Reads the first three parts of a version name, three digits each, so versions compare part
     * by part: "1.10" gives 1010000, above "1.5.6" at 1005006.
     */
    public static int versionNumber(String version) {
        // split takes a regular expression, so the dot is quoted to split on a literal period.
        String[] parts = version.trim().split(Pattern.quote("."));
        int number = 0;
        for (int i = 0; i < 3; i++) {
            number = number * 1000 + (i < parts.length ? Integer.parseInt(parts[i]) : 0);
        }
        return number;
    }

    public final void startFlexibleUpdate() {
        Context context = this.activity;
        // A fresh update manager is created on every call and kept for later callbacks.
        this.appUpdateManager = AppUpdateManagerFactory.create(context);

        // Registering before requesting info makes install state changes of the started flow reach
        // onStateUpdate.
        appUpdateManager.registerListener(this);
        Task<AppUpdateInfo> updateTask = this.appUpdateManager.getAppUpdateInfo();
        UpdateResultListener successListener = new UpdateResultListener(this);
        // Both listeners run on the main thread.
        Executor executor = TaskExecutors.MAIN_THREAD;
        updateTask.addOnSuccessListener(executor, successListener);

        OnFailureListener failureListener = new OnFailureListener() {
            @Override public final void onFailure(Exception e) {
                String message = e.getMessage();
                // ERROR_APP_NOT_OWNED is shown with the update_app_not_owned text instead of the
                // exception message.
                if (e instanceof InstallException && ((InstallException) e).getErrorCode() == InstallErrorCode.ERROR_APP_NOT_OWNED) {
                    message = UpdateManager.this.activity.getResources().getString(R.string.update_app_not_owned);
                }
                final String errorMessage = message;
                final String title = UpdateManager.this.activity.getResources().getString(R.string.automatic_update_error);
                PermissionUtils.runOnUiThreadSafely(UpdateManager.this.activity, new Runnable() {
                    @Override public final void run() {
                        GateDialog.showError(
                          UpdateManager.this.activity,
                          title,
                          errorMessage,
                          new Runnable() {
                              @Override
                              public final void run() {
                                  // Retry runs the store-page check, not this in-app flow.
                                  checkForUpdate();
                              }
                          }
                        );
                    }
                });
                // The UI is reset at once, while the dialog appears later on the UI thread.
                UpdateManager.this.resetUpdateUi();
            }
        };
        updateTask.addOnFailureListener(executor, failureListener);
    }

    public final void showSnackbar(int message) {
        View root = activity.findViewById(R.id.login);
        // LENGTH_INDEFINITE keeps the snackbar up until resetUpdateUi dismisses it.
        snackbar = Snackbar.make(root, root.getResources().getText(message), Snackbar.LENGTH_INDEFINITE);
        int colorId = activity.getResources().getColor(R.color.white);
        // The snackbar's first child is taken as its content layout so that the action text can be
        // colored white.
        SnackbarContentLayout snackbarContentLayout = (SnackbarContentLayout) ((ViewGroup) snackbar.getView()).getChildAt(0);
        snackbarContentLayout.getActionView().setTextColor(colorId);

        snackbar.show();
    }

    /**
     * States are handled by status: DOWNLOADED completes the update; CANCELED, FAILED and UNKNOWN
     * reset the UI and show update_failed; INSTALLED only stops listening. Others are ignored.
     */
    @Override
    public final void onStateUpdate(InstallState state) {
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            // A finished download is installed right away, which restarts the app.
            appUpdateManager.completeUpdate();
        } else if(state.installStatus() == InstallStatus.CANCELED || state.installStatus() == InstallStatus.FAILED || state.installStatus() == InstallStatus.UNKNOWN) {
            resetUpdateUi();
            // resetUpdateUi dismisses any earlier snackbar first, then update_failed stays shown
            // until the next reset.
            showSnackbar(R.string.update_failed);
        } else if(state.installStatus() == InstallStatus.INSTALLED) {
            // appUpdateManager is checked for null only on this path.
            AppUpdateManager nullGuard = appUpdateManager;
            if (nullGuard != null) {
                nullGuard.unregisterListener(this);
            }
        }
    }

    /**
     * Runs on the main-thread executor. DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS, or UPDATE_AVAILABLE
     * with an update intent for the default options, starts the flow. UPDATE_NOT_AVAILABLE is
     * silent, UNKNOWN reports "UNKNOWN", and any other value reports "State: " and the number.
     */
    public static final class UpdateResultListener implements OnSuccessListener {
        public final UpdateManager manager;

        @Override
        public final void onSuccess(Object result) {
            String error = null;
            AppUpdateInfo info = (AppUpdateInfo) result;
            int availability = info.updateAvailability();
            // DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS resumes an update the app already started.
            boolean updateInProgress = availability == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS;
            boolean flexibleUpdateAvailable = availability == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE));
            if (updateInProgress || flexibleUpdateAvailable) {
                try {
                    // Request code 1004 identifies this flow's result when it is delivered to the
                    // login activity.
                    manager.appUpdateManager.startUpdateFlowForResult(info, AppUpdateType.FLEXIBLE, manager.activity, 1004);
                } catch (IntentSender.SendIntentException e) {
                    // A failed launch is reported through the same error dialog.
                    error = e.getMessage();
                    e.printStackTrace();
                }
            } else if (availability != UpdateAvailability.UPDATE_NOT_AVAILABLE) {
                if (availability == UpdateAvailability.UNKNOWN) {
                    error = "UNKNOWN";
                } else {
                    error = "State: " + availability;
                }
            }

            if (error != null) {
                String title = manager.activity.getResources().getString(R.string.automatic_update_error);
                // The error dialog is shown on the UI thread with a retry that runs
                // checkForUpdate.
                PermissionUtils.runOnUiThreadSafely(manager.activity, new UpdateErrorDialogTask(this, title, error));
                manager.resetUpdateUi();
            }
        }

        public UpdateResultListener(UpdateManager manager) {
            this.manager = manager;
        }
    }

    /**
     * Receives the scraped store version on the fetcher's background thread and prompts only when
     * it is strictly newer: local 2.4.1 (2004001) against store "2.5" (2005000) prompts, while
     * equal versions do not. An unparseable store version stays 0 and never prompts.
     */
    public static final class VersionCheckListener implements OnSuccessListener {
        public final UpdateManager manager;
        public final int localVersion;
        public final String packageName;

        @Override
        public final void onSuccess(Object result) {
            String remoteVersion = (String) result;
            if (remoteVersion == null) {
                return;
            }
            int remoteInt = 0;
            try {
                remoteInt = versionNumber(remoteVersion);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (remoteInt > localVersion) {
                PermissionUtils.runOnUiThreadSafely(manager.activity, new OpenStorePromptTask(this));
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
