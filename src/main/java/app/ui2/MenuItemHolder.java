/*
 * Mutable holder for one MenuItem, read later by VisibilityRunnable when it runs.
 */
package app.ui2;

import android.view.MenuItem;

public final class MenuItemHolder {
    public MenuItem menuItem;

    public MenuItemHolder() {
    }
}
