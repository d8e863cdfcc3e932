package app.api;

import com.renteno.rtdispatch.model.VehicleConfigResult;

import m3.TypeToken;

/**
 * Captures VehicleConfigResult as a type for parseBody in VehicleConfigTask.
 */
public final class VehicleConfigTypeToken extends TypeToken<VehicleConfigResult> {}
