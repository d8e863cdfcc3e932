/*
 * Carries the StringResult type for parsing the redispatch reply.
 */
package app.api;

import com.renteno.rtdispatch.model.StringResult;

import com.google.gson.reflect.TypeToken;

public final class RedispatchTypeToken extends TypeToken<StringResult> {}
