package app.api;

import com.renteno.rtdispatch.model.SsmOpenResponse;

import com.google.gson.reflect.TypeToken;

/**
 * Type token so Gson can deserialize bodies as SsmOpenResponse.
 */
public final class OpenGateResponseTypeToken extends TypeToken<SsmOpenResponse> {
}
