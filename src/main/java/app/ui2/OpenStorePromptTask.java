/*
 * Shows a confirm dialog about a newer store version and, on accept, opens the app's store details
 * page. It first targets the Play Store app by package, and if that app is absent it opens the
 * same page in any handler of the link. VersionCheckListener runs it on the UI thread only when
 * the store version is higher.
 */
package app.ui2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.renteno.rtdispatch.R;

import app.dialogs.GateDialog;

public final class OpenStorePromptTask implements Runnable {
    public final UpdateManager.VersionCheckListener versionListener;

    @Override
    public final void run() {
        GateDialog.showConfirm(
          versionListener.manager.activity,
          R.string.new_update_detected,
          R.string.update_app,
          R.string.update_ok, R.string.update_cancel,
          new Runnable() {
                    @Override public final void run() {
                        UpdateManager.VersionCheckListener listener = versionListener;
                        UpdateManager mgr = listener.manager;
                        String pkg = listener.packageName;
                        try {
                            try {
                                // appendQueryParameter encodes the package name as the id query
                                // value.
                                Uri.Builder uriBuilder = Uri.parse("https://play.google.com/store/apps/details")
                                  .buildUpon()
                                  .appendQueryParameter("id", pkg);

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(uriBuilder.build());
                                // Restricting the intent to the Play Store package makes
                                // startActivity throw ActivityNotFoundException when that app is
                                // not installed, which selects the fallback.
                                intent.setPackage("com.android.vending");
                                mgr.activity.startActivity(intent);
                            } catch (ActivityNotFoundException e1) {
                                // No Play Store app, open the store page in any viewer
                                mgr.activity.startActivity(new Intent(
                                  Intent.ACTION_VIEW,
                                  Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)
                                ));
                            }
                        } catch (Exception e2) {
                            // The outer catch also covers a failing fallback, so accepting the
                            // dialog never throws.
                            e2.printStackTrace();
                        }
                    }
                }
        );
    }

    public OpenStorePromptTask(UpdateManager.VersionCheckListener versionListener) {
        this.versionListener = versionListener;
    }
}
