package app.api;

import com.renteno.rtdispatch.model.StringResult;

import m3.TypeToken;

/**
 * Captures the StringResult type so parseBody can deserialize availability replies.
 */
public final class SetAvailabilityResultTypeToken extends TypeToken<StringResult> {
}
