/*
 * Maps ZoneInfo objects to the ZONE_INFO table with greenDAO's AbstractDao, using the Long _id
 * column as key. Inserts and updates go through bindValues, which writes the 16 fields into a
 * prepared statement. Reads go through readKey and the two readEntity methods, which take the same
 * 16 columns from a cursor, starting at an offset. When a session is given, attachEntity passes it
 * to each entity the DAO attaches, so that entity's lazy relation lists and forwarding methods
 * work. Column order is shared by Properties, the CREATE TABLE text, the bind indexes and the
 * cursor offsets, and all must change together.
 */
package com.renteno.rtdispatch.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class ZoneInfoDao extends AbstractDao<ZoneInfo, Long> {

    public static final String TABLENAME = "ZONE_INFO";

    /**
     * Properties of entity ZoneInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id has the primary-key flag set to true, and its column is named _id; ordinals 0 to
         * 15 equal the cursor offsets, and bind indexes are one higher.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Code = new Property(1, String.class, "code", false, "CODE");
        public final static Property Shape = new Property(2, String.class, "shape", false, "SHAPE");
        /**
         * The int properties map to NOT NULL columns and are always bound; the String properties
         * are nullable.
         */
        public final static Property Radius_metters = new Property(3, int.class, "radius_metters", false, "RADIUS_METTERS");
        public final static Property Zone_type = new Property(4, String.class, "zone_type", false, "ZONE_TYPE");
        public final static Property Entrance_to = new Property(5, String.class, "entrance_to", false, "ENTRANCE_TO");
        public final static Property Scan_interval = new Property(6, int.class, "scan_interval", false, "SCAN_INTERVAL");
        public final static Property Gates = new Property(7, String.class, "gates", false, "GATES");
        public final static Property Exit_gate_zone = new Property(8, String.class, "exit_gate_zone", false, "EXIT_GATE_ZONE");
        public final static Property Margin_zone = new Property(9, String.class, "margin_zone", false, "MARGIN_ZONE");
        public final static Property Action_type = new Property(10, String.class, "action_type", false, "ACTION_TYPE");
        public final static Property Action_string = new Property(11, String.class, "action_string", false, "ACTION_STRING");
        public final static Property Order = new Property(12, String.class, "order", false, "ORDER");
        public final static Property Location_service_lower_bound_msec = new Property(13, int.class, "location_service_lower_bound_msec", false, "LOCATION_SERVICE_LOWER_BOUND_MSEC");
        public final static Property Location_service_upper_bound_msec = new Property(14, int.class, "location_service_upper_bound_msec", false, "LOCATION_SERVICE_UPPER_BOUND_MSEC");
        public final static Property Location_service_min_movement_meter = new Property(15, int.class, "location_service_min_movement_meter", false, "LOCATION_SERVICE_MIN_MOVEMENT_METER");
    }

    /**
     * Stays null when the one-argument constructor is used; attachEntity then leaves each entity
     * it handles without a session.
     */
    private DaoSession daoSession;


    public ZoneInfoDao(DaoConfig config) {
        super(config);
    }
    
    public ZoneInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ZONE_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CODE\" TEXT," + // 1: code
                "\"SHAPE\" TEXT," + // 2: shape
                "\"RADIUS_METTERS\" INTEGER NOT NULL ," + // 3: radius_metters
                "\"ZONE_TYPE\" TEXT," + // 4: zone_type
                "\"ENTRANCE_TO\" TEXT," + // 5: entrance_to
                "\"SCAN_INTERVAL\" INTEGER NOT NULL ," + // 6: scan_interval
                "\"GATES\" TEXT," + // 7: gates
                "\"EXIT_GATE_ZONE\" TEXT," + // 8: exit_gate_zone
                "\"MARGIN_ZONE\" TEXT," + // 9: margin_zone
                "\"ACTION_TYPE\" TEXT," + // 10: action_type
                "\"ACTION_STRING\" TEXT," + // 11: action_string
                "\"ORDER\" TEXT," + // 12: order
                "\"LOCATION_SERVICE_LOWER_BOUND_MSEC\" INTEGER NOT NULL ," + // 13: location_service_lower_bound_msec
                "\"LOCATION_SERVICE_UPPER_BOUND_MSEC\" INTEGER NOT NULL ," + // 14: location_service_upper_bound_msec
                "\"LOCATION_SERVICE_MIN_MOVEMENT_METER\" INTEGER NOT NULL );"); // 15: location_service_min_movement_meter
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ZONE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, ZoneInfo entity) {
        // Clearing resets every parameter to NULL, so each null field below is left unbound and
        // stored as NULL rather than keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so SQLite assigns the row id and updateKeyAfterInsert copies it
        // back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(2, code);
        }
 
        String shape = entity.getShape();
        if (shape != null) {
            stmt.bindString(3, shape);
        }
        // Primitive ints cannot be null and are always bound, matching the NOT NULL columns.
        stmt.bindLong(4, entity.getRadius_metters());
 
        String zone_type = entity.getZone_type();
        if (zone_type != null) {
            stmt.bindString(5, zone_type);
        }
 
        String entrance_to = entity.getEntrance_to();
        if (entrance_to != null) {
            stmt.bindString(6, entrance_to);
        }
        stmt.bindLong(7, entity.getScan_interval());
 
        String gates = entity.getGates();
        if (gates != null) {
            stmt.bindString(8, gates);
        }
 
        String exit_gate_zone = entity.getExit_gate_zone();
        if (exit_gate_zone != null) {
            stmt.bindString(9, exit_gate_zone);
        }
 
        String margin_zone = entity.getMargin_zone();
        if (margin_zone != null) {
            stmt.bindString(10, margin_zone);
        }
 
        String action_type = entity.getAction_type();
        if (action_type != null) {
            stmt.bindString(11, action_type);
        }
 
        String action_string = entity.getAction_string();
        if (action_string != null) {
            stmt.bindString(12, action_string);
        }
 
        String order = entity.getOrder();
        if (order != null) {
            stmt.bindString(13, order);
        }
        // Indexes 14 to 16 carry ordinals 13 to 15; for example,
        // location_service_min_movement_meter is ordinal 15 and bind index 16.
        stmt.bindLong(14, entity.getLocation_service_lower_bound_msec());
        stmt.bindLong(15, entity.getLocation_service_upper_bound_msec());
        stmt.bindLong(16, entity.getLocation_service_min_movement_meter());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, ZoneInfo entity) {
        // Same binding as the DatabaseStatement overload above; the two must stay identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(2, code);
        }
 
        String shape = entity.getShape();
        if (shape != null) {
            stmt.bindString(3, shape);
        }
        stmt.bindLong(4, entity.getRadius_metters());
 
        String zone_type = entity.getZone_type();
        if (zone_type != null) {
            stmt.bindString(5, zone_type);
        }
 
        String entrance_to = entity.getEntrance_to();
        if (entrance_to != null) {
            stmt.bindString(6, entrance_to);
        }
        stmt.bindLong(7, entity.getScan_interval());
 
        String gates = entity.getGates();
        if (gates != null) {
            stmt.bindString(8, gates);
        }
 
        String exit_gate_zone = entity.getExit_gate_zone();
        if (exit_gate_zone != null) {
            stmt.bindString(9, exit_gate_zone);
        }
 
        String margin_zone = entity.getMargin_zone();
        if (margin_zone != null) {
            stmt.bindString(10, margin_zone);
        }
 
        String action_type = entity.getAction_type();
        if (action_type != null) {
            stmt.bindString(11, action_type);
        }
 
        String action_string = entity.getAction_string();
        if (action_string != null) {
            stmt.bindString(12, action_string);
        }
 
        String order = entity.getOrder();
        if (order != null) {
            stmt.bindString(13, order);
        }
        stmt.bindLong(14, entity.getLocation_service_lower_bound_msec());
        stmt.bindLong(15, entity.getLocation_service_upper_bound_msec());
        stmt.bindLong(16, entity.getLocation_service_min_movement_meter());
    }

    @Override
    public final void attachEntity(ZoneInfo entity) {
        // Attaches through the base class first, then gives the entity the session so getPoints,
        // getMaclocation, delete, update and refresh can reach their DAOs.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset 0 relative to the row start is the _id column, and NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ZoneInfo readEntity(Cursor cursor, int offset) {
        // Builds a new entity with the 16-argument constructor, which stores order without calling
        // setOrder, so orderNo of the new object is 0 until setOrder runs.
        ZoneInfo entity = new ZoneInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // code
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // shape
            cursor.getInt(offset + 3), // radius_metters
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // zone_type
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // entrance_to
            cursor.getInt(offset + 6), // scan_interval
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // gates
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // exit_gate_zone
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // margin_zone
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // action_type
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // action_string
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // order
            cursor.getInt(offset + 13), // location_service_lower_bound_msec
            cursor.getInt(offset + 14), // location_service_upper_bound_msec
            cursor.getInt(offset + 15) // location_service_min_movement_meter
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ZoneInfo entity, int offset) {
        // Overwrites the mapped fields of an existing entity; points, maclocation and the session
        // are left as they are.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setShape(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRadius_metters(cursor.getInt(offset + 3));
        entity.setZone_type(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEntrance_to(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setScan_interval(cursor.getInt(offset + 6));
        entity.setGates(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setExit_gate_zone(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMargin_zone(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAction_type(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setAction_string(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        // Going through setOrder here recomputes orderNo; for example, ORDER text "12" gives
        // orderNo 12.
        entity.setOrder(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setLocation_service_lower_bound_msec(cursor.getInt(offset + 13));
        entity.setLocation_service_upper_bound_msec(cursor.getInt(offset + 14));
        entity.setLocation_service_min_movement_meter(cursor.getInt(offset + 15));
     }
    
    @Override
    public final Long updateKeyAfterInsert(ZoneInfo entity, long rowId) {
        // Copies the row id SQLite assigned back onto the entity; an insert with a null id into an
        // empty table gets row id 1, so getId then returns 1.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ZoneInfo entity) {
        // Null-safe: a null entity has no key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ZoneInfo entity) {
        // A null id means the entity has not been given a row id yet.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true lets the base class reuse existing objects through the in-place
        // readEntity above.
        return true;
    }
    
}
