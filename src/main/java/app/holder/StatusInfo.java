package app.holder;

import com.renteno.rtdispatch.R;

/**
 * Mutable status holder: the level starts at zero, message at the disconnected string, text empty.
 */
public final class StatusInfo {
    public int level = 0;
    public int messageRes = R.string.disconnected_action;
    public String text = "";
}
