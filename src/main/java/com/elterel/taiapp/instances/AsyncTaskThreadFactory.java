/*
 * Names each new thread AsyncTask #1, #2 and so on; the atomic counter keeps the numbers unique
 * when the pool creates threads from several threads at once.
 */
package com.elterel.taiapp.instances;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class AsyncTaskThreadFactory implements ThreadFactory {
    private final AtomicInteger threadCounter = new AtomicInteger(1);
 
    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "AsyncTask #" + threadCounter.getAndIncrement());
    }
}
