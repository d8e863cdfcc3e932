/*
 * Carries the VehicleConfigResult type for parsing the configuration reply.
 */
package app.api;

import com.renteno.rtdispatch.model.VehicleConfigResult;

import com.google.gson.reflect.TypeToken;

public final class VehicleConfigTypeToken extends TypeToken<VehicleConfigResult> {}
