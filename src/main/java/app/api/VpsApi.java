package app.api;

import com.renteno.rtdispatch.model.GetLastPositionResult;
import com.renteno.rtdispatch.model.GetZonesFullResult;
import com.renteno.rtdispatch.model.PosiLocReq;
import com.renteno.rtdispatch.model.PosiLocResult;
import com.renteno.rtdispatch.model.VehicleConfigResult;

import retrofit2.Call;

public interface VpsApi {
    @f6.o_2("api/vps/VehicleConfig")
    Call<VehicleConfigResult> getVehicleConfig();

    @f6.o_2("track/getzonesfull")
    Call<GetZonesFullResult> getZonesFull();

    @f6.f_2("api/vps/GetLastPosition")
    Call<GetLastPositionResult> getLastPosition();

    @f6.o_2("api/vps/SetPosiLoc")
    Call<PosiLocResult> setPosiLoc(@f6.a_2
                                           PosiLocReq request);
}
