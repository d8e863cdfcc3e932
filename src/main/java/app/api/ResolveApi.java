package app.api;

import retrofit2.http.GET;
import retrofit2.http.Query;

import retrofit2.Call;

public interface ResolveApi {
    /**
     * The second argument fills the "type" query parameter, and the reply is a raw string.
     */
    @GET("resolve")
    Call<String> resolve(
            @Query("name") String url,
            @Query("type") int checkInterval
    );
}
