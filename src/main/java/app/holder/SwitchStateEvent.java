/*
 * Carries a snapshot of the availability switch's look and state as one event, passed between the
 * main screen and the overlay.
 */
package app.holder;

/**
 * State of the vehicle availability switch. userRequest marks a toggle made by the user in the
 * overlay; the others mirror the main screen's switch.
 */
public final class SwitchStateEvent {
    public boolean checked;
    public boolean enabled;
    public CharSequence text;
    public int textColor;
    public boolean userRequest;
    /**
     * The constructor does not set it, so it stays 0 unless assigned; 0 equals View.VISIBLE.
     */
    public int progressVisibility;

    public SwitchStateEvent(boolean checked, boolean enabled, CharSequence text, int textColor, boolean userRequest) {
        this.checked = checked;
        this.enabled = enabled;
        this.text = text;
        this.textColor = textColor;
        this.userRequest = userRequest;
    }
}
