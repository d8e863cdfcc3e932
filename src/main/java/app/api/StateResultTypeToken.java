/*
 * Gson TypeToken capturing StateResult for the last-status response.
 */
package app.api;

import com.renteno.rtdispatch.model.StateResult;

import com.google.gson.reflect.TypeToken;

public final class StateResultTypeToken extends TypeToken<StateResult> {
}
