/*
 * Application subclass that prepares local storage, settings and long-lived controllers when the
 * process starts. onCreate makes sure the greenDAO tables exist, rebuilding the zone, coordinate
 * and MAC tables from scratch, and renews the DB session. It then builds the sign-in, location,
 * web-service, boundary and main controllers and registers the main controller's shutdown
 * receiver. createPreferences wires preference keys from string resources into the shared
 * PreferenceSettings and loads the active server; createConfig and createServiceEngine supply the
 * config object and the overlay controller for a service.
 */
package com.renteno.rtdispatch.core;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import app.api.OverlayController;
import app.core.AppConfig;
import app.core.MainApplication;
import app.core.OverlayListener;
import app.core.PermissionUtils;
import settings.SettingsProvider;
import startup.Bootstrap;
import app.support.Logger;
import app.support.PreferenceSettings;
import app.ui2.AlivenessMonitor;
import app.ui2.BoundaryChecker;
import app.ui2.MainController;
import app.ui2.SignInRetryManager;

import com.renteno.rtdispatch.R;
import com.renteno.rtdispatch.db.DB;
import com.renteno.rtdispatch.db.LatLangInfoDao;
import com.renteno.rtdispatch.db.LocationLogDao;
import com.renteno.rtdispatch.db.MacInfoDao;
import com.renteno.rtdispatch.db.MessageInfoDao;
import com.renteno.rtdispatch.db.MessageStateDao;
import com.renteno.rtdispatch.db.ZoneInfoDao;

import org.greenrobot.greendao.database.Database;

import java.util.HashMap;

public class App extends MainApplication {

    public SignInRetryManager signInRetryManager;
    public MainController mainController;
    public BoundaryChecker boundaryChecker;
    public LocationService locationService;
    public WebServices webServices;

    public App() {
    }

    @Override
    public final SettingsProvider createPreferences() {
        PreferenceSettings settings = PreferenceSettings.instance;
        try {
            settings.sendPositionKey = instance.getResources().getString(R.string.settings_vibrate_key);
            settings.updateIntervalKey = instance.getResources().getString(R.string.settings_volume_key);
            // PreferenceSettings registers itself as the listener, so later preference edits reach
            // the same shared instance.
            settings.preferences.registerOnSharedPreferenceChangeListener(settings);
            settings.preferences.getBoolean(settings.sendPositionKey, true);
            try {
                // A non-numeric stored interval is only logged; the parsed value is not kept.
                Integer.valueOf(settings.preferences.getString(settings.updateIntervalKey, "100"));
            } catch (Exception e) {
                Log.d("Settings", e.toString());
            }
            // The server index defaults to 2 when none is stored; reloadServerUrls runs after it
            // so the URLs follow that index.
            settings.activeServer = settings.preferences.getInt("activeServer", 2);
            settings.reloadServerUrls();
        } catch (Exception e) {
            Log.d("Settings", e.toString());
        }
        // Returned even if setup failed partway, with whatever fields were set by then.
        return settings;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        try {
            Database db = DB.DEFAULT.getDb();
            // Passing true keeps existing message, message-state and location-log tables and their
            // rows, while the zone, coordinate and MAC tables below are dropped and recreated
            // empty on every start.
            MessageInfoDao.createTable(db, true);
            MessageStateDao.createTable(db, true);
            LocationLogDao.createTable(db, true);
            ZoneInfoDao.dropTable(db, true);
            ZoneInfoDao.createTable(db, true);
            LatLangInfoDao.dropTable(db, true);
            LatLangInfoDao.createTable(db, true);
            MacInfoDao.dropTable(db, true);
            MacInfoDao.createTable(db, true);
            // The session is renewed after the schema changes so that later DAO access works on
            // the recreated tables.
            DB.DEFAULT.renewSession();
        } catch (Exception e) {
            try {
                Logger.logException(e);
            } catch (Exception innerException) {
                innerException.printStackTrace();
                // onCreate stops here only when logging the storage failure itself throws;
                // otherwise the controllers are still built.
                return;
            }
        }

        try {
            PermissionUtils.setEnglishLocale();
            HashMap messageIds = Logger.messageIds;
            signInRetryManager = new SignInRetryManager();
            // The Bootstrap and AlivenessMonitor instances are not stored in any field of App.
            new Bootstrap();
            new AlivenessMonitor();
            locationService = new LocationService();
            webServices = new WebServices();
            (boundaryChecker = new BoundaryChecker()).loadBoundary();
            mainController = new MainController();
            // Reports a graceful reboot or power-off (see ShutdownReceiver) while the app runs.
            IntentFilter shutdownFilter = new IntentFilter(Intent.ACTION_SHUTDOWN);
            // Adds a non-standard power-off action to the framework's shutdown and reboot actions
            // so the same receiver handles all three.
            shutdownFilter.addAction("android.intent.action.QUICKBOOT_POWEROFF");
            shutdownFilter.addAction(Intent.ACTION_REBOOT);
            registerReceiver(mainController.shutdownReceiver, shutdownFilter);
        } catch (Exception ex) {
            // A failure here leaves every controller after the failing step null for the rest of
            // the process.
            ex.printStackTrace();
        }
    }

    @Override
    public final AppConfig createConfig() {
        return new app.support.AppConfig();
    }

    @Override
    public final OverlayListener createServiceEngine(Service service) {
        return new OverlayController(service);
    }

    /**
     * The user double-tapped the floating overlay, which hides it: the app comes to the front.
     */
    public final void onOverlayDismissed() {
        // Called when the floating overlay is dismissed and delegates to restartToMain to bring
        // the app forward.
        restartToMain();
    }

}
