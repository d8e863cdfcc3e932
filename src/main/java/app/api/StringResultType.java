/*
 * Gson type token that reads the string acknowledgement returned by sendBleInfo.
 */
package app.api;

import com.renteno.rtdispatch.model.StringResult;

import com.google.gson.reflect.TypeToken;

public final class StringResultType extends TypeToken<StringResult> {
}
