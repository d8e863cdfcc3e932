/*
 * Gson TypeToken capturing VehicleAlivenessResult for the aliveness response.
 */
package app.api;

import com.renteno.rtdispatch.model.VehicleAlivenessResult;

import com.google.gson.reflect.TypeToken;

public final class VehicleAlivenessResultTypeToken extends TypeToken<VehicleAlivenessResult> {
}
