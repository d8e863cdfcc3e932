package app.api;

import com.renteno.rtdispatch.model.PosiLocResult;

public final class PositionResultType extends m3.a_2<PosiLocResult> {
}
