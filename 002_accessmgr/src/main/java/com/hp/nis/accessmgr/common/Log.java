/*
 * Routes formatted log messages to a shared static Tracer once setTracer has been called, and to
 * standard error before that; err through dbg each forward to trc with their fixed severity.
 */
package com.hp.nis.accessmgr.common;

import com.hp.jcore.logger.Tracer;

public class Log {

    public static final int ERR = 0;
    public static final int WARN = 1;
    public static final int INFO = 5;
    public static final int VERB = 7;
    public static final int DBG = 8;

    private static Tracer tracer = null;

    public static void setTracer(Tracer newTracer) {
        tracer = newTracer;
    }

    /**
     * Lower numbers are more severe: with a threshold of 6, ERR, WARN and INFO pass while VERB (7)
     * and DBG (8) are dropped; with no tracer it returns false.
     */
    public static boolean checkSeverity(int severity) {
        if (null != tracer) {
            return severity < tracer.getThreshold();
        }
        return false;
    }

    public static void stackTrace(String msg, Throwable t) {
        if (null != tracer) {
            tracer.stackTrace(ERR, msg, t);
        }
        else {
            System.err.println(msg);
            t.printStackTrace();
        }
    }

    public static Tracer getTracer() {
        return tracer;
    }

    /**
     * Formatting follows String.format rules; on the stderr path printf appends no line break, so
     * callers must put one in fmt.
     */
    public static void trc(int severity, String fmt, Object... args) {
        if (checkSeverity(severity)) {
            tracer.trace(severity, String.format(fmt, args));
        }
        else if (null == tracer) {
            // No tracer set: fall back to stderr so the output is not lost
            System.err.printf(fmt, args);
        }
    }

    public static void err(String fmt, Object... args) {
        trc(ERR, fmt, args);
    }

    public static void warn(String fmt, Object... args) {
        trc(WARN, fmt, args);
    }

    public static void info(String fmt, Object... args) {
        trc(INFO, fmt, args);
    }

    public static void verb(String fmt, Object... args) {
        trc(VERB, fmt, args);
    }

    public static void dbg(String fmt, Object... args) {
        trc(DBG, fmt, args);
    }
}
