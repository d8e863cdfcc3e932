package app.api;

import com.renteno.rtdispatch.model.StringResult;

import m3.TypeToken;

/**
 * Captures the StringResult type so parseBody can deserialize into it.
 */
public final class StringResultTypeToken extends TypeToken<StringResult> {
}
