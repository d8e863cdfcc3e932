/*
 * Wraps the required-action TextView. After each text, text-resource or color change made through
 * StatusTextView, it posts a TitleHolder with the color and text the view now shows, so bus
 * subscribers can mirror the label. Only color changes also run onColorChange.
 */
package app.ui2;

import android.widget.TextView;

import app.events.EventBusHelper;
import app.holder.TitleHolder;

public final class RequiredActionView extends StatusTextView {
    public Runnable onColorChange;

    public RequiredActionView(TextView textView, Runnable onColorChange) {
        super(textView, "required_action");
        this.onColorChange = onColorChange;

    }

    @Override
    public final void setTextRes(int textRes) {
        super.setTextRes(textRes);

        // Read back from the view rather than taken from the argument, so the holder carries the
        // string the resource resolved to.
        int shownColor = this.textView.getCurrentTextColor();
        CharSequence shownText = this.textView.getText();
        TitleHolder holder = new TitleHolder(shownColor, shownText);
        EventBusHelper.post(holder);
    }

    @Override
    public final void setText(CharSequence text) {
        super.setText(text);

        int shownColor = this.textView.getCurrentTextColor();
        CharSequence shownText = this.textView.getText();
        TitleHolder holder = new TitleHolder(shownColor, shownText);
        EventBusHelper.post(holder);
    }

    @Override
    public final void setTextColor(int color) {
        super.setTextColor(color);

        int shownColor = this.textView.getCurrentTextColor();
        CharSequence shownText = this.textView.getText();
        TitleHolder holder = new TitleHolder(shownColor, shownText);
        EventBusHelper.post(holder);
        // A null onColorChange is skipped.
        if (this.onColorChange != null) {
            this.onColorChange.run();
        }
    }
}
