/*
 * handleLastStatusResult records each api/avi/getlaststatus response in statusLog and confirms a
 * successful status version through AviChannel's executor. It keeps the first section in the view
 * holder and then calls applySection. applySection fills the panels and flags each field it used
 * on the log entry. The trip-limit timer, countdown and availability state it changes belong to
 * the owning MainController's other controllers. clearStatus resets the panels when there is no
 * section.
 */
package app.ui2;

import android.media.ToneGenerator;
import android.telephony.TelephonyManager;
import android.view.View;

import app.api.ApiResult;
import app.api.AviChannel;
import app.api.ConfirmStatusTask;
import app.controller.BaseController;
import app.core.MainApplication;
import app.events.EventBusHelper;
import app.holder.StatusLogEntry;
import app.state.DispatchStatus;
import app.support.Logger;
import app.update.MiscUtils;
import app.update.StatusTextPublisher;
import com.renteno.rtdispatch.R;
import com.renteno.rtdispatch.StatusLogActivity;
import com.renteno.rtdispatch.core.App;
import com.renteno.rtdispatch.model.StateHeader;
import com.renteno.rtdispatch.model.StateResult;
import com.renteno.rtdispatch.model.StateSection;

import java.util.Date;
import java.util.LinkedList;

/**
 * Renders the server's status section into the main panels. It also drives the trip-limit timer,
 * summoning tone, countdown and availability state from that section.
 */
public final class StatusPresenter extends BaseController {
   // Most recent status responses first, capped below 50 entries.
   public static final LinkedList<StatusLogActivity.StatusEntry> statusLog = new LinkedList<>();
   /**
    * One event object reused for every aliveness post; its text and source are overwritten before
    * each post.
    */
   public StatusLogEntry alivenessEvent = new StatusLogEntry();
   /**
    * Command id of the last summoning that beeped. It stops the tone repeating for the same
    * command and is reset whenever the status is neither Summoned nor InTransit.
    */
   public String lastSummoningCommandId = "";

   public StatusPresenter(MainController owner) {
      super(owner);
   }

   /**
    * With no section, the panels are cleared, or the out-of-tracking-area view is shown when the
    * owner is out of boundary. A null log gets a throwaway entry, so setFlag calls still work but
    * nothing reaches statusLog.
    */
   public final void applySection(StatusLogActivity.StatusEntry log) {
      MainViewHolder views = ((MainController)this.owner).views;
      StateSection section = views.stateSection;
      if (section == null) {
         if (((MainController)this.owner).outOfBoundary) {
            ((MainController)this.owner).showOutOfTrackingArea();
         } else {
            this.clearStatus();
         }
      } else {
         StatusLogActivity.StatusEntry entry;
         if (log == null) {
            entry = new StatusLogActivity.StatusEntry();
         } else {
            entry = log;
         }

         views.vehicleStatusText.setText(section.getVehicle_status());
         entry.setFlag("vehicle_status");
         String text = section.getDispatch_status();
         DispatchStatus status = section.getDispatch_status_num();
         views.currentStatus.setText(text);
         entry.setFlag("dispatch_status");
         ((MainController)this.owner).statusTextPublisher.setConnectionText(status.name());
         views.dispatchStatus = status;
         views.inTrip = status == DispatchStatus.InTrip;
         String value = section.getTrip_end_allowed_since_utc();
         TripLimitTimer timer;
         long duration;
         String message;
         // A positive duration is the time left before trip end is allowed. Zero or less,
         // including the 0 default, means it is already allowed.
         if (value != null && value.trim().length() > 0) {
            duration = MiscUtils.dateDifferenceMillis(value, null, 0L);
            timer = ((MainController)this.owner).availabilityController.tripLimitTimer;
            // If the limit has passed while the timer is still active, the pending expiry task is
            // cancelled and run at once instead of waiting.
            if (duration <= 0L) {
               if (timer.limitActive) {
                  timer.handler.removeCallbacks(timer.expiryTask);
                  timer.expiryTask.run();
               }
            } else if (!timer.limitActive) {
               timer.handler.removeCallbacks(timer.expiryTask);
               timer.handler.postDelayed(timer.expiryTask, duration);
               timer.limitActive = true;
               timer.owner.availabilityState.tripLimitPassed = false;
               long expiryMillis = System.currentTimeMillis() + duration;
               Date expiryTime = new Date(expiryMillis);
               value = MiscUtils.formatTime(expiryTime);
               message = ((MainController)timer.owner.owner).views.activity.getResources().getString(R.string.it_trip_min_length, value);
               timer.expectedText = message;
               ((MainController)timer.owner.owner).views.agentMessage.setText(timer.expectedText);
            }

            entry.setFlag("trip_end_allowed_since_utc");
         }

         // This method only shows section 4 and its separator; it does not hide them again when
         // the trip ends.
         if (views.inTrip) {
            this.findView(R.id.section4).setVisibility(View.VISIBLE);
            this.findView(R.id.separator4).setVisibility(View.VISIBLE);
         }

         value = section.getOrder_in_zone();
         String estimate;
         // Without an order position, positionQueue and estimatedTime both show "-". The next
         // estimation is shown only when a position exists.
         if (value == null) {
            views.positionQueue.setText("-");
            estimate = "-";
         } else {
            views.positionQueue.setText(section.getOrder_in_zone());
            if (section.getOrder_next_estimation() != null) {
               estimate = section.getOrder_next_estimation();
            } else {
               estimate = "-";
            }
         }

         views.estimatedTime.setText(estimate);
         entry.setFlag("order_in_zone");
         views.requiredAction.setText(section.getShow_text_dispatch());
         views.requiredAction.setTextColor(((App)MainApplication.instance).mainController.textColor);
         entry.setFlag("show_text_dispatch");
         ((MainController)this.owner).statusTextPublisher.setMessageText(section.getShow_text_dispatch());
         value = section.getAliveness_status();
         this.alivenessEvent.text = value;
         this.alivenessEvent.source = entry;
         EventBusHelper.post(this.alivenessEvent);
         // Only an Alive status switches the location panel to the section's current zone, with a
         // blank zone shown as empty text.
         if (this.alivenessEvent.text.equalsIgnoreCase("Alive")) {
            StateSection currentSection = views.stateSection;
            if (currentSection != null) {
               value = currentSection.getCurrent_zone();
               if (value == null || value.trim().length() == 0) {
                  value = "";
               }

               views.locationPanel.setText(value);
               entry.setFlag("current_zone");
               ((MainController)this.owner).statusTextPublisher.setLocationText(value);
            }
         }

         // The label and date line are reset on every pass, dropping any debug details from the
         // last-position presenter. The open-gate origin zone is also cleared until a summoning
         // sets it again.
         views.locationLabel.setText(getAppContext().getText(R.string.current_location));
         views.locationDate.setText("");
         views.locationDate.setVisibilityAndPost(View.GONE);
         ((MainController)this.owner).openGateController.fromZone = null;
         DispatchStatus summonedState = views.dispatchStatus;
         // Summoned and InTransit both count as summoned for the tone and the gate origin zone.
         boolean summoned = summonedState == DispatchStatus.Summoned || summonedState == DispatchStatus.InTransit;

         if (summoned) {
            String commandId = section.getSummoning_command_id();
            // The tone plays once for each new non-blank command id; a repeat of the same id,
            // compared ignoring case, skips the tone, but the origin zone is still refreshed.
            if (commandId != null && commandId.trim().length() != 0
                    && !commandId.equalsIgnoreCase(this.lastSummoningCommandId)) {
               this.lastSummoningCommandId = commandId;
               StatusTextPublisher tones = ((MainController)this.owner).statusTextPublisher;

               try {
                  // Beep only while no phone call is active.
                  if (tones.toneGenerator != null && tones.telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                     // Plays the tone for 800 ms; exceptions from the tone or from the call-state
                     // query are only logged.
                     tones.toneGenerator.startTone(ToneGenerator.TONE_CDMA_CALLDROP_LITE, 800);
                  }
               } catch (Exception e) {
                  Logger.logException(e);
               }
            }

            ((MainController)this.owner).openGateController.fromZone = section.getSummoning_zone_code();
         } else {
            this.lastSummoningCommandId = "";
         }

         duration = MiscUtils.dateDifferenceMillis(section.getSummoning_expire_utc(), null, 300000L);
         // A positive remaining time starts a ValidForTimer for that duration only if no countdown
         // is running, so later responses do not restart it; a non-positive value stops it.
         if (duration > 0L) {
            ValidForSection countdown = ((MainController)this.owner).validForSection;
            if (!countdown.running) {
               countdown.stopTimer();
               if (duration > 0L) {
                  countdown.timer = (new ValidForTimer(countdown, duration)).start();
                  countdown.running = true;
               }
            }

            entry.setFlag("summoning_expire_utc");
         } else {
            ((MainController)this.owner).validForSection.stopTimer();
         }

         // The whole availability block is skipped while out of the area.
         ToastNotifier state = ((MainController)this.owner).availabilityController.availabilityState;
         availability: {
            if (!state.outOfArea) {
               if (!state.shown) {
                  state.shown = true;
               }

               // The previous requestAllowed and available values are kept to detect server-side
               // changes in this pass.
               boolean lastRequestAllowed = state.requestAllowed;
               state.requestAllowed = section.getAvailability_request_allowed();
               String availabilityStatus = section.getAvailability_status();
               boolean available = availabilityStatus.equalsIgnoreCase("Available");
               if (!state.availabilityStatus.equalsIgnoreCase(availabilityStatus)) {
                  state.availabilityStatus = availabilityStatus;
               }

               boolean lastAvailable = state.available;
               state.available = available;
               // An inactive vehicle deactivates the switch and applies it immediately, but the
               // branches below may still set it active again.
               if (section.getVehicle_status().equalsIgnoreCase("inactive")) {
                  state.active = false;
                  state.apply.run();
               }

               // Trace: with the trip limit passed and requests allowed, an inactive switch whose
               // availability flipped is enabled with the first toast and the block exits. If
               // requests instead just became allowed, it is enabled with the second toast. Each
               // early exit has already applied the state, so the final apply is skipped.
               if (state.tripLimitPassed && state.requestAllowed) {
                  if (!state.active) {
                     if (state.requestAllowed && available != lastAvailable) {
                        state.active = true;
                        state.requestPending = false;
                        state.apply.run();
                        ToastNotifier.showToast("Availability enabled by server");
                        break availability;
                     }

                     if (state.requestAllowed && !lastRequestAllowed && state.tripLimitPassed) {
                        state.active = true;
                        state.requestPending = false;
                        state.apply.run();
                        ToastNotifier.showToast("Availability enabled by server and passed in-trip.");
                        break availability;
                     }
                  }

                  // Otherwise the switch stays active unless a request is pending.
                  if (!state.requestPending) {
                     state.active = true;
                  }
               } else {
                  // Within a trip limit or when not allowed, the switch is deactivated and the
                  // pending request is cleared.
                  state.active = false;
                  state.requestPending = false;
               }

               // Applies whatever active and requestPending values the branches above left.
               state.apply.run();
            }
         }

         entry.setFlag("availability_status");
         // While the trip-limit timer is active, its expiry message keeps the agent message line;
         // the server's message replaces it only otherwise.
         if (!((MainController)this.owner).availabilityController.tripLimitTimer.limitActive) {
            message = section.getAgent_message();
            views.agentMessage.setText(message);
         }

         value = section.getRedispatch_allowed_since_utc();
         // A missing redispatch time stores null, clearing any earlier value on the redispatch
         // button presenter.
         Date redispatchAllowedSince = null;
         if (value != null) {
            redispatchAllowedSince = MiscUtils.parseUtcDate(value);
            entry.setFlag("redispatch_allowed_since_utc");
         }

         ((MainController)this.owner).redispatchButtonPresenter.expiry = redispatchAllowedSince;
      }
   }

   /**
    * Also drops the held section, so a later applySection without a new section takes the empty
    * path. It stops the countdown and leaves the availability state and trip-limit timer as they
    * are.
    */
   public final void clearStatus() {
      MainViewHolder views = ((MainController)this.owner).views;
      views.stateSection = null;
      views.vehicleStatusText.setTextRes(R.string.vehicle_info);
      ((MainController)this.owner).views.currentStatus.setText("");
      ((MainController)this.owner).views.positionQueue.setText("N/A");
      ((MainController)this.owner).views.estimatedTime.setText("N/A");
      ((MainController)this.owner).views.requiredAction.setText("");
      ((MainController)this.owner).validForSection.stopTimer();
   }

   /**
    * Ignores other API names. Each call first clears the held section and the inTrip flag. It then
    * logs a new entry with the local time and either the response or, on failure, a header
    * carrying the status and message. The newest entry goes to index 0, and adding the 50th drops
    * the oldest.
    */
   public final void handleLastStatusResult(String apiName, ApiResult result) {
      if (apiName.equals("api/avi/getlaststatus")) {
         MainViewHolder views = ((MainController)this.owner).views;
         views.stateSection = null;
         views.inTrip = false;
         StatusLogActivity.StatusEntry entry = null;

         StateResult stateResult;
         try {
            StatusLogActivity.StatusEntry newEntry = new StatusLogActivity.StatusEntry();
            newEntry.localTime = MiscUtils.currentTimeString();
            if (result.isSuccess()) {
               stateResult = (StateResult)result.body;
               if (!stateResult.getSections().isEmpty()) {
                  ((StateSection)stateResult.getSections().get(0)).toString();
               }
            } else {
               stateResult = new StateResult();
               StateHeader header = new StateHeader();
               header.setResult(result.status + ": " + result.message);
               stateResult.setHeader(header);
            }

            newEntry.state = stateResult;
            statusLog.add(0, newEntry);
            if (statusLog.size() >= 50) {
               statusLog.removeLast();
            }

            entry = newEntry;
         } catch (Exception e) {
            Logger.logException(e);
         }

         // On failure only statusError is set. The section stays null from above and applySection
         // is not called, so the panels keep their previous text.
         if (result.isSuccess()) {
            views.statusError = "";
            stateResult = (StateResult)result.body;
            String statusVersion = stateResult.getHeader().getStatus_Version();
            String whatsup;
            if (result.request == null) {
               whatsup = "";
            } else {
               whatsup = result.request.toString();
            }

            entry.whatsup = whatsup;
            entry.statusVersion = statusVersion;
            String version = statusVersion;
            if (statusVersion == null) {
               version = "";
            }

            AviChannel channel = AviChannel.INSTANCE;
            // The confirmation, carrying the status version (empty when null) and the log entry,
            // is handed to AviChannel's executor instead of being run within this call.
            channel.executor.execute(new ConfirmStatusTask(channel, version, entry));
            // Only the first section is ever used. Without one, applySection clears the panels.
            views.stateSection = stateResult.getSections().isEmpty() ? null : stateResult.getSections().get(0);
            this.applySection(entry);
         } else {
            views.statusError = "error";
         }
      }

   }
}
