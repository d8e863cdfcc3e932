package app.api;

import com.renteno.rtdispatch.db.DriverInfo;
import com.renteno.rtdispatch.db.MessageInfo;
import com.renteno.rtdispatch.db.VehicleInfo;
import com.renteno.rtdispatch.model.MessagesIdsResult;
import com.renteno.rtdispatch.model.StateResult;
import com.renteno.rtdispatch.model.StringResult;
import com.renteno.rtdispatch.model.VehicleAlivenessResult;
import com.renteno.rtdispatch.model.WhatsUpResult;

import f6.GetRequest;
import f6.PostRequest;
import f6.Query;

import retrofit2.Call;

/**
 * Endpoints under api/avi. All are GET calls except requestRedispatch, a POST with no body.
 */
public interface AviApi {
    @GetRequest("api/avi/getvehicleinfo")
    Call<VehicleInfo> getVehicleInfo();

    /**
     * The token argument is sent as "config_code", and the reply is untyped Object.
     */
    @GetRequest("api/avi/GetLastConfig")
    Call<Object> getLastConfig(@Query("config_code") String token);

    @GetRequest("api/avi/ConfirmStatus")
    Call<StringResult> confirmStatus(@Query("version") String version);

    @GetRequest("api/avi/GetMessagesIds")
    Call<MessagesIdsResult> getMessagesIds();

    @GetRequest("api/avi/getdriverinfo")
    Call<DriverInfo> getDriverInfo();

    @GetRequest("api/avi/getlaststatus")
    Call<StateResult> getLastStatus();

    @PostRequest("api/avi/requestRedispatch")
    Call<StringResult> requestRedispatch();

    /**
     * The argument named imei is sent as "alivenessChangeReason".
     */
    @GetRequest("api/avi/SetVehicleAliveness")
    Call<VehicleAlivenessResult> setVehicleAliveness(
            @Query("alive") boolean alive,
            @Query("alivenessChangeReason") String imei
    );

    @GetRequest("api/avi/whatsup")
    Call<WhatsUpResult> getWhatsUp(@Query("previous_version") String version);

    @GetRequest("api/avi/GetMessage")
    Call<MessageInfo> getMessage(@Query("message_id") int id);
}
