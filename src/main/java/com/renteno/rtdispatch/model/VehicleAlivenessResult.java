/*
 * Reply of an aliveness check with a result string and an alive value, both kept as strings, so
 * any yes-or-no reading is parsed by the caller.
 */
package com.renteno.rtdispatch.model;

public class VehicleAlivenessResult {
    private String result;
    private String alive;

    public String getAlive() {
        return alive;
    }

    public String getResult() {
        return result;
    }

    public void setAlive(String alive) {
        this.alive = alive;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
