/*
 * Fetches the driver record through the AVI channel and, on success, inserts it into the local
 * database before posting the result under the endpoint path. Any exception, including one thrown
 * while parsing or inserting, becomes a failure result whose body is the exception itself.
 */
package app.api;

import com.renteno.rtdispatch.db.DB;
import com.renteno.rtdispatch.db.DriverInfo;

public final class DriverInfoTask implements Runnable {
    public final AviChannel service;

    public DriverInfoTask(AviChannel service) {
        this.service = service;
    }

    @Override
    public final void run() {
        try {
            ApiResult result = service.callApi(service.api.getDriverInfo());
            if (result.isSuccess()) {
                DriverInfo info = result.parseBody(new DriverInfoTypeToken());
                // The parsed DriverInfo replaces the raw body, so listeners of the posted result
                // receive the model rather than the raw reply.
                result.body = info;
                DB db = DB.DEFAULT;
                // Reached only on success; an unsuccessful result is posted as it came back, with
                // nothing stored.
                db.getSession().getDriverInfoDao().insert(info);
            }
            TaskLauncher.sendResult("api/avi/getdriverinfo", result);
        } catch (Exception e) {
            ApiResult exceptionApiResult = ApiResult.failure(e.getMessage());
            exceptionApiResult.body = e;
            TaskLauncher.sendResult("api/avi/getdriverinfo", exceptionApiResult);
        }
    }
}
