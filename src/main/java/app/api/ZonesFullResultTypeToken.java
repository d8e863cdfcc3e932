package app.api;

import com.renteno.rtdispatch.model.GetZonesFullResult;

public final class ZonesFullResultTypeToken extends com.google.gson.reflect.TypeToken<GetZonesFullResult> {
}
