/*
 * Maps MacInfo objects to rows of the MAC_INFO table for greenDAO's AbstractDao. bindValues writes
 * an entity's fields into insert and update statements, readKey and readEntity rebuild them from
 * cursor columns, and updateKeyAfterInsert copies the new row id back into the object. Column
 * positions come from the Properties ordinals 0 to 3, so every bind slot is ordinal plus one and
 * every cursor read is offset plus ordinal. _queryZoneInfo_Maclocation lists the rows of one
 * ZONE_INFO_ID, building its query once and reusing it.
 */
package com.renteno.rtdispatch.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.Database;

import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MAC_INFO".
*/
public class MacInfoDao extends AbstractDao<MacInfo, Long> {

    public static final String TABLENAME = "MAC_INFO";

    /**
     * Properties of entity MacInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id maps to _id, the INTEGER PRIMARY KEY, so a null id lets SQLite assign the row id on
         * insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * A primitive long, so ZONE_INFO_ID is NOT NULL and always bound; an unset zoneInfoId is
         * stored as 0.
         */
        public final static Property ZoneInfoId = new Property(1, long.class, "zoneInfoId", false, "ZONE_INFO_ID");
        public final static Property Mac = new Property(2, String.class, "mac", false, "MAC");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
    }

    /**
     * Built lazily under the DAO's lock by _queryZoneInfo_Maclocation and shared afterwards; each
     * call takes its own per-thread copy.
     */
    private Query<MacInfo> zoneInfo_MaclocationQuery;

    public MacInfoDao(DaoConfig config) {
        super(config);
    }

    public MacInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MAC_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ZONE_INFO_ID\" INTEGER NOT NULL ," + // 1: zoneInfoId
                "\"MAC\" TEXT," + // 2: mac
                "\"NAME\" TEXT);"); // 3: name
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MAC_INFO\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, MacInfo entity) {
        // Bind slots keep values from the statement's previous use, so clearing them makes any
        // null field below go in as SQL NULL rather than a stale value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Slot 1 is _id; leaving it unbound on a null id inserts NULL, which SQLite replaces
            // with a new row id.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getZoneInfoId());
 
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(3, mac);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, MacInfo entity) {
        // Same slots and order as the DatabaseStatement overload; both must match the column order
        // in createTable.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getZoneInfoId());
 
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(3, mac);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, which is non-zero when the
        // row is read together with other tables; column offset+0 is _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MacInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow column order; zoneInfoId is read without a null check because its
        // column is NOT NULL.
        MacInfo entity = new MacInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // zoneInfoId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mac
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // name
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MacInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setZoneInfoId(cursor.getLong(offset + 1));
        entity.setMac(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    public final Long updateKeyAfterInsert(MacInfo entity, long rowId) {
        // rowId is the id SQLite returned for the insert; storing it makes hasKey true, so later
        // updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MacInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MacInfo entity) {
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "maclocation" to-many relationship of ZoneInfo. */
    public List<MacInfo> _queryZoneInfo_Maclocation(long zoneInfoId) {
        // The lock lets only one thread build the shared query, and the null check inside it stops
        // a second build.
        synchronized (this) {
            if (zoneInfo_MaclocationQuery == null) {
                QueryBuilder<MacInfo> queryBuilder = queryBuilder();
                // eq(null) leaves a placeholder parameter, filled for each call at index 0 below.
                queryBuilder.where(Properties.ZoneInfoId.eq(null));
                zoneInfo_MaclocationQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a Query owned by this thread, so setting its parameter can't race
        // with another caller. Example: zoneInfoId 7 lists every row whose ZONE_INFO_ID is 7, or
        // an empty list if there is none.
        Query<MacInfo> query = zoneInfo_MaclocationQuery.forCurrentThread();
        query.setParameter(0, zoneInfoId);
        return query.list();
    }

}
