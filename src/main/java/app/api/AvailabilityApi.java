package app.api;

import com.renteno.rtdispatch.model.StringResult;

import f6.GetRequest;
import f6.Query;

import retrofit2.Call;

public interface AvailabilityApi {

    /**
     * Sends the flag as a query parameter, e.g. ?available=true.
     */
    @GetRequest("api/avi/SetVehicleAvailability")
    Call<StringResult> setVehicleAvailability(@Query("available") boolean available);
}
