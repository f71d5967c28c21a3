package com.testin.agent.upload.sender;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Daemon threads named TestinAgent-1, TestinAgent-2, ...
 */
public class NamedThreadFactory implements ThreadFactory {
    /**
     * Static, so the numbers keep rising across all factories.
     */
    private static final AtomicInteger count = new AtomicInteger();

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(r, "TestinAgent-" + count.incrementAndGet());
        // Daemon threads don't keep the process from exiting.
        t.setDaemon(true);
        return t;
    }
}
