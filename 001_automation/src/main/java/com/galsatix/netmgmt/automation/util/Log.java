package com.galsatix.netmgmt.automation.util;

import com.hp.jcore.logger.Tracer;

/**
 * Logging front for the automation classes. Minor and major messages go to the tracer that was
 * set (verbose messages to the verbose tracer when one is set), or to the console while no tracer
 * is set.
 */
public final class Log {

    /** Tracer level of major messages. */
    public static final int MAJOR_LEVEL = 3;

    /** Tracer level of minor messages. */
    public static final int MINOR_LEVEL = 8;

    /**
     * Volatile, so a tracer set on one thread is seen by the threads that log. Null means messages
     * go to the console.
     */
    private static volatile Tracer s_tracer;

    private static volatile Tracer s_verboseTracer;

    private Log() {
    }

    public static void setTracer(Tracer tracer) {
        s_tracer = tracer;
    }

    public static void setVerboseTracer(Tracer tracer) {
        s_verboseTracer = tracer;
    }

    public static Tracer getVerboseTracer() {
        return s_verboseTracer;
    }

    /** A detail message. */
    public static void outMinor(String msg) {
        out(MINOR_LEVEL, msg);
    }

    /** A message about something that went wrong or changed the server's state. */
    public static void outMajor(String msg) {
        out(MAJOR_LEVEL, msg);
    }

    /** A detail message for the verbose (per-event) log. */
    public static void outVerbose(String msg) {
        // Read once into a local so that a concurrent setVerboseTracer(null) between the check and
        // the call cannot cause a NullPointerException.
        Tracer t = s_verboseTracer;
        if (t != null) {
            t.trace(MINOR_LEVEL, msg);
        } else {
            // With no verbose tracer, verbose messages become minor messages. They are dropped too
            // when no main tracer is set.
            outMinor(msg);
        }
    }

    /** The message and the stack trace of the throwable, at the major level. */
    public static void printStackTrace(String msg, Throwable t) {
        // Read once into a local for the same reason as in outVerbose.
        Tracer tracer = s_tracer;
        if (tracer != null) {
            tracer.stackTrace(MAJOR_LEVEL, msg, t);
        } else {
            System.err.println(msg);
            // A null throwable prints only the message.
            if (t != null) {
                t.printStackTrace();
            }
        }
    }

    private static void out(int level, String msg) {
        Tracer t = s_tracer;
        if (t != null) {
            t.trace(level, msg);
        } else if (level <= MAJOR_LEVEL) {
            System.out.println(msg);
        }
    }
}
