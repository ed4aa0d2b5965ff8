// Stand-in for the host platform's class.
package com.hp.jcore.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs queued work on up to max threads of its own; idle threads end after the idle time.
 */
public class ThreadPool {
    private final ThreadPoolExecutor m_executor;

    public ThreadPool(String name) {
        this(name, 1, 5, 10000);
    }

    public ThreadPool(String name, int min, int max, long idleMs) {
        AtomicInteger n = new AtomicInteger();
        int threads = Math.max(1, Math.max(min, max));
        m_executor = new ThreadPoolExecutor(threads, threads, Math.max(1, idleMs), TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(), r -> {
                    Thread t = new Thread(r, name + "-" + n.incrementAndGet());
                    t.setDaemon(true);
                    return t;
                });
        m_executor.allowCoreThreadTimeOut(true);
    }

    public void addWork(Runnable work) {
        m_executor.execute(work);
    }

    /** Drops the work that has not started yet. */
    public void purgeWorkQueue() {
        m_executor.getQueue().clear();
    }

    /** Lets up to max threads run work at once. */
    public void setMax(int max) {
        int n = Math.max(1, max);
        if (n > m_executor.getMaximumPoolSize()) {
            m_executor.setMaximumPoolSize(n);
            m_executor.setCorePoolSize(n);
        } else {
            m_executor.setCorePoolSize(n);
            m_executor.setMaximumPoolSize(n);
        }
    }

    /** The work waiting for a thread. */
    public int getWorkQueueSize() {
        return m_executor.getQueue().size();
    }

    /** The threads the pool has now. */
    public int getThreadCount() {
        return m_executor.getPoolSize();
    }

    public int getBusyThreadCount() {
        return m_executor.getActiveCount();
    }

    /** The threads that could still take work before the maximum is reached. */
    public int getAvailableThreadCount() {
        return m_executor.getMaximumPoolSize() - m_executor.getActiveCount();
    }
}
