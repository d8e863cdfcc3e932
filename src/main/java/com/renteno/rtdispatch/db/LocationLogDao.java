/*
 * Maps LocationLog objects to the LOCATION_LOG table for greenDAO. The four primitive measurement
 * columns come first, the key sits at position 4, and the nullable text and coordinate columns
 * follow. createTable and dropTable manage the schema, and bindValues writes an entity into a
 * statement using position + 1 as the parameter index. readEntity and readKey read back at offset
 * + position, and updateKeyAfterInsert stores the generated id. The Properties ordinals, CREATE
 * TABLE text, bind indices, cursor offsets and the LocationLog constructor argument order must all
 * change together.
 */
package com.renteno.rtdispatch.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.Database;

import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LOCATION_LOG".
*/
public class LocationLogDao extends AbstractDao<LocationLog, Long> {

    public static final String TABLENAME = "LOCATION_LOG";

    /**
     * Properties of entity LocationLog.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The primitive float and int fields take ordinals 0 to 3. Their columns are NOT NULL
         * because a primitive has no null to store.
         */
        public final static Property Accuracy = new Property(0, float.class, "accuracy", false, "ACCURACY");
        public final static Property Speed = new Property(1, float.class, "speed", false, "SPEED");
        public final static Property SpeedAccuracy = new Property(2, float.class, "speedAccuracy", false, "SPEED_ACCURACY");
        public final static Property Satellites = new Property(3, int.class, "satellites", false, "SATELLITES");
        /**
         * The key is at ordinal 4, not 0, so its parameter index is 5 and readKey reads offset +
         * 4.
         */
        public final static Property Id = new Property(4, Long.class, "id", true, "_id");
        public final static Property Zonecode = new Property(5, String.class, "zonecode", false, "ZONECODE");
        public final static Property Issued = new Property(6, String.class, "issued", false, "ISSUED");
        public final static Property Latitude = new Property(7, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(8, Double.class, "longitude", false, "LONGITUDE");
        public final static Property ResultCode = new Property(9, String.class, "resultCode", false, "RESULT_CODE");
        public final static Property Result = new Property(10, String.class, "result", false, "RESULT");
        public final static Property CallUTC = new Property(11, String.class, "callUTC", false, "CALL_UTC");
        public final static Property ResponseUTC = new Property(12, String.class, "responseUTC", false, "RESPONSE_UTC");
        public final static Property EndTaskUtc = new Property(13, String.class, "endTaskUtc", false, "END_TASK_UTC");
        public final static Property TokenValidity = new Property(14, String.class, "tokenValidity", false, "TOKEN_VALIDITY");
        /**
         * Ordinal 15 is the last column, so its bind index is 16 and its cursor column is offset +
         * 15.
         */
        public final static Property CallTimeout = new Property(15, String.class, "callTimeout", false, "CALL_TIMEOUT");
    }


    public LocationLogDao(DaoConfig config) {
        super(config);
    }

    public LocationLogDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this against a schema that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT stops SQLite from reusing any _id, even one from a deleted row. Primitive
        // fields get NOT NULL columns; every other column allows NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCATION_LOG\" (" + //
                "\"ACCURACY\" REAL NOT NULL ," + // 0: accuracy
                "\"SPEED\" REAL NOT NULL ," + // 1: speed
                "\"SPEED_ACCURACY\" REAL NOT NULL ," + // 2: speedAccuracy
                "\"SATELLITES\" INTEGER NOT NULL ," + // 3: satellites
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 4: id
                "\"ZONECODE\" TEXT," + // 5: zonecode
                "\"ISSUED\" TEXT," + // 6: issued
                "\"LATITUDE\" REAL," + // 7: latitude
                "\"LONGITUDE\" REAL," + // 8: longitude
                "\"RESULT_CODE\" TEXT," + // 9: resultCode
                "\"RESULT\" TEXT," + // 10: result
                "\"CALL_UTC\" TEXT," + // 11: callUTC
                "\"RESPONSE_UTC\" TEXT," + // 12: responseUTC
                "\"END_TASK_UTC\" TEXT," + // 13: endTaskUtc
                "\"TOKEN_VALIDITY\" TEXT," + // 14: tokenValidity
                "\"CALL_TIMEOUT\" TEXT);"); // 15: callTimeout
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is already gone does not raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCATION_LOG\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, LocationLog entity) {
        // Resets every parameter to NULL, so a null object field skipped below is stored as NULL
        // and nothing carries over from the previous entity bound to this statement.
        stmt.clearBindings();
        // Each float widens to double for bindDouble, so 3.5f is stored as 3.5.
        stmt.bindDouble(1, entity.getAccuracy());
        stmt.bindDouble(2, entity.getSpeed());
        stmt.bindDouble(3, entity.getSpeedAccuracy());
        // The int satellite count widens to long for bindLong.
        stmt.bindLong(4, entity.getSatellites());
 
        Long id = entity.getId();
        if (id != null) {
            // With no id, parameter 5 stays NULL and SQLite generates the key;
            // updateKeyAfterInsert copies it back into the entity.
            stmt.bindLong(5, id);
        }
 
        String zonecode = entity.getZonecode();
        if (zonecode != null) {
            // Strings are bound only when non-null; an empty string is stored as empty text, not
            // NULL.
            stmt.bindString(6, zonecode);
        }
 
        String issued = entity.getIssued();
        if (issued != null) {
            stmt.bindString(7, issued);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            // A log without a known position stores NULL in both coordinate columns, and
            // readEntity gives back null Doubles for them.
            stmt.bindDouble(8, latitude);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(9, longitude);
        }
 
        String resultCode = entity.getResultCode();
        if (resultCode != null) {
            // A record built by create holds "-" here until setSuccess or setError replaces it.
            stmt.bindString(10, resultCode);
        }
 
        String result = entity.getResult();
        if (result != null) {
            stmt.bindString(11, result);
        }
 
        String callUTC = entity.getCallUTC();
        if (callUTC != null) {
            stmt.bindString(12, callUTC);
        }
 
        String responseUTC = entity.getResponseUTC();
        if (responseUTC != null) {
            stmt.bindString(13, responseUTC);
        }
 
        String endTaskUtc = entity.getEndTaskUtc();
        if (endTaskUtc != null) {
            stmt.bindString(14, endTaskUtc);
        }
 
        String tokenValidity = entity.getTokenValidity();
        if (tokenValidity != null) {
            stmt.bindString(15, tokenValidity);
        }
 
        String callTimeout = entity.getCallTimeout();
        if (callTimeout != null) {
            // Parameter 16 is the last placeholder, matching ordinal 15 of CallTimeout.
            stmt.bindString(16, callTimeout);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, LocationLog entity) {
        // Same binding as the DatabaseStatement overload but for Android's SQLiteStatement; any
        // change to one must be made to the other.
        stmt.clearBindings();
        stmt.bindDouble(1, entity.getAccuracy());
        stmt.bindDouble(2, entity.getSpeed());
        stmt.bindDouble(3, entity.getSpeedAccuracy());
        stmt.bindLong(4, entity.getSatellites());
 
        Long id = entity.getId();
        if (id != null) {
            // As in the other overload, a missing id leaves the key for SQLite to generate.
            stmt.bindLong(5, id);
        }
 
        String zonecode = entity.getZonecode();
        if (zonecode != null) {
            stmt.bindString(6, zonecode);
        }
 
        String issued = entity.getIssued();
        if (issued != null) {
            stmt.bindString(7, issued);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(8, latitude);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(9, longitude);
        }
 
        String resultCode = entity.getResultCode();
        if (resultCode != null) {
            stmt.bindString(10, resultCode);
        }
 
        String result = entity.getResult();
        if (result != null) {
            stmt.bindString(11, result);
        }
 
        String callUTC = entity.getCallUTC();
        if (callUTC != null) {
            stmt.bindString(12, callUTC);
        }
 
        String responseUTC = entity.getResponseUTC();
        if (responseUTC != null) {
            stmt.bindString(13, responseUTC);
        }
 
        String endTaskUtc = entity.getEndTaskUtc();
        if (endTaskUtc != null) {
            stmt.bindString(14, endTaskUtc);
        }
 
        String tokenValidity = entity.getTokenValidity();
        if (tokenValidity != null) {
            stmt.bindString(15, tokenValidity);
        }
 
        String callTimeout = entity.getCallTimeout();
        if (callTimeout != null) {
            stmt.bindString(16, callTimeout);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset 4 because the key is the fifth column read; a NULL there gives a null key.
        return cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4);
    }    

    @Override
    public LocationLog readEntity(Cursor cursor, int offset) {
        // Arguments follow the LocationLog constructor order, which matches the column order, so
        // offset + n is column n. The four primitive columns are read without isNull checks
        // because they are NOT NULL.
        LocationLog entity = new LocationLog( //
            cursor.getFloat(offset + 0), // accuracy
            cursor.getFloat(offset + 1), // speed
            cursor.getFloat(offset + 2), // speedAccuracy
            cursor.getInt(offset + 3), // satellites
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // id
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // zonecode
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // issued
            cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7), // latitude
            cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8), // longitude
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // resultCode
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // result
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // callUTC
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // responseUTC
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // endTaskUtc
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // tokenValidity
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // callTimeout
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LocationLog entity, int offset) {
        // Refreshes an existing instance in place instead of allocating a new one, using the same
        // offsets as the constructor-based readEntity above.
        entity.setAccuracy(cursor.getFloat(offset + 0));
        entity.setSpeed(cursor.getFloat(offset + 1));
        entity.setSpeedAccuracy(cursor.getFloat(offset + 2));
        entity.setSatellites(cursor.getInt(offset + 3));
        // Only the key and the nullable columns need isNull checks; a NULL column becomes a null
        // field.
        entity.setId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setZonecode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIssued(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLatitude(cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7));
        entity.setLongitude(cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8));
        entity.setResultCode(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setResult(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCallUTC(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setResponseUTC(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setEndTaskUtc(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setTokenValidity(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setCallTimeout(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
     }
    
    @Override
    public final Long updateKeyAfterInsert(LocationLog entity, long rowId) {
        // Stores the SQLite row id in the entity so later updates and deletes find the row. With
        // AUTOINCREMENT this is the newly generated _id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(LocationLog entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LocationLog entity) {
        // Expects a non-null entity; a null id means the record has not been inserted or was built
        // without a key.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true lets greenDAO issue UPDATE statements for LocationLog entities.
        return true;
    }
    

}
