package app.api;

import com.renteno.rtdispatch.db.DriverInfo;

import m3.TypeToken;

/**
 * Captures DriverInfo as a type so parseBody can map the response.
 */
public final class DriverInfoTypeToken extends TypeToken<DriverInfo> {}
