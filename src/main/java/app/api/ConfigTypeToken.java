package app.api;

import h3.JsonMap;

import m3.TypeToken;

/**
 * Lets parseBody yield a generic string-keyed map instead of a fixed model.
 */
public final class ConfigTypeToken extends TypeToken<JsonMap<String, Object>> {
}
