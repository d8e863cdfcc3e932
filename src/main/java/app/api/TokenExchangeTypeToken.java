/*
 * Carries the TokenRes type for parsing the token exchange reply.
 */
package app.api;

import com.renteno.rtdispatch.model.TokenRes;

import com.google.gson.reflect.TypeToken;

public final class TokenExchangeTypeToken extends TypeToken<TokenRes> {}
