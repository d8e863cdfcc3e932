/*
 * Gson TypeToken capturing ResetPasswordResult for parseBody.
 */
package app.api;

import com.renteno.rtdispatch.model.ResetPasswordResult;

import com.google.gson.reflect.TypeToken;

public final class ResetPasswordResultTypeToken extends TypeToken<ResetPasswordResult> {
}
