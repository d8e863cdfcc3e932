package app.api;

import com.renteno.rtdispatch.model.ResetPasswordResult;

import m3.TypeToken;

/**
 * Captures the ResetPasswordResult type so parseBody can deserialize into it.
 */
public final class ResetPasswordResultTypeToken extends TypeToken<ResetPasswordResult> {
}
