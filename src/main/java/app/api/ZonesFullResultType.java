/*
 * Gson type token naming GetZonesFullResult as the target type for parseBody.
 */
package app.api;

import com.renteno.rtdispatch.model.GetZonesFullResult;

public final class ZonesFullResultType extends com.google.gson.reflect.TypeToken<GetZonesFullResult> {
}
