/*
 * Wraps one Android View in a public field set at construction.
 */
package app.holder;

import android.view.View;

public final class ViewHolder {
    public View view;

    public ViewHolder(View view) {
        this.view = view;
    }
}
