/*
 * Builds one DAO per entity, each from its own DaoConfig, and registers each one under its entity
 * class with the greenDAO base session. That registration lets the session's generic entity
 * methods reach the right DAO. The getters hand out these instances for the life of the session,
 * and DB.renewSession replaces all of them at once with a new session.
 */
package com.renteno.rtdispatch.db;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds one DAO per entity over one database. Each session has its own identity scopes, so a new
 * session sees no entity cached by an earlier one.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * The fields are final, so the set of DAOs is fixed when the session is built.
     */
    private final ZoneInfoDao zoneInfoDao;
    private final LatLangInfoDao latLangInfoDao;
    private final MacInfoDao macInfoDao;
    private final MessageInfoDao messageInfoDao;
    private final MessageStateDao messageStateDao;
    private final LocationLogDao locationLogDao;
    private final DriverInfoDao driverInfoDao;
    private final VehicleInfoDao vehicleInfoDao;

    /**
     * The type decides caching for every DAO here. Session keeps loaded entities per key, and None
     * keeps none.
     */
    public DaoSession(Database db, IdentityScopeType type) {
        super(db);

        // DaoConfig reads the DAO class's TABLENAME and Properties, so each DAO's table and
        // columns come from its own class.
        zoneInfoDao = new ZoneInfoDao(config(db, ZoneInfoDao.class, type), this);
        latLangInfoDao = new LatLangInfoDao(config(db, LatLangInfoDao.class, type), this);
        macInfoDao = new MacInfoDao(config(db, MacInfoDao.class, type), this);
        messageInfoDao = new MessageInfoDao(config(db, MessageInfoDao.class, type), this);
        messageStateDao = new MessageStateDao(config(db, MessageStateDao.class, type), this);
        locationLogDao = new LocationLogDao(config(db, LocationLogDao.class, type), this);
        driverInfoDao = new DriverInfoDao(config(db, DriverInfoDao.class, type), this);
        vehicleInfoDao = new VehicleInfoDao(config(db, VehicleInfoDao.class, type), this);

        // Maps each entity class to its DAO. An entity type not registered here cannot go through
        // the session's generic insert, load or delete calls.
        registerDao(ZoneInfo.class, zoneInfoDao);
        registerDao(LatLangInfo.class, latLangInfoDao);
        registerDao(MacInfo.class, macInfoDao);
        registerDao(MessageInfo.class, messageInfoDao);
        registerDao(MessageState.class, messageStateDao);
        registerDao(LocationLog.class, locationLogDao);
        registerDao(DriverInfo.class, driverInfoDao);
        registerDao(VehicleInfo.class, vehicleInfoDao);
    }

    /**
     * Each call returns a fresh config, so no two DAOs share an identity scope.
     */
    private static DaoConfig config(Database db, Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        DaoConfig daoConfig = new DaoConfig(db, daoClass);
        daoConfig.initIdentityScope(type);
        return daoConfig;
    }

    /**
     * The getters return the DAOs built in the constructor, and these never change for this
     * session.
     */
    public ZoneInfoDao getZoneInfoDao() {
        return zoneInfoDao;
    }

    public LatLangInfoDao getLatLangInfoDao() {
        return latLangInfoDao;
    }

    public MacInfoDao getMacInfoDao() {
        return macInfoDao;
    }

    public MessageInfoDao getMessageInfoDao() {
        return messageInfoDao;
    }

    public MessageStateDao getMessageStateDao() {
        return messageStateDao;
    }

    public LocationLogDao getLocationLogDao() {
        return locationLogDao;
    }

    public DriverInfoDao getDriverInfoDao() {
        return driverInfoDao;
    }

    public VehicleInfoDao getVehicleInfoDao() {
        return vehicleInfoDao;
    }
}
