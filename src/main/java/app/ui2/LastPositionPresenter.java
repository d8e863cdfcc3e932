/*
 * Keeps the last position returned by api/vps/GetLastPosition and renders it into the main view
 * holder's location panel, location label and debug date line. handleLastPositionResult stores the
 * result, updates the zone text and the countdown, and then calls updateLocationText. Debugger
 * events on the bus rerun updateLocationText on the UI thread. The debug date line is coloured by
 * how long ago the position was inserted, measured against thresholds read from preferences.
 */
package app.ui2;

import android.view.View;
import android.widget.TextView;

import app.api.ApiResult;
import app.controller.BaseController;
import app.core.PermissionUtils;
import org.greenrobot.eventbus.Subscribe;
import app.events.EventBusHelper;
import app.holder.DebuggerEvent;
import app.holder.StatusLogEntry;
import settings.TypedSettings;
import app.state.DispatchStatus;
import app.support.Logger;
import app.support.PreferenceSettings;
import app.tracking.PipController;
import app.update.MiscUtils;
import app.geo.GeoUtil;
import com.renteno.rtdispatch.R;
import com.renteno.rtdispatch.model.GetLastPositionResult;

public final class LastPositionPresenter extends BaseController {
   /**
    * Null until a successful GetLastPosition result arrives, and reset to null after a failed one;
    * updateLocationText then shows only the plain label.
    */
   public GetLastPositionResult lastPosition;

   public LastPositionPresenter(MainController owner) {
      super(owner);
      EventBusHelper.registerIfAbsent(this);
   }

   public final void updateLocationText() {
      // Debug details appear only when GeoUtil.debugEnabled is set and a position is held.
      // Otherwise the label is reset and the date line is emptied and hidden.
      if (GeoUtil.debugEnabled && this.lastPosition != null) {
         String zoneCode = this.lastPosition.getGateZoneCode();
         if (zoneCode == null) {
            zoneCode = "";
         } else {
            zoneCode = " (" + zoneCode + ")";
         }

         ((MainController)this.owner).views.locationLabel.setText(getAppContext().getText(R.string.current_location) + zoneCode);
         String issued = this.lastPosition.getIssuedUtc();
         String inserted = this.lastPosition.getInsertDate();
         String dateText = issued;
         if (issued == null) {
            dateText = "";
         }

         String insertDate = inserted;
         if (inserted == null) {
            insertDate = "";
         }

         // Each T in both timestamps becomes an underscore; a null timestamp shows as empty text.
         dateText = dateText.replace("T", "_");
         insertDate = insertDate.replace("T", "_");
         ((MainController)this.owner).views.locationDate.setText("iss:" + dateText + ", ins:" + insertDate);
         // The date line is made visible only outside picture-in-picture mode and while debug mode
         // is on; otherwise its text changes but its visibility is left as it was.
         if (!PipController.inPipMode && DebugMenuController.debugMode) {
            ((MainController)this.owner).views.locationDate.setVisibilityAndPost(View.VISIBLE);
         }

         try {
            // Example with the default settings: a difference of 90000 exceeds the 60000 warning
            // but not the 120000 timeout, so the line gets the not_connected colour, and at 120000
            // or more it gets not_logged_in. If the difference cannot be computed, the exception
            // is logged and the colour is left unchanged.
            long diff = MiscUtils.dateDifferenceMillis(null, this.lastPosition.getInsertDate(), 0L);
            TypedSettings settings = PreferenceSettings.instance;
            long timeout = settings.getLong("nopulse_timeout_second", 120000L);
            long warning = settings.getLong("nopulse_warning_second", 60000L);
            if (diff >= timeout) {
               ((MainController)this.owner).views.locationDate.setTextColor(getAppContext().getColor(R.color.not_logged_in));
            } else if (diff > warning) {
               ((MainController)this.owner).views.locationDate.setTextColor(getAppContext().getColor(R.color.not_connected));
            } else {
               ((MainController)this.owner).views.locationDate.setTextColor(getAppContext().getColor(R.color.black));
            }
         } catch (Exception e) {
            Logger.logException(e);
         }

      } else {
         ((MainController)this.owner).views.locationLabel.setText(getAppContext().getText(R.string.current_location));
         ((MainController)this.owner).views.locationDate.setText("");
         ((MainController)this.owner).views.locationDate.setVisibilityAndPost(View.GONE);
      }
   }

   /**
    * Acts only on the api/vps/GetLastPosition name. The zone starts as "-" and becomes the
    * reported zone code (empty when null) only when the result field is neither null nor NotFound.
    * A NotFound or failed call therefore shows "-" in the panel and in the status text.
    */
   public final void handleLastPositionResult(String apiName, ApiResult result) {
      if (apiName.equals("api/vps/GetLastPosition")) {
         MainController main = (MainController)this.owner;
         main.views.lastPositionZone = "-";
         if (result.isSuccess()) {
            this.lastPosition = (GetLastPositionResult)result.body;
            String code = this.lastPosition.getResult();
            if (code != null && !code.equalsIgnoreCase("NotFound")) {
               code = this.lastPosition.getZoneCode();
               code = code == null ? "" : code;
               main.views.lastPositionZone = code;
            }
         } else {
            this.lastPosition = null;
         }

         main.views.locationPanel.setText(main.views.lastPositionZone);
         main.statusTextPublisher.setLocationText(main.views.lastPositionZone);

         try {
            if (main.views.lastPositionZone == null) {
               main.views.lastPositionZone = "-";
            }

            if (main.views.lastPosition == null) {
               main.views.lastPosition = "-";
            }

            // Outside Summoned the countdown is stopped. positionQueue then shows "N/A" only for
            // OutOfDispatch with the title "gps_boundary".
            if (main.views.dispatchStatus != DispatchStatus.Summoned) {
               main.validForSection.stopTimer();
               boolean outOfLounge = false;
               if (main.views.lastPositionZone.equals("zone 1") || main.views.lastPositionZone.equals("zone 0")) {
                  outOfLounge = true;
               }

               if ((main.views.dispatchStatus != DispatchStatus.Waiting || !outOfLounge)
                       && main.views.dispatchStatus == DispatchStatus.OutOfDispatch
                       && main.views.lastPositionZone.equals("gps_boundary")) {
                  main.views.positionQueue.setText("N/A");
               }
            }
         } catch (Exception e) {
            Logger.logException(e);
         }

         // Runs last so that the label reflects the position just stored, or the plain label when
         // the position was cleared.
         this.updateLocationText();
      }

   }

   /**
    * The refresh touches views, so it is routed through runOnUiThreadSafely with the main activity
    * instead of running directly on the posting thread.
    */
   @Subscribe
   public void onDebuggerEvent(DebuggerEvent event) {
      PermissionUtils.runOnUiThreadSafely(((MainController)this.owner).views.activity, new Runnable() {
         @Override
         public final void run() {
            LastPositionPresenter.this.updateLocationText();
         }
      });
   }

   @Subscribe
   public void onServerAliveness(StatusLogEntry event) {
      if (event.text.equalsIgnoreCase("Alive")) {
         ;
      }

   }
}
