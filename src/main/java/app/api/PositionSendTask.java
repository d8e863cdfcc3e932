/*
 * Sends one position, with its zone code and issue time, to the SetPosiLoc endpoint and records
 * each attempt as a LocationLog row. The log is created before the call with the request time, and
 * then gets the response time. It then receives either the parsed result or the error message, and
 * is inserted before the result is published under api/vps/SetPosiLoc.
 */
package app.api;

import com.renteno.rtdispatch.db.DB;
import com.renteno.rtdispatch.db.LocationLog;
import com.renteno.rtdispatch.model.PosiLocReq;
import com.renteno.rtdispatch.model.PosiLocResult;
import com.renteno.rtdispatch.model.VpsPosition;

import app.update.MiscUtils;

import retrofit2.Call;

public final class PositionSendTask implements Runnable {

    public final VpsChannel owner;
    public final String zoneCode;
    public final String issuedTime;
    public final VpsPosition position;

    public PositionSendTask(VpsChannel owner,
                     String zoneCode,
                     String issuedTime,
                     VpsPosition position) {
        this.owner = owner;
        this.zoneCode = zoneCode;
        this.issuedTime = issuedTime;
        this.position = position;
    }

    public void run() {
        LocationLog log = null;
        try {
            PosiLocReq locReq = new PosiLocReq();
            locReq.setZonecode(this.zoneCode);
            locReq.setIssued(this.issuedTime);
            locReq.setPosition(this.position);

            log = LocationLog.create(
                    MiscUtils.formatCurrentUtc("MM/dd/yyyy HH:mm:ss"),
                    this.zoneCode,
                    this.issuedTime,
                    this.position);

            Call<PosiLocResult> call =  owner.api.setPosiLoc(locReq);
            ApiResult result = owner.callApi(call);
            log.setResponseUTC(MiscUtils.formatCurrentUtc("MM/dd/yyyy HH:mm:ss"));

            if (result.isSuccess()) {
                PosiLocResult data = result.parseBody(new PositionResultType());
                result.body = data;
                // callTimeout is in seconds, so 15 is stored as 15000, and the base default of -1
                // becomes -1000.
                log.setSuccess(data.getResultCode(), data.getResult(), result.callTimeout * 1000);
            } else {
                log.setError(result.message, result.callTimeout * 1000);
            }
            DB.DEFAULT.getSession().getLocationLogDao().insert(log);

            TaskLauncher.sendResult("api/vps/SetPosiLoc", result);
        } catch (Exception ex) {
            ApiResult result = ApiResult.failure(ex.getMessage());
            result.body = ex;

            // A failure before the log exists, such as while building the request, leaves no row;
            // later failures store the log with -1 as its timeout.
            if (log != null) {
                log.setError(result.message, -1);
                DB.DEFAULT.getSession().getLocationLogDao().insert(log);
            }

            TaskLauncher.sendResult("api/vps/SetPosiLoc", result);
        }
    }
}
