// Stand-in for the host platform's class.
package com.hp.nis.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Makes daemon threads named after the pool, numbered. */
public class ExecutorThreadFactory implements ThreadFactory {
    private final String m_name;
    private final AtomicInteger m_count = new AtomicInteger();

    public ExecutorThreadFactory(String name) {
        m_name = name;
    }

    public Thread newThread(Runnable r) {
        Thread t = new Thread(r, m_name + "-" + m_count.incrementAndGet());
        t.setDaemon(true);
        return t;
    }
}
