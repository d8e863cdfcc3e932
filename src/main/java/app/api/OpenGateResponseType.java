/*
 * Gson type token that parseBody uses to read a gate-open response.
 */
package app.api;

import com.renteno.rtdispatch.model.SsmOpenResponse;

import com.google.gson.reflect.TypeToken;

public final class OpenGateResponseType extends TypeToken<SsmOpenResponse> {
}
