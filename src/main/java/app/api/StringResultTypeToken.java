/*
 * Gson TypeToken capturing StringResult, used for status confirmation.
 */
package app.api;

import com.renteno.rtdispatch.model.StringResult;

import com.google.gson.reflect.TypeToken;

public final class StringResultTypeToken extends TypeToken<StringResult> {
}
