/*
 * Gson TypeToken for a string-keyed LinkedTreeMap, used to parse configuration JSON.
 */
package app.api;

import com.google.gson.internal.LinkedTreeMap;

import com.google.gson.reflect.TypeToken;

public final class ConfigTypeToken extends TypeToken<LinkedTreeMap<String, Object>> {
}
