package app.api;

import com.renteno.rtdispatch.model.MessagesIdsResult;

import m3.TypeToken;

/**
 * Captures MessagesIdsResult as a type for parseBody in MessagesIdsTask.
 */
public final class MessagesIdsTypeToken extends TypeToken<MessagesIdsResult> {}
