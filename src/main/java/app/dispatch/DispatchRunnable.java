package app.dispatch;

import java.util.logging.Level;

import queue.ApiResponse;

/**
 * A {@link Runnable} for dispatching a job queue.
 */
public final class DispatchRunnable implements Runnable {
    public final EventSink dispatcher;
    public final ApiResponse queue;
    /**
     * volatile so other threads see running cleared without taking the lock.
     */
    public volatile boolean running;

    public DispatchRunnable(EventSink d) {
        dispatcher = d;
        queue = new ApiResponse();
    }

    @Override
    public void run() {
        try {
            QueuedEvent eventRecord;
            for (;;) {
                // wait for new event to appear in the queue
                eventRecord = queue.pollBlocking();
                // A null from the blocking poll ends the thread only if a second poll, made under
                // this object's lock, is also empty.
                if (eventRecord == null) {
                    synchronized (this) {
                        // check again while holding the lock
                        eventRecord = queue.poll();
                        if (eventRecord == null) {
                            running = false;
                            return;
                        }
                    }
                }
                dispatcher.dispatch(eventRecord);
            }
        } catch (InterruptedException e) {
            // Log and simply exit the thread
            dispatcher.logger.log(Level.WARNING, Thread.currentThread().getName()
                            + " was interruppted", e);
        } finally {
            // Clears running on every exit, including an interrupt or an exception thrown by
            // dispatch.
            running = false;
        }
    }
}
