/*
 * Gson TypeToken capturing MessageInfo for parseBody in GetMessageTask.
 */
package app.api;

import com.renteno.rtdispatch.db.MessageInfo;

import com.google.gson.reflect.TypeToken;

public final class MessageInfoTypeToken extends TypeToken<MessageInfo> {
}
