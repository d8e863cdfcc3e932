package app.device;

import android.util.Log;

import app.core.MainApplication;
import app.holder.LogFileError;
import app.support.Logger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shared runnable: kind 0 forwards a sensor state, kind 1 handles a battery change,
 * any other kind appends the payload to the current log file.
 */
public final class DispatchTask implements Runnable {
    public final Object payload;
    public final boolean flag;
    public final int kind;

    /**
     * kind selects the branch in run(). For kind 0, flag turns the torch on. For kind 1 it is stored
     * as onBattery. For any other kind it asks for a blank line before the entry.
     */
    public DispatchTask(Object payload, boolean flag, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // The payload must match the kind, or the cast throws ClassCastException.
                ProximitySensorListener sensorListener = (ProximitySensorListener) this.payload;
                boolean torchOn = this.flag;
                sensorListener.cameraManager.setTorch(torchOn);
                return;
            }
            case 1: {
                PowerStateMonitor.BatteryReceiver receiver = (PowerStateMonitor.BatteryReceiver) this.payload;
                boolean onBattery = this.flag;
                PowerStateMonitor monitor = receiver.outer;
                monitor.onBattery = onBattery;
                // Pending callbacks are dropped on every change. The deferred task is posted again
                // only while registered and on battery, so it runs 300000 ms (5 minutes) after the
                // last change that reports battery power.
                if (monitor.registered) {
                    monitor.handler.removeCallbacksAndMessages(null);
                    if (monitor.onBattery) {
                        monitor.handler.postDelayed(monitor.deferredTask, 300000L);
                        return;
                    }
                    return;
                }
                return;
            }
            default:
                Object message = this.payload;
                boolean blankLineBefore = this.flag;
                String logToString = message.toString();
                try {
                    long currentTime = System.currentTimeMillis();
                    // start a new log file after 31 minutes
                    if (Logger.fileTime + 1860000 < currentTime) {
                        // fileTime starts at 0, so the first entry always picks a new file name.
                        Logger.fileTime = currentTime;
                        Date currentDate = new Date(currentTime);
                        Logger.fileName = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(currentDate) + ".txt";
                    }
                    String directoryPath = MainApplication.instance.getFilesDir().getPath() + "/rt-dispatch/locations";
                    try {
                        File dir = new File(directoryPath);
                        if (dir.exists() || dir.mkdirs()) {
                            Logger.filePath = directoryPath + "/" + Logger.fileName;
                            // The file is opened in append mode and closed after every entry. All
                            // entries written under one fileName land in the same file.
                            Logger.logWriter = new PrintWriter(new BufferedWriter(new FileWriter(Logger.filePath, true)));
                            if (blankLineBefore) {
                                Logger.logWriter.println("");
                            }
                            Logger.logWriter.println(logToString);
                            Logger.logWriter.close();
                        } else {
                            Logger.lastEntry = LogFileError.createError("make directory failed!", Logger.lastEntry instanceof LogFileError);
                        }
                        return;
                    } catch (IOException e) {
                        Logger.lastEntry = LogFileError.createError(e.getMessage(), Logger.lastEntry instanceof LogFileError);
                        Log.e("File Error", e.getMessage());
                        return;
                    }
                } catch (Exception e2) {
                    Logger.lastEntry = LogFileError.createError(e2.getMessage(), Logger.lastEntry instanceof LogFileError);
                    Log.e("File Error", e2.getMessage());
                    return;
                }
        }
    }
}
