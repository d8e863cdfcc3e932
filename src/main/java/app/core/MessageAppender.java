package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds the message each time it runs, so running it twice adds a duplicate.
 */
public final class MessageAppender implements Runnable {
    public final List list;
    public final String message;

    public MessageAppender(ArrayList list, String message) {
        this.list = list;
        this.message = message;
    }

    @Override
    public void run() {
        list.add(message);
    }
}
