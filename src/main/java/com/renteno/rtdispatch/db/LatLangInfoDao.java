/*
 * Maps LatLangInfo objects to rows of the LAT_LANG_INFO table for greenDAO and back. The static
 * createTable and dropTable manage the schema, the bindValues pair writes an entity into an insert
 * or update statement, and the readEntity pair and readKey rebuild objects from a cursor. Each row
 * is tied to a zone through ZONE_INFO_ID, and _queryZoneInfo_Points fetches every row for one zone
 * id through a query built once and cached. Column positions are shared by Properties, the CREATE
 * TABLE text, the bind indices and the cursor offsets, so they must change together.
 */
package com.renteno.rtdispatch.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.Database;

import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LAT_LANG_INFO".
*/
public class LatLangInfoDao extends AbstractDao<LatLangInfo, Long> {

    public static final String TABLENAME = "LAT_LANG_INFO";

    /**
     * Properties of entity LatLangInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key. Its bind index is 1 and its cursor column is offset + 0,
         * following the ordinal-plus-one rule every column here uses.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * A primitive long, so the column is NOT NULL and bindValues binds it unconditionally.
         */
        public final static Property ZoneInfoId = new Property(1, long.class, "zoneInfoId", false, "ZONE_INFO_ID");
        public final static Property Lat = new Property(2, Double.class, "lat", false, "LAT");
        public final static Property Lng = new Property(3, Double.class, "lng", false, "LNG");
    }

    /**
     * Built lazily by _queryZoneInfo_Points and reused on later calls, with creation guarded by
     * synchronizing on this DAO.
     */
    private Query<LatLangInfo> zoneInfo_PointsQuery;

    public LatLangInfoDao(DaoConfig config) {
        super(config);
    }

    public LatLangInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Without AUTOINCREMENT, SQLite picks an _id when none is bound, usually one more than the
        // largest present, so the id of a deleted top row can be handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"LAT_LANG_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ZONE_INFO_ID\" INTEGER NOT NULL ," + // 1: zoneInfoId
                "\"LAT\" REAL," + // 2: lat
                "\"LNG\" REAL);"); // 3: lng
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LAT_LANG_INFO\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, LatLangInfo entity) {
        // clearBindings resets every parameter to NULL, so a null id, lat or lng skipped below is
        // stored as NULL rather than keeping a value from the previous entity bound to this
        // statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL so SQLite assigns the row id, which
            // updateKeyAfterInsert then copies into the entity.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getZoneInfoId());
 
        Double lat = entity.getLat();
        if (lat != null) {
            stmt.bindDouble(3, lat);
        }
 
        Double lng = entity.getLng();
        if (lng != null) {
            stmt.bindDouble(4, lng);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, LatLangInfo entity) {
        // Same binding as the DatabaseStatement overload but for Android's SQLiteStatement; the
        // two must stay in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getZoneInfoId());
 
        Double lat = entity.getLat();
        if (lat != null) {
            stmt.bindDouble(3, lat);
        }
 
        Double lng = entity.getLng();
        if (lng != null) {
            stmt.bindDouble(4, lng);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public LatLangInfo readEntity(Cursor cursor, int offset) {
        LatLangInfo entity = new LatLangInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // zoneInfoId
            cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2), // lat
            cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3) // lng
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LatLangInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // No isNull check, because the column is NOT NULL.
        entity.setZoneInfoId(cursor.getLong(offset + 1));
        entity.setLat(cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2));
        entity.setLng(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
     }
    
    @Override
    public final Long updateKeyAfterInsert(LatLangInfo entity, long rowId) {
        // Writes the SQLite row id back so the entity can later be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(LatLangInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LatLangInfo entity) {
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "points" to-many relationship of ZoneInfo. */
    public List<LatLangInfo> _queryZoneInfo_Points(long zoneInfoId) {
        // Only construction is synchronized, so two threads racing on the first call still end up
        // sharing a single query.
        synchronized (this) {
            if (zoneInfo_PointsQuery == null) {
                QueryBuilder<LatLangInfo> queryBuilder = queryBuilder();
                // eq(null) only reserves a parameter slot; the real zone id is set on each call at
                // index 0, the first and only condition.
                queryBuilder.where(Properties.ZoneInfoId.eq(null));
                zoneInfo_PointsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread hands this thread its own copy, so setParameter here cannot change the
        // value another thread is querying with. For zoneInfoId 7 the list holds every row whose
        // ZONE_INFO_ID is 7, and it is empty if there are none.
        Query<LatLangInfo> query = zoneInfo_PointsQuery.forCurrentThread();
        query.setParameter(0, zoneInfoId);
        return query.list();
    }

}
