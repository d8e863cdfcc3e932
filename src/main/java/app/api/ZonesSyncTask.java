/*
 * Downloads the full zone list and rebuilds the local zone tables from its first section. Each
 * zone becomes a ZoneInfo row, with LatLangInfo points and MacInfo entries linked to it by the
 * zone's row id. A failed call skips the database, and the result is published under
 * track/getzonesfull either way. Any exception renews the session and sends a failure result
 * instead.
 */
package app.api;

import com.renteno.rtdispatch.db.DB;
import com.renteno.rtdispatch.db.LatLangInfo;
import com.renteno.rtdispatch.db.MacInfo;
import com.renteno.rtdispatch.db.ZoneInfo;
import com.renteno.rtdispatch.model.GetZonesFullResult;
import com.renteno.rtdispatch.model.GetZonesFullZone;

import java.util.HashSet;

import retrofit2.Call;

public final class ZonesSyncTask implements Runnable {

    public final VpsChannel owner;

    public ZonesSyncTask(VpsChannel owner) {
        this.owner = owner;
    }

    public void run() {
        try {

            Call<GetZonesFullResult> call = owner.api.getZonesFull();
            ApiResult result = owner.callApi(call);

            if (result.isSuccess()) {

                GetZonesFullResult data = result.parseBody(new ZonesFullResultType());
                result.body = data;

                DB db = DB.DEFAULT;
                // The stored zones are replaced in one transaction, so an answer without sections
                // or a failed insert leaves them as they were.
                db.getDb().beginTransaction();
                try {
                    // Points and MACs are cleared along with the zones, and nothing is merged, so
                    // zones missing from the answer disappear.
                    db.getSession().deleteAll(MacInfo.class);
                    db.getSession().deleteAll(LatLangInfo.class);
                    db.getSession().deleteAll(ZoneInfo.class);

                    org.greenrobot.greendao.AbstractDao zoneDao = db.getSession().getZoneInfoDao();
                    org.greenrobot.greendao.AbstractDao latlangDao = db.getSession().getLatLangInfoDao();
                    org.greenrobot.greendao.AbstractDao macDao = db.getSession().getMacInfoDao();

                    // Zones in any section after the first are ignored.
                    for (GetZonesFullZone zone : data.getSections()[0].getZones()) {
                        ZoneInfo zi = new ZoneInfo();
                        zi.setCode(zone.getZone_code());
                        zi.setZone_type(zone.getZone_type());
                        zi.setEntrance_to(zone.getEntrance_to());
                        zi.setScan_interval(zone.getScan_interval());
                        zi.setGates(zone.getGate_zone());
                        zi.setExit_gate_zone(zone.getExit_gate_zone_());
                        zi.setMargin_zone(zone.getMargin_zone());
                        zi.setOrder(zone.getOrder());
                        zi.setShape(zone.getZone_shape());
                        zi.setRadius_metters(zone.getRadius_metters());
                        zi.setAction_type(zone.getAction_type());
                        zi.setAction_string(zone.getAction_string());
                        zi.setLocation_service_lower_bound_msec(zone.getLocation_service_lower_bound_msec());
                        zi.setLocation_service_upper_bound_msec(zone.getLocation_service_upper_bound_msec());
                        zi.setLocation_service_min_movement_meter(zone.getLocation_service_min_movement_meter());
                        // greenDAO's insert writes the new row id back into zi, and the point and
                        // MAC rows below use that id as their link.
                        zoneDao.insert(zi);

                        double[][] points = zone.getPoints();

                        // zones without a polygon fall back to their center point
                        if (points == null || points.length <= 0) {
                            points = new double[][]{zone.getCenter()};
                        }

                        for (double[] point : points) {
                            LatLangInfo latLang = new LatLangInfo();
                            // Each point is read as longitude first, then latitude.
                            latLang.setLng(point[0]);
                            latLang.setLat(point[1]);
                            latLang.setZoneInfoId(zi.getId());

                            latlangDao.insert(latLang);
                        }

                        // A fresh set for each zone, so duplicates are dropped only within one
                        // zone, and the same MAC in two zones gets a row in each. The first
                        // element of each entry is the MAC and the second is its name.
                        HashSet<String> macs = new HashSet<>();
                        String[][] locations = zone.getMaclocation();

                        if (locations != null) {
                            for (String[] macEntry : locations) {
                                String mac = macEntry[0];

                                if (!macs.contains(mac)) {
                                    macs.add(mac);

                                    MacInfo macInfo = new MacInfo();

                                    macInfo.setMac(mac);
                                    macInfo.setName(macEntry[1]);
                                    macInfo.setZoneInfoId(zi.getId());
                                    macDao.insert(macInfo);
                                }
                            }
                        }
                    }
                    // Without this mark, endTransaction rolls everything back, including the
                    // deletes.
                    db.getDb().setTransactionSuccessful();
                } finally {
                    db.getDb().endTransaction();
                }
            }

            // A failed callApi result arrives here unchanged, and the stored zones are kept.
            TaskLauncher.sendResult("track/getzonesfull", result);

        } catch (Exception ex) {
            ApiResult result = ApiResult.failure(ex.getMessage());
            result.body = ex;
            // Entities inserted before a rollback may still be cached by the session.
            DB.DEFAULT.renewSession();

            TaskLauncher.sendResult("track/getzonesfull", result);
        }
    }
}
