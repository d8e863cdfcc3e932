package app.ui2;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.core.PermissionUtils;
import app.dialogs.GateDialog;
import com.renteno.rtdispatch.MainActivity;

/**
 * Shows the full zone text when it is ellipsized. In debug mode, with the detector enabled, a
 * status dialog also opens, so one click can show both.
 */
public final class CurrentLocationClickListener implements View.OnClickListener {
   public final MainViewHolder presenter;

   public CurrentLocationClickListener(MainViewHolder presenter) {
      this.presenter = presenter;
   }

   @Override
   public final void onClick(View view) {
      String waitingText = this.presenter.locationPanel.getText().toString();
      if (PermissionUtils.isEllipsized(this.presenter.locationPanel.textView)) {
         GateDialog.show(this.presenter.activity, waitingText);
      }

      if (DebugMenuController.debugMode) {
         ZoneDetector detector = this.presenter.parentController.zoneDetector;
         MainActivity activity = this.presenter.activity;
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
