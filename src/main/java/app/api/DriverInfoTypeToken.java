/*
 * Carries the DriverInfo type so parseBody can map a reply to it.
 */
package app.api;

import com.renteno.rtdispatch.db.DriverInfo;

import com.google.gson.reflect.TypeToken;

public final class DriverInfoTypeToken extends TypeToken<DriverInfo> {}
