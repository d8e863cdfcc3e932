/*
 * Retrofit description of one call: a GET to api/avi/SetVehicleAvailability that carries available
 * as a query parameter.
 */
package app.api;

import com.renteno.rtdispatch.model.StringResult;

import retrofit2.http.GET;
import retrofit2.http.Query;

import retrofit2.Call;

public interface AvailabilityApi {

    @GET("api/avi/SetVehicleAvailability")
    Call<StringResult> setVehicleAvailability(@Query("available") boolean available);
}
