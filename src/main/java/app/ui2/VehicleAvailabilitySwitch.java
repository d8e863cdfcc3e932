/*
 * Wraps a Switch under the key vehicle_availability; Switch extends TextView, so the inherited
 * text setters act on it.
 */
package app.ui2;

import android.widget.Switch;

/**
 * The vehicle-availability switch of the main screen; its label is the switch's own text.
 */
public final class VehicleAvailabilitySwitch extends StatusTextView {
    public Switch switchView;

    public VehicleAvailabilitySwitch(Switch switchView) {
        super(switchView, "vehicle_availability");
        this.switchView = switchView;
    }
}
