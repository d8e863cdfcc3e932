package app.api;

import com.renteno.rtdispatch.model.GetLastPositionResult;

public final class LastPositionResultTypeToken extends com.google.gson.reflect.TypeToken<GetLastPositionResult> {
}
