package app.dispatch;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the {@link ExecutorService} used to run dispatch work.
 */
public final class WorkerPool {
    /**
     * One cached pool shared by every instance; threads are created on demand and reused.
     */
    public static final ExecutorService sharedPool =
            Executors.newCachedThreadPool();

    public ArrayList items;
    /** The {@link ExecutorService} that provides threads. */
    public ExecutorService executor = sharedPool;
    public boolean running;

}
