package app.ui2;

public final class VisibilityRunnable implements Runnable {
    public final MenuItemHolder item;
    public final String text;

    public VisibilityRunnable(MenuItemHolder holder, String str) {
        this.item = holder;
        this.text = str;
    }

    @Override
    public final void run() {
        this.item.menuItem.setVisible(this.text != null);
    }
}
