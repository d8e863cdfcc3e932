/*
 * Each setter changes the TextView first and only then calls postViewUpdate, so subscribers never
 * get an update before the change is made.
 */
package app.ui2;

import android.widget.TextView;

/**
 * Text label wrapper; every change is posted as a ViewHolder so subscribers see the new text.
 */
public class StatusTextView extends ViewWrapper {

    /**
     * The same view passed to the superclass, kept with its TextView type for the setters.
     */
    public TextView textView;

    public StatusTextView(TextView textView, String key) {
        super(textView, key);
        this.textView = textView;
    }

    public void setText(CharSequence text) {
        this.textView.setText(text);
        this.postViewUpdate();
    }

    public void setTextRes(int textRes) {
        this.textView.setText(textRes);
        this.postViewUpdate();
    }

    public void setTextColor(int color) {
        this.textView.setTextColor(color);
        this.postViewUpdate();
    }

    public final CharSequence getText() {
        return this.textView.getText();
    }
}
