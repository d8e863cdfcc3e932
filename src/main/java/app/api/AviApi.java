/*
 * Retrofit calls for the vehicle channel under api/avi: mostly GETs and one body-less POST, each
 * typed by the model it expects back. Tasks such as DriverInfoTask, VehicleInfoTask and
 * WhatsUpTask pass these Calls to AviChannel.callApi. They then parse the body themselves with a
 * matching TypeToken.
 */
package app.api;

import com.renteno.rtdispatch.db.DriverInfo;
import com.renteno.rtdispatch.db.MessageInfo;
import com.renteno.rtdispatch.db.VehicleInfo;
import com.renteno.rtdispatch.model.MessagesIdsResult;
import com.renteno.rtdispatch.model.StateResult;
import com.renteno.rtdispatch.model.StringResult;
import com.renteno.rtdispatch.model.VehicleAlivenessResult;
import com.renteno.rtdispatch.model.WhatsUpResult;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import retrofit2.Call;

public interface AviApi {
    @GET("api/avi/getvehicleinfo")
    Call<VehicleInfo> getVehicleInfo();

    /**
     * The reply is untyped Object.
     */
    @GET("api/avi/GetLastConfig")
    Call<Object> getLastConfig(@Query("config_code") String configCode);

    @GET("api/avi/ConfirmStatus")
    Call<StringResult> confirmStatus(@Query("version") String version);

    @GET("api/avi/GetMessagesIds")
    Call<MessagesIdsResult> getMessagesIds();

    @GET("api/avi/getdriverinfo")
    Call<DriverInfo> getDriverInfo();

    @GET("api/avi/getlaststatus")
    Call<StateResult> getLastStatus();

    /**
     * A POST that carries no body parameter; only the path identifies the request.
     */
    @POST("api/avi/requestRedispatch")
    Call<StringResult> requestRedispatch();

    /**
     * Both values go into the query string, and the boolean is written as the text true or false.
     */
    @GET("api/avi/SetVehicleAliveness")
    Call<VehicleAlivenessResult> setVehicleAliveness(
            @Query("alive") boolean alive,
            @Query("alivenessChangeReason") String reason
    );

    @GET("api/avi/whatsup")
    Call<WhatsUpResult> getWhatsUp(@Query("previous_version") String version);

    /**
     * The int id is sent as its decimal text in the message_id query parameter.
     */
    @GET("api/avi/GetMessage")
    Call<MessageInfo> getMessage(@Query("message_id") int id);
}
