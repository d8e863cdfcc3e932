/*
 * Gson type token naming GetLastPositionResult as the target type for parseBody.
 */
package app.api;

import com.renteno.rtdispatch.model.GetLastPositionResult;

public final class LastPositionResultType extends com.google.gson.reflect.TypeToken<GetLastPositionResult> {
}
