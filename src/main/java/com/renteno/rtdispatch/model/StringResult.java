/*
 * Wraps one result string, null until set, for calls whose answer is a single text value.
 */
package com.renteno.rtdispatch.model;

/**
 * Plain result text of a server call, e.g. "Success".
 */
public class StringResult {
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
