/*
 * Fetches the vehicle record through the AVI channel and, on success, inserts it into the local
 * database before posting the result under api/avi/getvehicleinfo. Any exception, including one
 * thrown while parsing or inserting, is posted under the same path as a failure whose body is the
 * exception.
 */
package app.api;

import com.renteno.rtdispatch.db.DB;
import com.renteno.rtdispatch.db.VehicleInfo;

public final class VehicleInfoTask implements Runnable {
    public final AviChannel service;

    public VehicleInfoTask(AviChannel service) {
        this.service = service;
    }

    @Override public final void run() {
        try {
            ApiResult result = service.callApi(service.api.getVehicleInfo());
            if (result.isSuccess()) {
                VehicleInfo info = result.parseBody(new VehicleInfoTypeToken());
                // The parsed VehicleInfo replaces the raw body so listeners receive the model.
                result.body = info;
                DB db = DB.DEFAULT;
                db.getSession().getVehicleInfoDao().insert(info);
            }
            TaskLauncher.sendResult("api/avi/getvehicleinfo", result);
        } catch (Exception e) {
            ApiResult exceptionApiResult = ApiResult.failure(e.getMessage());
            exceptionApiResult.body = e;
            TaskLauncher.sendResult("api/avi/getvehicleinfo", exceptionApiResult);
        }
    }
}
