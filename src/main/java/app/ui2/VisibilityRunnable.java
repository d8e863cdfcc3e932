/*
 * Shows the held menu item when a key was given and hides it when the key is null; holder.menuItem
 * must be set before it runs.
 */
package app.ui2;

public final class VisibilityRunnable implements Runnable {
    public final MenuItemHolder holder;
    public final String key;

    public VisibilityRunnable(MenuItemHolder holder, String key) {
        this.holder = holder;
        this.key = key;
    }

    @Override
    public final void run() {
        this.holder.menuItem.setVisible(this.key != null);
    }
}
