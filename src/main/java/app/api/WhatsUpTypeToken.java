/*
 * Carries the WhatsUpResult type for parsing the whatsup reply.
 */
package app.api;

import com.renteno.rtdispatch.model.WhatsUpResult;

import com.google.gson.reflect.TypeToken;

public final class WhatsUpTypeToken extends TypeToken<WhatsUpResult> {}
