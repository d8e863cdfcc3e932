/*
 * Binds a TextView to StatusTextView under the key current_location.
 */
package app.ui2;

import android.widget.TextView;

/**
 * The current-location label of the main screen.
 */
public final class LocationStatusView extends StatusTextView {
    public LocationStatusView(TextView textView) {
        super(textView, "current_location");
    }
}
