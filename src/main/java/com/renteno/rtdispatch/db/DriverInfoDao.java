/*
 * Translates between DriverInfo objects and DRIVER_INFO rows for greenDAO. createTable and
 * dropTable manage the table, bindValues writes an entity into a prepared statement by column
 * position, and the readEntity methods rebuild one from a cursor at a column offset. The column
 * order is fixed by Properties (ADCN at 0, FIRST_NAME at 1) and must match across createTable,
 * bindValues and readEntity.
 */
package com.renteno.rtdispatch.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps DriverInfo rows with no primary key, like VehicleInfoDao: the key type is Void and every
 * key method returns null or false.
 */
public class DriverInfoDao extends AbstractDao<DriverInfo, Void> {

    public static final String TABLENAME = "DRIVER_INFO";

    /**
     * Properties of entity DriverInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The arguments are the ordinal (the cursor offset readEntity uses), the Java type, the
         * property name, whether it is the primary key (false for both), and the SQL column name.
         */
        public final static Property ADCN = new Property(0, String.class, "ADCN", false, "ADCN");
        public final static Property FirstName = new Property(1, String.class, "FirstName", false, "FIRST_NAME");
    }


    public DriverInfoDao(DaoConfig config) {
        super(config);
    }
    
    public DriverInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS "DRIVER_INFO"
        // (...), which is how DB.OpenHelper calls it.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DRIVER_INFO\" (" + //
                "\"ADCN\" TEXT," + // 0: ADCN
                "\"FIRST_NAME\" TEXT);"); // 1: FirstName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true this gives DROP TABLE IF EXISTS "DRIVER_INFO". Without it, dropping a
        // missing table makes SQLite raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DRIVER_INFO\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, DriverInfo entity) {
        // Clearing first matters because statements are reused: a null field skips its bind and
        // must leave NULL, not the previous entity's value. Bind positions are 1-based, one above
        // the Properties ordinals.
        stmt.clearBindings();
 
        String ADCN = entity.getADCN();
        if (ADCN != null) {
            stmt.bindString(1, ADCN);
        }
 
        String FirstName = entity.getFirstName();
        if (FirstName != null) {
            stmt.bindString(2, FirstName);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, DriverInfo entity) {
        stmt.clearBindings();
 
        String ADCN = entity.getADCN();
        if (ADCN != null) {
            stmt.bindString(1, ADCN);
        }
 
        String FirstName = entity.getFirstName();
        if (FirstName != null) {
            stmt.bindString(2, FirstName);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    @Override
    public DriverInfo readEntity(Cursor cursor, int offset) {
        DriverInfo entity = new DriverInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // ADCN
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // FirstName
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DriverInfo entity, int offset) {
        entity.setADCN(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setFirstName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    public final Void updateKeyAfterInsert(DriverInfo entity, long rowId) {
        return null;
    }
    
    @Override
    public Void getKey(DriverInfo entity) {
        return null;
    }

    @Override
    public boolean hasKey(DriverInfo entity) {
        return false;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
