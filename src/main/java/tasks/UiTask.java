/*
 * Bundles a kind code, the target screen and one ApiCallLog; run passes the log's endpoint and
 * result to the screen, and any kind other than 1 is ignored.
 */
package tasks;

import app.holder.ApiCallLog;
import app.ui.BaseActivity;

/**
 * Runs on the UI thread for BaseActivity. Kind 1 hands a web-service result to the screen's
 * onApiResult.
 */
public final class UiTask implements Runnable {
    public final int kind;
    public final BaseActivity activity;
    public final ApiCallLog apiCallLog;

    public UiTask(int kind, BaseActivity activity, ApiCallLog apiCallLog) {
        this.kind = kind;
        this.activity = activity;
        this.apiCallLog = apiCallLog;
    }

    @Override
    public final void run() {
        if (this.kind == 1) {
            this.activity.onApiResult(this.apiCallLog.endpoint, this.apiCallLog.result);
        }
    }
}
