/*
 * Runs AsyncTasks on one shared, statically built thread pool instead of the platform's default
 * executor, with threads named by AsyncTaskThreadFactory. executeOnPool uses the pool on Honeycomb
 * and later, and falls back to plain execute on older versions.
 */
package com.elterel.taiapp.instances;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    private static final int corePoolSize = 5;
    private static final int maximumPoolSize = 128;
    private static final int keepAliveSeconds = 1;
    private static final TimeUnit keepAliveUnit = TimeUnit.SECONDS;
    /**
     * The pool grows past its 5 core threads only when this 10-slot queue is full: with 20 tasks
     * at once, 5 run on core threads, 10 wait and 5 more threads start. Extra threads end after 1
     * idle second.
     */
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(10);
    private static final ThreadFactory threadFactory = new AsyncTaskThreadFactory();
    private static final ThreadPoolExecutor executor;

    static {
        executor = new ThreadPoolExecutor(corePoolSize,
                maximumPoolSize,
                keepAliveSeconds,
                keepAliveUnit,
                workQueue,
                threadFactory);
    }

    @SuppressLint("NewApi")
    public static <Params, Progress, Result> AsyncTask<Params, Progress, Result> executeOnPool(
            final AsyncTask<Params, Progress, Result> task, Params... params) {
        // executeOnExecutor exists only from Honeycomb on, so older versions use the platform's
        // own executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            task.executeOnExecutor(executor, params);
        else
            task.execute(params);
        return task;
    }
}
