package app.api;

import com.renteno.rtdispatch.model.GetZonesFullResult;

public final class ZonesFullResultType extends m3.a_2<GetZonesFullResult> {
}
