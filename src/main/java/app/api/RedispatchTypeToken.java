package app.api;

import com.renteno.rtdispatch.model.StringResult;

import m3.TypeToken;

/**
 * Captures StringResult as a type for parseBody in RedispatchTask.
 */
public final class RedispatchTypeToken extends TypeToken<StringResult> {}
