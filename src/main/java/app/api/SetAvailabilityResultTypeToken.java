/*
 * Gson TypeToken capturing StringResult for the availability response.
 */
package app.api;

import com.renteno.rtdispatch.model.StringResult;

import com.google.gson.reflect.TypeToken;

public final class SetAvailabilityResultTypeToken extends TypeToken<StringResult> {
}
