package app.holder;

public final class TitleHolder {
    public CharSequence title;
    public int iconRes;

    /**
     * The icon resource comes first in the arguments, the title second.
     */
    public TitleHolder(int iconRes, CharSequence title) {
        this.title = title;
        this.iconRes = iconRes;
    }
}
