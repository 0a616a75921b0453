package com.galbeto.app.core;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the threads of ApiTask.executor API0, API1, ... in the order they are created.
 */
final class ApiThreadFactory implements ThreadFactory {

    private final AtomicInteger counter = new AtomicInteger(0);

    @Override
    public final Thread newThread(Runnable runnable) {
        return new Thread(runnable, "API" + counter.getAndIncrement());
    }
}
