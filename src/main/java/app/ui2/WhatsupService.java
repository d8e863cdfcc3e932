/*
 * Runs a polling loop on its own worker thread and handles the whatsup replies. startThread starts
 * the loop when allowed is true and no worker exists; ACL, sign-in and status events call it,
 * while exit and sign-out set stopRequested and interrupt the worker. Each pass may send a whatsup
 * request, sleeps 3 seconds, sends the config requests on their tick counters and posts a
 * WhatsupAlivenessEvent. handleWhatsupResult follows a reply's stt, msg and cnf flags with further
 * requests, renews the token near expiry and updates noticeLabel.
 */
package app.ui2;

import com.renteno.rtdispatch.R;
import com.renteno.rtdispatch.model.WhatsUpResult;

import java.util.Date;

import org.greenrobot.eventbus.Subscribe;

import app.api.ApiResult;
import app.api.AuthChannel;
import app.api.AviChannel;
import app.api.GetLastConfigTask;
import app.api.GetLastStatusTask;
import app.api.LastPositionTask;
import app.api.MessagesIdsTask;
import app.api.TokenExchangeTask;
import app.api.VehicleConfigTask;
import app.api.VpsChannel;
import app.api.WhatsUpTask;
import app.holder.CountLabel;
import app.holder.ReadyFlag;
import app.holder.StatusInfo;
import app.holder.StatusLogEntry;
import app.holder.TokenMessage;
import app.holder.WhatsupAlivenessEvent;
import app.core.MainApplication;
import app.events.AclChangeEvent;
import app.events.AppExitEvent;
import app.events.DeviceInfo;
import app.events.EventBusHelper;
import app.events.UserScope;
import crash.CrashHandler;
import app.geo.GeoUtil;
import app.controller.BaseController;
import settings.TypedSettings;
import app.support.Logger;
import app.support.PreferenceSettings;
import app.update.MiscUtils;

public final class WhatsupService extends BaseController<MainController> {

    /**
     * Set by ACL and sign-in events. startThread needs it true, and the loop ends once it turns
     * false.
     */
    public boolean allowed;
    public boolean paused;
    /**
     * Holds whether the last StatusLogEntry text was "Alive". While it is false, each successful
     * reply requests the last position or marks the location unknown and the connection lost.
     */
    public boolean serverAlive;
    public boolean stopRequested = false;
    public boolean whatsupEnabled;
    /**
     * These count passes since each config request was sent. Both start at 0, so the first pass
     * sends both requests.
     */
    public int lastConfigTicks;
    public int vehicleConfigTicks;
    public String tokenError = "";
    /**
     * Non-null while a loop thread runs; startThread returns early while it is set.
     */
    public Thread worker;
    public Runnable loop = new Runnable() {
        @Override
        public final void run() {
            // Installs a CrashHandler as the default handler for uncaught exceptions in all
            // threads.
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
            vehicleConfigTicks = 0;
            lastConfigTicks = 0;
            // polls every 3 seconds; the vehicle config is refreshed every 15 minutes, the last config every 30 minutes
            while (!stopRequested && allowed) {
                try {
                    // When whatsup is disabled, the app is exiting or the service is paused, the
                    // pass still sleeps, sends due config requests and posts the aliveness event.
                    if (whatsupEnabled && !MainApplication.exiting && !paused) {
                        AviChannel channel = AviChannel.INSTANCE;
                        WhatsUpTask task = new WhatsUpTask(channel, vrs);
                        channel.executor.execute(task);
                    }
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    // An interrupt from exit or sign-out lands here. The pass finishes, then the
                    // while check ends the loop because stopRequested is set.
                    e.printStackTrace();
                }
                try {
                    if (vehicleConfigTicks == 0) {
                        VpsChannel channel = VpsChannel.INSTANCE;
                        VehicleConfigTask task = new VehicleConfigTask(channel);
                        channel.executor.execute(task);
                    }
                    vehicleConfigTicks += 1;
                    // At 3000 ms per tick this resets after 300 passes, so VehicleConfigTask goes
                    // out on passes 1, 301, 601 and so on. The real interval also includes the
                    // time each pass takes.
                    if (vehicleConfigTicks * 3000 >= 900000) {
                        vehicleConfigTicks = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (lastConfigTicks == 0) {
                        AviChannel channel = AviChannel.INSTANCE;
                        GetLastConfigTask task = new GetLastConfigTask(channel);
                        channel.executor.execute(task);
                    }
                    lastConfigTicks += 1;
                    // Resets after 600 passes, so GetLastConfigTask goes out on passes 1, 601,
                    // 1201 and so on.
                    if (lastConfigTicks * 3000 >= 1800000) {
                        lastConfigTicks = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Posted from the worker thread once per pass; WhatsupButtonPresenter reacts to
                // it.
                EventBusHelper.post(new WhatsupAlivenessEvent());
            }
            worker = null;
        }
    };
    public int sttCount = 0;
    public int whatsupTries = 0;
    public String vrs = "";

    public WhatsupService(MainController controller) {
        super(controller);
        EventBusHelper.registerIfAbsent(this);
    }

    /**
     * Handles only the "api/avi/whatsup" tag; other tags are ignored. detail collects the time plus
     * the body or error message, and tries collects the try counter summary shown in noticeLabel.
     */
    public final void handleWhatsupResult(String tag, ApiResult result) {
        if(tag.equals("api/avi/whatsup")) {
            String time = MiscUtils.formatTime(new Date());
            String detail = time + "\n";
            String tries;
            String versionChange;
            if (result.isSuccess()) {
                WhatsUpResult whatsupResult = (WhatsUpResult) result.body;
                detail += whatsupResult.toString();
                // Records the old and new version: an empty vrs and a reply vrs of 7 give "(null)
                // => 7". This string is passed to GetLastStatusTask.
                versionChange = "(";
                if ((this.vrs == null) || (this.vrs.trim().length() == 0)) {
                    versionChange = versionChange + "null";
                } else {
                    versionChange += vrs;
                }
                versionChange += ")";
                vrs = whatsupResult.getVrs();
                versionChange += " => " + vrs;
                // For stt, msg and cnf, only the string "1" counts as set; null or any other value
                // counts as unset.
                boolean statusChanged = whatsupResult.getStt() != null ? whatsupResult.getStt().equals("1") : false;
                if (statusChanged) {
                    sttCount++;
                }
                // Every reply, successful or not, bumps whatsupTries. For example, this gives
                // "(whatsup try 4, stt = 1:2)" followed by any tokenError.
                tries = "(whatsup try " + whatsupTries++;
                tries += ", stt = " + whatsupResult.getStt() + ":" + sttCount + ")" + tokenError;
                if (statusChanged) {
                    AviChannel channel = AviChannel.INSTANCE;
                    GetLastStatusTask task = new GetLastStatusTask(channel, versionChange);
                    channel.executor.execute(task);
                }
                if (whatsupResult.getMsg() != null ? whatsupResult.getMsg().equals("1") : false) {
                        AviChannel channel = AviChannel.INSTANCE;
                        MessagesIdsTask task = new MessagesIdsTask(channel);
                        channel.executor.execute(task);
                }
                if (whatsupResult.getCnf() != null ? whatsupResult.getCnf().equals("1") : false) {
                    AviChannel channel = AviChannel.INSTANCE;
                    GetLastConfigTask task = new GetLastConfigTask(channel);
                    channel.executor.execute(task);
                }

                if (!serverAlive) {
                    if (GeoUtil.useVpsChannel) {
                        VpsChannel channel = VpsChannel.INSTANCE;
                        LastPositionTask task = new LastPositionTask(channel);
                        channel.executor.execute(task);
                    }else {
                        // The labels change only when the views, activity and location panel are
                        // all set. Their new texts are also passed to statusTextPublisher.
                        MainViewHolder mainViewHolder = owner.views;
                        if (mainViewHolder != null && mainViewHolder.activity != null &&
                                mainViewHolder.locationPanel != null) {
                            mainViewHolder.locationPanel.setTextRes(R.string.unknown);
                            owner.statusTextPublisher.setLocationText(owner.views.locationPanel.getText().toString());
                            owner.views.currentStatus.setTextRes(R.string.disconnected);
                            owner.statusTextPublisher.setConnectionText(owner.views.currentStatus.getText().toString());
                        }
                    }
                }
                String stamp = MiscUtils.sTag;
                if (stamp != null && stamp.length() > 0) {
                    // When at most 30000 ms remain, sTag is cleared first so only one renewal is
                    // sent. A TokenExchangeTask then goes out with the stored user name, password
                    // hash and IMEI. For example, 25400 ms left posts "Renewing (25 secs before
                    // expiration)".
                    long remaining = MiscUtils.dateDifferenceMillis(stamp, null, 0L);
                    if (remaining <= 30000) {
                        MiscUtils.sTag = null;
                        TypedSettings settings = PreferenceSettings.instance;
                        DeviceInfo deviceInfo = settings.getDeviceInfo();
                        String user = deviceInfo.userName;
                        String password = deviceInfo.passwordHash;
                        String imei = settings.getString("imei_key");
                        AuthChannel channel = AuthChannel.INSTANCE;
                        TokenExchangeTask task = new TokenExchangeTask(channel, imei, user, password, false);
                        channel.executor.execute(task);
                        EventBusHelper.post(new TokenMessage("Renewing (" + (remaining / 1000) + " secs before expiration)"));
                    }
                }
            } else {
                tries = "(whatsup try " + whatsupTries++;
                tries += ", err)" + tokenError;
                detail += result.message;
            }

            // Any exception while storing the detail or setting noticeLabel is swallowed.
            try {
                GeoUtil.lastWhatsupDetail = detail;
                owner.views.noticeLabel.setText(tries);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Synchronized, so two concurrent callers cannot both pass the worker check. The try and stt
     * counters reset only when a thread is started.
     */
    public final synchronized void startThread() {
        if (worker != null) { return; }

        if (allowed) {
            try {
                stopRequested = false;
                worker = new Thread(loop);
                worker.start();

                whatsupTries = 1;
                sttCount = 0;
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    /**
     * Sticky, so the latest ACL event is delivered when the constructor registers, and can start
     * the loop at once.
     */
    @Subscribe(sticky=true)
    public void onAclChange(AclChangeEvent aclChangeEvent) {
        allowed = aclChangeEvent.granted;
        startThread();
    }

    @Subscribe
    public void onServerAliveness(StatusLogEntry statusLogEntry) {
        serverAlive = statusLogEntry.text.equalsIgnoreCase("Alive");
    }

    /**
     * Sign-in clears the token error. Polling is allowed only when the access token is non-null.
     */
    @Subscribe(priority=0)
    public void onSignIn(DeviceInfo deviceInfo) {
        tokenError = "";
        // A null token ends a running loop at its next check and disables the whatsup requests.
        allowed = deviceInfo.accessToken != null;
        whatsupEnabled = allowed;
        startThread();
    }

    @Subscribe
    public void onAlivenessChangeEvent(StatusInfo statusInfo) {
        startThread();
    }

    @Subscribe(priority=50)
    public void onExit(AppExitEvent appExitEvent) {
        stopRequested = true;
        // The interrupt wakes the worker from its sleep. worker is cleared at once, without
        // waiting for the thread to end.
        if (worker != null) {
            try {
                stopRequested = true;
                worker.interrupt();
            } catch (Exception e) {
            } finally {
                worker = null;
            }
        }
    }

    @Subscribe(priority=40)
    public void onSignOut(UserScope userScope) {
        if (worker != null) {
            try {
                stopRequested = true;
                worker.interrupt();
            } catch (Exception e) {
            } finally {
                worker = null;
            }
        }
    }

    @Subscribe
    public void onTokenFailed(CountLabel label) {
        // The label is appended to every later tries summary until the next sign-in clears it.
        tokenError = label.label;
    }

    /**
     * Sticky. Being outside the boundary pauses only the whatsup requests.
     */
    @Subscribe(sticky=true)
    public void pause(ReadyFlag readyFlag) {
        paused = readyFlag.outside;
    }
}
