/*
 * Adapts a DnsLookupCallback to Retrofit's Callback of String by handing each failure or response,
 * together with its call, straight to the wrapped callback.
 */
package app.api;

import app.ui2.DnsLookupCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ForwardingCallback implements Callback<String> {
    /**
     * Held as a raw Callback, so the forwarded calls are unchecked.
     */
    public final Callback delegate;

    public ForwardingCallback(DnsLookupCallback callback) {
        delegate = callback;
    }

    @Override
    public final void onFailure(Call<String> call, Throwable e) {
        delegate.onFailure(call, e);
    }

    @Override
    public final void onResponse(Call<String> call, Response<String> response) {
        delegate.onResponse(call, response);
    }
}
