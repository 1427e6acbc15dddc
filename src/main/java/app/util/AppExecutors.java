/*
 * Lazily creates one shared holder with three parts: a single disk thread, a three-thread pool,
 * and a handler that posts onto the main looper. The pool serves both backgroundExecutor and
 * executeOnNetwork. The static helpers go through getInstance, so whichever call comes first
 * creates the threads.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppExecutors {
    private static AppExecutors instance;

    private final ExecutorService diskIO = Executors.newSingleThreadExecutor();
    private final ExecutorService networkIO = Executors.newFixedThreadPool(3);
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    /**
     * Synchronized so that first calls made at the same time still create just one instance.
     */
    public static synchronized AppExecutors getInstance() {
        if (instance == null) {
            instance = new AppExecutors();
        }
        return instance;
    }

    public Executor getDiskIO() {
        return diskIO;
    }

    public Executor backgroundExecutor() {
        return networkIO;
    }

    public static void executeOnNetwork(Runnable runnable) {
        getInstance().networkIO.execute(runnable);
    }

    public static void postToMainThread(Runnable runnable) {
        getInstance().mainThread.post(runnable);
    }
}
