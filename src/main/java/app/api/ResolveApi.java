package app.api;

import retrofit2.http.GET;
import retrofit2.http.Query;

import retrofit2.Call;

public interface ResolveApi {
    /**
     * The type is the DNS record type, and the reply is a raw string.
     */
    @GET("resolve")
    Call<String> resolve(
            @Query("name") String name,
            @Query("type") int type
    );
}
