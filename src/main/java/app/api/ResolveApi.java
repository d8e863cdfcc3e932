package app.api;

import f6.GetRequest;
import f6.Query;

import retrofit2.Call;

public interface ResolveApi {
    /**
     * The second argument fills the "type" query parameter, and the reply is a raw string.
     */
    @GetRequest("resolve")
    Call<String> resolve(
            @Query("name") String url,
            @Query("type") int checkInterval
    );
}
