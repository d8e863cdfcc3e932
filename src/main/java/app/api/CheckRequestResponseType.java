/*
 * Gson type token that parseBody uses to read a check-request response.
 */
package app.api;

import com.renteno.rtdispatch.model.SsmCheckResponse;

import com.google.gson.reflect.TypeToken;

public final class CheckRequestResponseType extends TypeToken<SsmCheckResponse> {
}
