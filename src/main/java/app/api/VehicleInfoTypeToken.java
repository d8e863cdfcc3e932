/*
 * Carries the VehicleInfo type for parsing the vehicle reply.
 */
package app.api;

import com.renteno.rtdispatch.db.VehicleInfo;

import com.google.gson.reflect.TypeToken;

public final class VehicleInfoTypeToken extends TypeToken<VehicleInfo> {}
