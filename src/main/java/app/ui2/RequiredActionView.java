package app.ui2;

import android.widget.TextView;

import app.events.EventBusHelper;
import app.holder.TitleHolder;

/**
 * Status text that reports every change as a TitleHolder event.
 */
public final class RequiredActionView extends StatusTextView {
    public Runnable onColorChange;

    public RequiredActionView(TextView textView, Runnable onColorChange) {
        super(textView, "required_action");
        this.onColorChange = onColorChange;

    }

    @Override
    public final void setTextRes(int textRes) {
        super.setTextRes(textRes);

        // Color and text are read back from the TextView rather than taken from the argument, so
        // the event carries the resolved resource text.
        int color = this.textView.getCurrentTextColor();
        CharSequence text2 = this.textView.getText();
        TitleHolder holder = new TitleHolder(color, text2);
        EventBusHelper.post(holder);
    }

    @Override
    public final void setText(CharSequence text) {
        super.setText(text);

        int color = this.textView.getCurrentTextColor();
        CharSequence text2 = this.textView.getText();
        TitleHolder holder = new TitleHolder(color, text2);
        EventBusHelper.post(holder);
    }

    @Override
    public final void setTextColor(int color) {
        super.setTextColor(color);

        int color2 = this.textView.getCurrentTextColor();
        CharSequence text2 = this.textView.getText();
        TitleHolder holder = new TitleHolder(color2, text2);
        EventBusHelper.post(holder);
        // A null onColorChange is skipped.
        if (this.onColorChange != null) {
            this.onColorChange.run();
        }
    }
}
