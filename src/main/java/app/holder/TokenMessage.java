/*
 * Stores "Token: ", the time from MiscUtils.formatCurrentUtc in MM/dd/yyyy HH:mm:ss form, a space
 * and the text; toString returns it.
 */
package app.holder;

import app.update.MiscUtils;

public final class TokenMessage {
    public String message = "";

    public TokenMessage(String text) {
        this.message = "Token: " + MiscUtils.formatCurrentUtc("MM/dd/yyyy HH:mm:ss") + " " + text;
    }

    public final String toString() {
        return this.message;
    }
}
