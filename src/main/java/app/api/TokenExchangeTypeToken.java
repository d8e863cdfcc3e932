package app.api;

import com.renteno.rtdispatch.model.TokenRes;

import m3.TypeToken;

/**
 * Captures TokenRes as a type for parseBody in TokenExchangeTask.
 */
public final class TokenExchangeTypeToken extends TypeToken<TokenRes> {}
