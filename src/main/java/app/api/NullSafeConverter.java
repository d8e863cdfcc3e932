package app.api;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

// Yields null for an empty response body instead of handing it to the delegate.
public final class NullSafeConverter implements Converter<ResponseBody, Object> {

    public final Converter<ResponseBody, ?> delegate;

    public NullSafeConverter(Converter<ResponseBody, ?> delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Object convert(ResponseBody value) throws IOException {
        // Only an exact length of 0 short-circuits; -1, meaning unknown length, still goes to the
        // delegate.
        return value.contentLength() == 0L ? null : delegate.convert(value);
    }
}
