package app.api;

import com.renteno.rtdispatch.db.VehicleInfo;

import m3.TypeToken;

/**
 * Captures VehicleInfo as a type for parseBody in VehicleInfoTask.
 */
public final class VehicleInfoTypeToken extends TypeToken<VehicleInfo> {}
