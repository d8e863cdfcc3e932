package app.api;

import com.renteno.rtdispatch.model.PosiLocResult;

public final class PositionResultTypeToken extends com.google.gson.reflect.TypeToken<PosiLocResult> {
}
