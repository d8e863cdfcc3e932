package app.api;

import com.renteno.rtdispatch.model.StateResult;

import m3.TypeToken;

/**
 * Captures the StateResult type so parseBody can deserialize into it.
 */
public final class StateResultTypeToken extends TypeToken<StateResult> {
}
