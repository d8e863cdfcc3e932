/*
 * Gson TypeToken capturing ChangePasswordResult for ApiResult.parseBody.
 */
package app.api;

import com.renteno.rtdispatch.model.ChangePasswordResult;

import com.google.gson.reflect.TypeToken;

public final class ChangePasswordResultTypeToken extends TypeToken<ChangePasswordResult> {
}
