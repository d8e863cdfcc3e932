/*
 * Click handler for the location panel. If the panel's text is ellipsized, its full text is shown
 * in a GateDialog. Independently of that, in debug mode with the zone detector enabled, a second
 * dialog opens with a three-line status view.
 */
package app.ui2;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.core.PermissionUtils;
import app.dialogs.GateDialog;
import com.renteno.rtdispatch.MainActivity;

public final class WaitingDialogClickListener implements View.OnClickListener {
   public final MainViewHolder views;

   public WaitingDialogClickListener(MainViewHolder views) {
      this.views = views;
   }

   @Override
   public final void onClick(View view) {
      String locationText = this.views.locationPanel.getText().toString();
      if (PermissionUtils.isEllipsized(this.views.locationPanel.textView)) {
         GateDialog.show(this.views.activity, locationText);
      }

      if (DebugMenuController.debugMode) {
         ZoneDetector detector = this.views.parentController.zoneDetector;
         MainActivity activity = this.views.activity;
         if (detector.enabled) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            (detector.statusView = new TextView(activity)).setText("Waiting...");
            detector.statusView.setLines(3);
            TextView statusView = detector.statusView;
            builder.setView(statusView, 30, 30, 30, 30);
            builder.setPositiveButton(android.R.string.ok, new DismissClickListener(detector));
            builder.create().show();
         }
      }

   }
}
