/*
 * Maps VehicleInfo objects to and from the VEHICLE_INFO table through greenDAO's AbstractDao.
 * Static methods create and drop the table, bindValues copies an entity into a prepared insert or
 * update statement, and readEntity builds or refills an entity from a cursor row. The key type is
 * Void and every key method returns null or false, so the DAO has no primary key to look rows up
 * by; the ID column is a plain NOT NULL integer. Column order is shared by Properties, the CREATE
 * TABLE text, the bind indexes and the cursor offsets, and all four must change together.
 */
package com.renteno.rtdispatch.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class VehicleInfoDao extends AbstractDao<VehicleInfo, Void> {

    public static final String TABLENAME = "VEHICLE_INFO";

    /**
     * Properties of entity VehicleInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 5 give each column's position: bind indexes are the ordinal plus one, and
         * cursor reads use offset plus the ordinal.
         */
        public final static Property Id = new Property(0, int.class, "Id", false, "ID");
        public final static Property VehicleType = new Property(1, String.class, "VehicleType", false, "VEHICLE_TYPE");
        public final static Property Category = new Property(2, String.class, "Category", false, "CATEGORY");
        public final static Property ParticipatingType = new Property(3, String.class, "ParticipatingType", false, "PARTICIPATING_TYPE");
        public final static Property Code = new Property(4, String.class, "Code", false, "CODE");
        public final static Property DeviceIMEI = new Property(5, String.class, "DeviceIMEI", false, "DEVICE_IMEI");
    }


    public VehicleInfoDao(DaoConfig config) {
        super(config);
    }
    
    public VehicleInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left as it is, so a repeated call does not
        // fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"VEHICLE_INFO\" (" + //
                "\"ID\" INTEGER NOT NULL ," + // 0: Id
                "\"VEHICLE_TYPE\" TEXT," + // 1: VehicleType
                "\"CATEGORY\" TEXT," + // 2: Category
                "\"PARTICIPATING_TYPE\" TEXT," + // 3: ParticipatingType
                "\"CODE\" TEXT," + // 4: Code
                "\"DEVICE_IMEI\" TEXT);"); // 5: DeviceIMEI
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VEHICLE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, VehicleInfo entity) {
        // A prepared statement can be reused, so clearing first resets every parameter to NULL;
        // each skipped bind below then stores NULL instead of the previous entity's value.
        stmt.clearBindings();
        // Id is bound every time, matching the NOT NULL column.
        stmt.bindLong(1, entity.getId());
        
        String VehicleType = entity.getVehicleType();
        if (VehicleType != null) {
            stmt.bindString(2, VehicleType);
        }
 
        String Category = entity.getCategory();
        if (Category != null) {
            stmt.bindString(3, Category);
        }
 
        String ParticipatingType = entity.getParticipatingType();
        if (ParticipatingType != null) {
            stmt.bindString(4, ParticipatingType);
        }
 
        String Code = entity.getCode();
        if (Code != null) {
            stmt.bindString(5, Code);
        }
 
        String DeviceIMEI = entity.getDeviceIMEI();
        if (DeviceIMEI != null) {
            stmt.bindString(6, DeviceIMEI);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, VehicleInfo entity) {
        // Same binding as the DatabaseStatement overload above; the two must stay in step.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        
        String VehicleType = entity.getVehicleType();
        if (VehicleType != null) {
            stmt.bindString(2, VehicleType);
        }
 
        String Category = entity.getCategory();
        if (Category != null) {
            stmt.bindString(3, Category);
        }
 
        String ParticipatingType = entity.getParticipatingType();
        if (ParticipatingType != null) {
            stmt.bindString(4, ParticipatingType);
        }
 
        String Code = entity.getCode();
        if (Code != null) {
            stmt.bindString(5, Code);
        }
 
        String DeviceIMEI = entity.getDeviceIMEI();
        if (DeviceIMEI != null) {
            stmt.bindString(6, DeviceIMEI);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // VehicleInfo has no key column, so no key is read from the cursor.
        return null;
    }    

    @Override
    public VehicleInfo readEntity(Cursor cursor, int offset) {
        // Id is read without an isNull check because its column is NOT NULL, while the string
        // columns map SQL NULL back to null; for offset 0, DEVICE_IMEI is column 5.
        VehicleInfo entity = new VehicleInfo( //
            cursor.getInt(offset + 0), // Id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // VehicleType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Category
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // ParticipatingType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // Code
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // DeviceIMEI
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, VehicleInfo entity, int offset) {
        // Overwrites every field of an existing object, in the same column order as the
        // constructor call above.
        entity.setId(cursor.getInt(offset + 0));
        entity.setVehicleType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCategory(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setParticipatingType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDeviceIMEI(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    @Override
    public final Void updateKeyAfterInsert(VehicleInfo entity, long rowId) {
        // There is no key, so the row id SQLite assigned on insert is not stored on the entity.
        return null;
    }
    
    @Override
    public Void getKey(VehicleInfo entity) {
        return null;
    }

    @Override
    public boolean hasKey(VehicleInfo entity) {
        // Always false, so the DAO never treats a VehicleInfo as already keyed.
        return false;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
