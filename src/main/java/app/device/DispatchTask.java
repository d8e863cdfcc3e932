package app.device;

import android.util.Log;

import app.core.MainApplication;
import app.holder.LogFileError;
import app.support.Logger;

import com.renteno.rtdispatch.core.App;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Shared runnable: kind 0 forwards a sensor state, kind 1 handles a battery change,
 * any other kind appends the payload to the current log file.
 */
public final class DispatchTask implements Runnable {
    public final Object payload;
    public final boolean flag;
    public final int kind;

    /**
     * logness selects the branch in run(). For kind 0, flag means near. For kind 1 it is stored as
     * plugged. For any other kind it asks for a blank line before the entry.
     */
    public DispatchTask(Object value, boolean newTask, int logness) {
        this.kind = logness;
        this.payload = value;
        this.flag = newTask;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // The payload must match the kind, or the cast throws ClassCastException.
                ProximitySensorListener senseThis = (ProximitySensorListener) this.payload;
                boolean wantProximity = this.flag;
                senseThis.listener.setTorch(wantProximity);
                return;
            }
            case 1: {
                PowerStateMonitor.BatteryReceiver powThis = (PowerStateMonitor.BatteryReceiver) this.payload;
                boolean charging = this.flag;
                PowerStateMonitor dispatch = powThis.outer;
                dispatch.plugged = charging;
                // Pending callbacks are dropped on every change. The deferred task is posted again
                // only while registered and plugged, so it runs 300000 ms (5 minutes) after the
                // last change that reports plugged.
                if (dispatch.registered) {
                    dispatch.handler.removeCallbacksAndMessages(null);
                    if (dispatch.plugged) {
                        dispatch.handler.postDelayed(dispatch.deferredTask, 300000L);
                        return;
                    }
                    return;
                }
                return;
            }
            default:
                Object logThis = this.payload;
                boolean newTask = this.flag;
                HashMap messageIds = Logger.messageIds;
                MainApplication application = MainApplication.instance;
                String logToString = logThis.toString();
                try {
                    long currentTime = System.currentTimeMillis();
                    // start a new log file after 31 minutes
                    if (Logger.fileTime + 1860000 < currentTime) {
                        // fileTime starts at 0, so the first entry always picks a new file name.
                        Logger.fileTime = currentTime;
                        Date currentDate = new Date(currentTime);
                        Logger.fileName = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(currentDate) + ".txt";
                    }
                    int mode = App.DEFAULT_MODE;
                    String directoryPath = ((App) MainApplication.instance).getFilesDir().getPath() + "/rt-dispatch/locations";
                    try {
                        File dir = new File(directoryPath);
                        if (dir.exists() || dir.mkdirs()) {
                            Logger.filePath = directoryPath + "/" + Logger.fileName;
                            // The file is opened in append mode and closed after every entry. All
                            // entries written under one fileName land in the same file.
                            Logger.logWriter = new PrintWriter(new BufferedWriter(new FileWriter(Logger.filePath, true)));
                            if (newTask) {
                                Logger.logWriter.println("");
                            }
                            Logger.logWriter.println(logToString);
                            Logger.logWriter.close();
                        } else {
                            Logger.lastError = LogFileError.createError("make directory failed!", Logger.lastError instanceof LogFileError);
                        }
                        return;
                    } catch (IOException e) {
                        Logger.lastError = LogFileError.createError(e.getMessage(), Logger.lastError instanceof LogFileError);
                        Log.e("File Error", e.getMessage());
                        return;
                    }
                } catch (Exception e2) {
                    Logger.lastError = LogFileError.createError(e2.getMessage(), Logger.lastError instanceof LogFileError);
                    Log.e("File Error", e2.getMessage());
                    return;
                }
        }
    }
}
