/*
 * Single shared scheduler that delays tasks onto the main thread through one Handler bound to the
 * main looper.
 */
package util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks later on the main looper.
 */
public class TaskScheduler {
    /**
     * Created eagerly when the class loads, so getInstance always returns the same object.
     */
    private static final TaskScheduler instance = new TaskScheduler();

    /**
     * Bound to the main looper, so tasks run on the main thread whichever thread posts them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static TaskScheduler getInstance() {
        return instance;
    }

    public void postDelayed(Runnable task, long delayMillis) {
        // The delay counts from this call; a task posted with 3000 runs once the main looper
        // reaches that time.
        handler.postDelayed(task, delayMillis);
    }
}
