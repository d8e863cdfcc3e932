/*
 * Shows nothing: it reads the launching intent and resets MainApplication's exiting and paused
 * flags for launcher starts. It then either shuts the app down or posts a log event naming who
 * started it, and finishes itself.
 */
package com.galravan.lib.mobile.agiledroid;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import app.ui.BaseActivity;
import app.core.ForceExitTask;
import app.core.MainApplication;
import app.events.EventBusHelper;
import app.update.MiscUtils;

public class MainEmptyActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            String user = "sys";
            Intent intent = getIntent();
            boolean exit;
            // A null intent resets the flags like a launcher start but keeps the user as "sys".
            if (intent == null) {
                MainApplication.exiting = false;
                MainApplication.paused = false;
                exit = false;
            } else {
                exit = intent.getBooleanExtra("exitApp", false);
                if (intent.getAction() != null
                        && intent.getAction().equalsIgnoreCase("android.intent.action.MAIN")
                        && intent.getCategories() != null
                        && intent.getCategories().contains("android.intent.category.LAUNCHER")) {
                    MainApplication.exiting = false;
                    MainApplication.paused = false;
                    user = "user";
                } else {
                    // Intents other than a launcher start name the user through the "user" extra,
                    // falling back to "sys".
                    user = intent.getStringExtra("user");
                    if (user == null) user = "sys";
                }
            }

            boolean forced = false;
            if (exit) {
                try {
                    finishAffinity();
                    // ForceExitTask runs 500 ms after the task's activities are finished. The
                    // return then skips finish(), since finishAffinity already finished this
                    // activity. If finishAffinity throws, forced stays false and finish() runs
                    // instead.
                    new Handler().postDelayed(new ForceExitTask(), 500);
                    forced = true;
                } catch (Exception e) {
                    MiscUtils.logException(e);
                }
                if (forced) {
                    return;
                }
            } else if (!MainApplication.paused) {
                EventBusHelper.postLogEvent(this, user);
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
