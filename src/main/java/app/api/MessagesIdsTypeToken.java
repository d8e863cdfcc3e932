/*
 * Carries the MessagesIdsResult type so parseBody can map a reply to it.
 */
package app.api;

import com.renteno.rtdispatch.model.MessagesIdsResult;

import com.google.gson.reflect.TypeToken;

public final class MessagesIdsTypeToken extends TypeToken<MessagesIdsResult> {}
