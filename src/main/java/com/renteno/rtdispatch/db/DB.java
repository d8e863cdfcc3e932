/*
 * Lazily opens one writable database and one DaoSession, both guarded by the enum's monitor, so
 * concurrent first calls build them only once. getSession builds the session on demand, and
 * renewSession swaps it for a fresh one over the same database. OpenHelper creates the driver and
 * vehicle tables when the database file is new.
 */
package com.renteno.rtdispatch.db;

import android.content.Context;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

import app.core.MainApplication;

/**
 * The app's SQLite database, opened on the application context at first use, and the current
 * DaoSession over it.
 */
public enum DB {
    DEFAULT;

    public static final String NAME = "rtdispatch.db";
    /**
     * Given to the open helper. SQLiteOpenHelper compares it with the stored version to decide
     * between onCreate and onUpgrade.
     */
    public static final int SCHEMA_VERSION = 1;

    private Database db;
    private DaoSession session;

    public synchronized Database getDb() {
        if (db == null) {
            // Uses MainApplication.instance as the context, so the application must already be
            // created.
            db = new OpenHelper(MainApplication.instance, NAME).getWritableDb();
        }
        return db;
    }

    public synchronized DaoSession getSession() {
        if (session == null) {
            renewSession();
        }
        return session;
    }

    /** Replaces the session, so no entity cached before (e.g. of a dropped table) is handed out. */
    public synchronized void renewSession() {
        // Calls getDb, so renewing before any other use also opens the database. The Session
        // identity scope gives this session its own entity cache.
        session = new DaoSession(getDb(), IdentityScopeType.Session);
    }

    /**
     * Creates the tables that App.onCreate does not create; the others are created there at every
     * start.
     */
    static class OpenHelper extends DatabaseOpenHelper {

        OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // The true argument adds IF NOT EXISTS, so running this against existing tables does
            // not fail.
            DriverInfoDao.createTable(db, true);
            VehicleInfoDao.createTable(db, true);
        }
    }
}
