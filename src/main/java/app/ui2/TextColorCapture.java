/*
 * Runnable that, when run, copies requiredAction's current text colour into the parent
 * controller's textColor field.
 */
package app.ui2;

public final class TextColorCapture implements Runnable {
    public final MainViewHolder views;

    public TextColorCapture(final MainViewHolder views) {
        this.views = views;
    }

    @Override
    public final void run() {
        this.views.parentController.textColor = views.requiredAction.textView.getCurrentTextColor();
    }
}
