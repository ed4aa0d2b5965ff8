package com.hp.jcore.eventserver;

import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

/**
 * Waits for the events that the host delivers after the poster's call: server events and model
 * events on their dispatch threads, UI listeners' events on the Swing thread.
 */
public final class EventDelivery {
    private EventDelivery() {
    }

    /** Waits until the condition holds, failing when it does not within 20 seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not reached within 20 s");
            }
            pause(20L);
        }
    }

    /** Waits until what was posted so far (and what its listeners post) has been delivered. */
    public static void drain() {
        for (int round = 0; round < 3; round++) {
            await(() -> dispatchersIdle() && pause(30L) && dispatchersIdle());
            if (!SwingUtilities.isEventDispatchThread()) {
                try {
                    SwingUtilities.invokeAndWait(() -> {
                    });
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    /** Whether every dispatch thread waits for work. */
    private static boolean dispatchersIdle() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            if (!e.getKey().getName().endsWith("vent dispatch") || e.getKey() == Thread.currentThread()) {
                continue;
            }
            boolean waiting = false;
            for (StackTraceElement f : e.getValue()) {
                waiting |= f.getMethodName().equals("getTask");
            }
            if (!waiting || e.getKey().getState() == Thread.State.RUNNABLE) {
                return false;
            }
        }
        return true;
    }

    private static boolean pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return true;
    }
}
