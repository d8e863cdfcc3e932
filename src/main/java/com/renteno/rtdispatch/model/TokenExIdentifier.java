/*
 * Pairs a value with its type label as two plain strings; nothing here checks that type is one of
 * the allowed labels.
 */
package com.renteno.rtdispatch.model;

/**
 * One identifier sent with a login: key is the value, type is "AppId", "BTId" or "QR".
 */
public class TokenExIdentifier {
    private String key;
    private String type;

    public String getKey() {
        return key;
    }

    public String getType() {
        return type;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setType(String type) {
        this.type = type;
    }
}
