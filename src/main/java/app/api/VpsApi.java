/*
 * Retrofit endpoints of the VPS service, resolved against the controller's base URL; callApi
 * executes the calls they return. Only SetPosiLoc sends a body, which is serialized by the
 * converters installed in initRetrofit.
 */
package app.api;

import com.renteno.rtdispatch.model.GetLastPositionResult;
import com.renteno.rtdispatch.model.GetZonesFullResult;
import com.renteno.rtdispatch.model.PosiLocReq;
import com.renteno.rtdispatch.model.PosiLocResult;
import com.renteno.rtdispatch.model.VehicleConfigResult;

import retrofit2.Call;

public interface VpsApi {
    @retrofit2.http.POST("api/vps/VehicleConfig")
    Call<VehicleConfigResult> getVehicleConfig();

    @retrofit2.http.POST("track/getzonesfull")
    Call<GetZonesFullResult> getZonesFull();

    @retrofit2.http.GET("api/vps/GetLastPosition")
    Call<GetLastPositionResult> getLastPosition();

    @retrofit2.http.POST("api/vps/SetPosiLoc")
    Call<PosiLocResult> setPosiLoc(@retrofit2.http.Body
                                           PosiLocReq request);
}
