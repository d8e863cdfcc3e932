/*
 * Gson type token naming PosiLocResult as the target type for parseBody.
 */
package app.api;

import com.renteno.rtdispatch.model.PosiLocResult;

public final class PositionResultType extends com.google.gson.reflect.TypeToken<PosiLocResult> {
}
