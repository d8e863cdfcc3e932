/*
 * Central logging and user-message hub built on static state. The static block creates one
 * instance, which registers itself on the event bus, then fills the message-key table and the
 * per-type switches. The event handlers turn location, API, BLE and sign-in events into log calls.
 * log filters by debug mode and type, tracks lastEntry, posts a LogFileError event and hands the
 * file write to a single-thread executor running a DispatchTask of kind 2. The dialog methods
 * format a message and keep at most one AlertDialog open, replacing the previous one.
 */
package app.support;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.util.Log;
import android.view.WindowManager;

import app.core.MainApplication;
import app.device.DispatchTask;
import org.greenrobot.eventbus.Subscribe;
import app.events.EventBusHelper;
import app.events.LocationEvent;
import app.holder.ApiCallLog;
import app.holder.LogEntry;
import app.holder.LogFileError;
import app.holder.MessageHolder;
import app.holder.TokenMessage;
import app.ui2.DebugMenuController;
import app.update.MiscUtils;

import com.renteno.rtdispatch.R;
import com.renteno.rtdispatch.db.LocationLog;

import java.io.File;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public final class Logger {
    /**
     * Only an explicit false mutes a type, so types that are missing from the map are logged.
     */
    public static HashMap<String, Boolean> logEnabled = new HashMap<String, Boolean>();
    /**
     * Maps message keys to string resources, and formatMessage looks them up.
     */
    public static final HashMap<String, Integer> messageIds = new HashMap<String, Integer>();
    /**
     * Holds the last dialog shown, so the next call can dismiss it first.
     */
    public static AlertDialog dialog;
    /**
     * A single worker thread, so file appends happen one at a time in the order log submitted
     * them.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Holds the last message passed to log, or a LogFileError after a failed write; log compares
     * its class to decide on blank lines.
     */
    public static Object lastEntry;
    /**
     * Set by the writer task to a name built from the time of the current file period.
     */
    public static String fileName;
    public static PrintWriter logWriter;
    /**
     * Set by each write and by getLastLogFile; once it is non-null, getLastLogFile returns it
     * without scanning.
     */
    public static String filePath;


    //region Log events
    @Subscribe
    public void onLocationSent(LocationLog callData) {
        log(callData, LocationLog.LogName);
    }

    @Subscribe
    public void onAutomaticSignInLog(TokenMessage data) {
        Logger.log(data, "Automatic re-sign-in");
    }

    @Subscribe
    public void onBleLog(LogEntry data) {
        Logger.log(data, "BLE Log");
    }

    /**
     * On the event bus a higher priority is delivered earlier, so this handler sees a location
     * before lower-priority subscribers on the same thread mode.
     */
    @Subscribe(priority = 10000)
    public void onLocation(LocationEvent locationEvent) {
        Location location = locationEvent.location;
        if (location == null) return;
        String currentTime = MiscUtils.formatCurrentUtc("MM/dd/yyyy HH:mm:ss");
        String text = "RCV: " + currentTime + " " + location.getLatitude() + "," + location.getLongitude();
        MessageHolder messageHolder = new MessageHolder(text);
        // The message event is only built for display, so it is posted only when something is
        // subscribed to it.
        if (EventBusHelper.hasSubscribers(MessageHolder.class)) {
            EventBusHelper.post(messageHolder);
        }
        log(text, "Location Service Signals");
    }

    /**
     * A negative priority delivers API results to this handler after the default-priority
     * subscribers.
     */
    @Subscribe(priority = -100)
    public void onWebServiceEvent(final ApiCallLog apiCallLog) {
        // Each result is logged under exactly one of the two types; the success type is switched
        // off in the static block.
        if (apiCallLog.result.isSuccess()) {
            log(apiCallLog, "API Call Success");
        }
        if (!apiCallLog.result.isSuccess()) {
            log(apiCallLog, "API Call Error");
        }
    }
    //endregion

    static {
        // Building the instance registers its handlers, so the events are received only after
        // something first touches this class.
        new Logger();
        messageIds.put("Ok", R.string.operation_success);
        messageIds.put("OK", R.string.operation_success);
        messageIds.put("incorrectUserPass", R.string.incorrectUserPass);
        messageIds.put("incorrectToken", R.string.incorrectToken);
        messageIds.put("404", R.string.error_code_401);
        messageIds.put("token_result_1", R.string.token_result_1);
        messageIds.put("token_result_2", R.string.token_result_2);
        messageIds.put("token_result_3", R.string.token_result_3);
        messageIds.put("token_result_4", R.string.token_result_4);
        messageIds.put("token_result_5", R.string.token_result_5);
        messageIds.put("token_result_6", R.string.token_result_6);
        messageIds.put("token_result_7", R.string.token_result_7);
        messageIds.put("token_result_8", R.string.token_result_8);
        messageIds.put("token_result_9", R.string.token_result_9);
        messageIds.put("token_result_10", R.string.token_result_10);
        messageIds.put("token_result_400", R.string.token_result_400);
        messageIds.put("token_result_410", R.string.token_result_410);
        messageIds.put("token_result_411", R.string.token_result_411);
        messageIds.put("token_result_412", R.string.token_result_412);
        messageIds.put("token_result_413", R.string.token_result_413);
        messageIds.put("token_result_414", R.string.token_result_414);
        // These defaults let every listed type through except API successes.
        logEnabled.put("API Call Success", false);
        logEnabled.put("API Call Error", true);
        logEnabled.put("BLE Log", true);
        logEnabled.put(LocationLog.LogName, true);
        logEnabled.put("Automatic re-sign-in", true);
        logEnabled.put("Location Service Signals", true);
        logEnabled.put("Hs Strategy", true);
    }

    /**
     * Returns the cached path if there is one. Otherwise it scans the log directory for the file
     * whose name, minus .txt, parses as the newest timestamp in the writer's format, and caches
     * that path. Names that fail to parse are skipped. If nothing qualifies, the result is null.
     */
    public static String getLastLogFile() {
        if (filePath != null) {
            return filePath;
        }
        String directoryPath = MainApplication.instance.getFilesDir().getPath() + "/rt-dispatch/locations";
        File dir = new File(directoryPath);
        if (dir.exists()) {
            String[] directoryList = dir.list();
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
            for (String file : directoryList) {
                try {
                    long t = format.parse(file.replace(".txt", "")).getTime();
                    // latestFileTime is static and never reset, so a later scan only replaces the
                    // path with a file newer than any seen before.
                    if (t > latestFileTime) {
                        latestFileTime = t;
                        filePath = directoryPath + "/" + file;
                    }
                } catch (Exception ex) {
                    // ignore
                }
            }
        }
        return filePath;
    }

    public static long latestFileTime;
    /**
     * Starts at 0, so the first write always passes the 31-minute check and creates a new file
     * name.
     */
    public static long fileTime;

    public Logger() {
        EventBusHelper.registerIfAbsent(this);
    }

    // region Mostly dialogs and messages
    public static void logException(Exception e) {
        Log.d("Logger", e.toString());
        e.printStackTrace();
    }

    public static void showMessage(Context context, int titleRes, int messageRes) {
        String message = "";
        // A resource id of zero or less leaves the message empty, and an empty message shows no
        // dialog at all.
        if (messageRes > 0) message = context.getResources().getString(messageRes);
        showDialog(context, titleRes, message, null, false);
    }

    /**
     * Replaces the placeholders #1, #2 and so on with the vars in order. For example, "Hi #1, #2"
     * with vars A and B becomes "Hi A, B".
     */
    public static void showFormattedDialog(Context context, int titleRes, int messageRes, Runnable action, String... vars) {
        String message = "";
        if (messageRes > 0) message = context.getResources().getString(messageRes);
        int i = 1;
        while (i <= vars.length) {
            message = message.replace("#" + i, vars[i - 1]);
            i++;
        }
        showDialog(context, titleRes, message, action, true);
    }

    public static void showText(Context context, String s) {
        // A title of -1 fails the titleRes > -1 check, so the dialog has no title.
        showDialog(context, -1, s, null, false);
    }

    public static void showInfo(Context context, String s) {
        showDialog(context, -1, s, null, true);
    }

    /**
     * Splits on a literal "|". For example, "token_result_1|x" gives the key token_result_1, which
     * is resolved through messageIds, and then String.format runs with x as its only argument.
     * With no delimiter, args holds the whole message as its single element, so format still runs
     * with that one argument. A text that is not a key is used as its own format string.
     */
    public static String formatMessage(String message) {
        try {
            // "key|arg1|arg2": the key is resolved to a string resource, the rest are format arguments
            String delim = "|";
            String[] split = message.split(Pattern.quote(delim));
            Object[] args = split;
            if (split.length > 1) {
                args = Arrays.copyOfRange(split, 1, split.length);
                message = split[0].toString();
            }
            Integer id = messageIds.get(message);
            if (id != null) {
                message = MainApplication.instance.getResources().getString(id);
            }
            if (args.length > 0) {
                message = String.format(message, args);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Both dialog methods lock on the Logger class; the nested call reacquires the same lock.
     */
    public static synchronized void showDialog(Context context, int titleRes, String message, Runnable runnable, boolean isInfo) {
        showAlertDialog(context, titleRes, message, runnable, isInfo, null, null);
    }

    public static synchronized void showAlertDialog(Context context, int titleRes, String message, Runnable runnable, boolean isInfo, String secondActionText, Runnable secondAction) {
        try {
            message = formatMessage(message);
            // A blank result returns early, leaving any current dialog open.
            if (message.trim().length() == 0)
                return;
            // Dismiss and cancel are tried separately and their exceptions are ignored, so a stale
            // dialog cannot stop the new one from showing.
            if (dialog != null) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
                try {
                    dialog.cancel();
                } catch (Exception e) {
                }
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context, isInfo ? android.R.style.Theme_Material_Dialog : android.R.style.Theme_Material_Dialog_Alert);
            builder.setMessage(message).setPositiveButton(android.R.string.ok, new RunnableClickListener(runnable))
                    .setIcon(isInfo ? android.R.drawable.ic_dialog_info : android.R.drawable.ic_dialog_alert);
            if (secondActionText != null) {
                // The neutral button is added only when its text is given; a null secondAction
                // makes the button run nothing.
                builder.setNeutralButton(secondActionText, new LoginRetryClickListener(secondAction));
            }
            if (titleRes > -1) {
                builder.setTitle(titleRes);
            }
            dialog = builder.show();
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // Starts from the shown window's current attributes and changes only the size, making
            // the dialog as wide as its window.
            params.copyFrom(dialog.getWindow().getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(params);
        } catch (Exception ex) {
            logException(ex);
        }
    }
    // endregion

    // region logging
    public static void log(Object message, String type) {
        // Without debug mode nothing is recorded and lastEntry stays unchanged.
        if (!DebugMenuController.debugMode) {
            return;
        }
        Boolean enabled = logEnabled.get(type);
        if (Boolean.FALSE.equals(enabled)) {
            return;
        }
        // blankLineBefore is false only when this message and the previous one are both Strings, so
        // consecutive String entries are written without a blank line between them.
        boolean blankLineBefore = true;
        if (message instanceof String && lastEntry != null) {
            blankLineBefore = !message.getClass().equals(lastEntry.getClass());
        }
        // lastEntry is updated before the write is queued, so the next call compares against this
        // message even if the write has not run yet.
        lastEntry = message;
        LogFileError logFileError = new LogFileError(message, blankLineBefore);
        if (EventBusHelper.hasSubscribers(LogFileError.class)) {
            EventBusHelper.post(logFileError);
        }
        // The write runs on the executor thread; log returns without waiting for it.
        executor.execute(new DispatchTask(message, blankLineBefore, 2));
    }
// endregion
}
