/*
 * Holds one zone row: the persistent fields mirror the ZONE_INFO columns, while orderNo, points,
 * maclocation and the DAO references are extra state not stored in that table. orderNo is a number
 * derived from the order text by setOrder. The points and maclocation lists load lazily through
 * the DaoSession set by __setDaoSession, and delete, update and refresh forward to the ZoneInfoDao
 * from that same session; all of these throw DaoException while the entity is detached.
 */
package com.renteno.rtdispatch.db;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.DaoException;

public class ZoneInfo {

    /**
     * Boxed so that null can mean not yet inserted; ZoneInfoDao then lets SQLite assign the row
     * id.
     */
    private Long id;

    private String code;

    private String shape;

    private int radius_metters;

    private String zone_type;

    private String entrance_to;

    /** Used for active entity operations. */
    transient private ZoneInfoDao myDao;

    /**
     * Not a column; it is kept in step with order only through setOrder.
     */
    private transient int orderNo;

    /** Used to resolve relations */
    private transient DaoSession daoSession;
    /**
     * Both lists stay null until their first getter call or after a reset, and are then loaded by
     * this zone's id.
     */
    private List<LatLangInfo> points;
    private List<MacInfo> maclocation;

    private int scan_interval;

    private String gates;
    private String exit_gate_zone;

    private String margin_zone;

    private String action_type;

    private String action_string;

    private String order;

    private int location_service_lower_bound_msec;

    private int location_service_upper_bound_msec;

    private int location_service_min_movement_meter;

    public ZoneInfo() {
    }
    /**
     * Stores order directly rather than through setOrder, so orderNo keeps its default 0 here.
     */
    public ZoneInfo(Long id, String code, String shape, int radius_metters, String zone_type, String entrance_to, int scan_interval, String gates, String exit_gate_zone, String margin_zone, String action_type, String action_string, String order, int location_service_lower_bound_msec, int location_service_upper_bound_msec, int location_service_min_movement_meter) {
        this.id = id;
        this.code = code;
        this.shape = shape;
        this.radius_metters = radius_metters;
        this.zone_type = zone_type;
        this.entrance_to = entrance_to;
        this.scan_interval = scan_interval;
        this.gates = gates;
        this.exit_gate_zone = exit_gate_zone;
        this.margin_zone = margin_zone;
        this.action_type = action_type;
        this.action_string = action_string;
        this.order = order;
        this.location_service_lower_bound_msec = location_service_lower_bound_msec;
        this.location_service_upper_bound_msec = location_service_upper_bound_msec;
        this.location_service_min_movement_meter = location_service_min_movement_meter;
    }

    /**
     * Leaves scan_interval, the action fields and the three location_service values at 0 or null.
     * Order goes through setOrder, so orderNo is derived; for example, order "3" gives orderNo 3.
     */
    public ZoneInfo(Long id, String code, String shape, int radius_metters, String zone_type, String entrance_to, String gates, String exit_gate_zone, String margin_zone, String order) {
        this.id = id;
        this.code = code;
        this.shape = shape;
        this.radius_metters = radius_metters;
        this.zone_type = zone_type;
        this.entrance_to = entrance_to;
        this.gates = gates;
        this.exit_gate_zone = exit_gate_zone;
        this.margin_zone = margin_zone;
        setOrder(order);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, so the forwarding methods below throw rather than use
        // an earlier DAO.
        myDao = daoSession != null ? daoSession.getZoneInfoDao() : null;
    }

    public String getAction_string() {
        return action_string;
    }

    public String getAction_type() {
        return action_type;
    }

    public String getCode() {
        return code;
    }

    public String getEntrance_to() {
        return entrance_to;
    }

    public String getExit_gate_zone() {
        return exit_gate_zone;
    }

    public String getGates() {
        return gates;
    }

    public Long getId() {
        return id;
    }

    public int getLocation_service_lower_bound_msec() {
        return location_service_lower_bound_msec;
    }

    public int getLocation_service_min_movement_meter() {
        return location_service_min_movement_meter;
    }

    public int getLocation_service_upper_bound_msec() {
        return location_service_upper_bound_msec;
    }

    /* To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<MacInfo> getMaclocation() {
        if (maclocation == null) {
            final DaoSession daoSession = this.daoSession;
            // The query needs the session, so a detached entity with no cached list fails; once
            // loaded, the cached list is returned even after detaching.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock, so two threads may both query on first access.
            List<MacInfo> maclocationNew = daoSession.getMacInfoDao()._queryZoneInfo_Maclocation(id);
            // Re-checking under the lock keeps the first loaded list and drops any later one, so
            // all callers see the same instance; resetMaclocation uses the same lock.
            synchronized (this) {
                if(maclocation == null) {
                    maclocation = maclocationNew;
                }
            }
        }
        return maclocation;
    }

    public String getMargin_zone() {
        return margin_zone;
    }

    public String getOrder() {
        return order;
    }

    public int getOrderNo() {
        return orderNo;
    }

    /* To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<LatLangInfo> getPoints() {
        if (points == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Same lazy pattern as getMaclocation: the query runs outside the lock and the first
            // result is kept under it.
            List<LatLangInfo> pointsNew = daoSession.getLatLangInfoDao()._queryZoneInfo_Points(id);
            synchronized (this) {
                if(points == null) {
                    points = pointsNew;
                }
            }
        }
        return points;
    }

    public int getRadius_metters() {
        return radius_metters;
    }

    public int getScan_interval() {
        return scan_interval;
    }

    public String getShape() {
        return shape;
    }

    public String getZone_type() {
        return zone_type;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMaclocation() {
        // Only the cache is cleared; rows in the related table are not touched.
        maclocation = null;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPoints() {
        points = null;
    }

    public void setAction_string(String action_string) {
        this.action_string = action_string;
    }

    public void setAction_type(String action_type) {
        this.action_type = action_type;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setEntrance_to(String entrance_to) {
        this.entrance_to = entrance_to;
    }

    public void setExit_gate_zone(String exit_gate_zone) {
        this.exit_gate_zone = exit_gate_zone;
    }

    public void setGates(String gates) {
        this.gates = gates;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLocation_service_lower_bound_msec(int location_service_lower_bound_msec) {
        this.location_service_lower_bound_msec = location_service_lower_bound_msec;
    }

    public void setLocation_service_min_movement_meter(int location_service_min_movement_meter) {
        this.location_service_min_movement_meter = location_service_min_movement_meter;
    }

    public void setLocation_service_upper_bound_msec(int location_service_upper_bound_msec) {
        this.location_service_upper_bound_msec = location_service_upper_bound_msec;
    }

    public void setMargin_zone(String margin_zone) {
        this.margin_zone = margin_zone;
    }

    /**
     * parseInt throws on null or non-numeric text, and orderNo is then 0. For example, "7" gives
     * 7; then "A" gives 0.
     */
    public void setOrder(String order) {
        this.order = order;
        try{
            // Text outside the int range, such as "3000000000", also throws and gives 0.
            orderNo = Integer.parseInt(order);
        }catch (Exception e){
            orderNo = 0;
        }
    }

    public void setRadius_metters(int radius_metters) {
        this.radius_metters = radius_metters;
    }

    public void setScan_interval(int scan_interval) {
        this.scan_interval = scan_interval;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public void setZone_type(String zone_type) {
        this.zone_type = zone_type;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)} */
    public void delete() {
        // myDao stays null until __setDaoSession runs with a session, for example when ZoneInfoDao
        // attaches this entity.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)} */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        // Writes the mapped columns only; points, maclocation and orderNo are not written.
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)} */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        // Reloads the mapped columns from the row with this id; the in-place read calls setOrder,
        // so orderNo is recomputed, and cached relation lists stay as they are.
        myDao.refresh(this);
    }

}
