package app.api;

import com.renteno.rtdispatch.model.GetLastPositionResult;

public final class LastPositionResultType extends m3.a_2<GetLastPositionResult> {
}
