package app.dispatch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import queue.ApiResponse;

/**
 * A {@link Handler} for dispatching events.
 */
public final class DispatchHandler extends Handler {
    public final EventSink dispatcher;
    public final ApiResponse queue;
    public final int batchMillis;
    /** {@code true} if there is a handler message scheduled. */
    public boolean scheduled;

    public DispatchHandler(EventSink dispatcher, Looper looper) {
        super(looper);
        this.dispatcher = dispatcher;
        batchMillis = 10;
        queue = new ApiResponse();
    }

    /**
     * Adds the {@link QueuedEvent} to the queue and schedules a handler message.
     */
    public void enqueue(Object eventObj, EventKind eventKind) {
        QueuedEvent eventRecord = QueuedEvent.obtain(eventObj, eventKind);
        synchronized (this) {

            queue.enqueue(eventRecord);
            // Only the first enqueue since the last drain posts a message; later events are picked
            // up by that pending message.
            if (!scheduled) {
                scheduled = true;
                if (!sendMessage(obtainMessage())) {
                    throw new DispatchException("Could not send handler message");
                }
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            // Start time of this batch, used to limit how long one message keeps the looper.
            long bloodline = SystemClock.uptimeMillis();
            while (true) {
                QueuedEvent event = queue.poll();
                if (event == null) {
                    // scheduled is cleared under the same lock enqueue uses, so an event added
                    // meanwhile is either polled here or posts a fresh message.
                    synchronized (this) {
                        // check again while holding the lock
                        event = queue.poll();
                        if (event == null) {
                            scheduled = false;
                            return;
                        }
                    }
                }
                dispatcher.dispatch(event);
                // After batchMillis (10 ms) of dispatching, repost and return so other work on
                // this looper gets a turn; remaining events stay queued.
                if (SystemClock.uptimeMillis() - bloodline >= batchMillis) {
                    if (sendMessage(obtainMessage())) {
                        scheduled = true;
                        return;
                    } else {
                        throw new DispatchException("Could not send handler message");
                    }
                }
            }
        } catch (Throwable e) {
            // Reset so the next enqueue schedules a new message after a failure; the error still
            // propagates.
            scheduled = false;
            throw e;
        }
    }
}
