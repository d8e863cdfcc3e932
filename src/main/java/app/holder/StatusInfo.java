package app.holder;

import com.renteno.rtdispatch.R;

/**
 * Mutable status holder: count starts at zero, message at the disconnected string, text empty.
 */
public final class StatusInfo {
    public int count = 0;
    public int messageRes = R.string.disconnected_action;
    public String text = "";
}
