package app.holder;

public final class TitleHolder {
    public CharSequence title;
    public int textColor;

    /**
     * The text colour comes first in the arguments, the title second.
     */
    public TitleHolder(int textColor, CharSequence title) {
        this.title = title;
        this.textColor = textColor;
    }
}
