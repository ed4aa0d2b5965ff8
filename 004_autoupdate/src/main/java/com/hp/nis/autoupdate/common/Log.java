/*
 * Routes each log message either to standard output or to the shared static tracer, chosen on
 * every call by the useStdOut flag.
 */
package com.hp.nis.autoupdate.common;

import com.hp.jcore.logger.Tracer;

/**
 * Static logging helpers that write to the tracer, or to standard
 * output when <code>useStdOut</code> is set.
 */
public class Log
{
    /**
     * Must be assigned before any logging call while useStdOut is false, or that call throws
     * NullPointerException.
     */
    public static Tracer s_trace;

    public static final Log s_this = new Log();
    public static boolean useStdOut = false;

    
    /**
     * debug, info and error pass the tracer a different fixed level each, and they differ only in
     * that level.
     */
    public static void debug(String msg) {
        if(useStdOut) {
            System.out.println(msg);
        } else {
            s_trace.trace(8, msg);
        }
    }
    public static void info(String msg) {
        if(useStdOut) {
            System.out.println(msg);
        } else {
            s_trace.trace(7, msg);
        }
    }

    public static void error(String msg) {
        if(useStdOut) {
            System.out.println(msg);
        } else {
            s_trace.trace(5, msg);
        }
    }

    /**
     * On the standard-output path the message goes to System.out and the stack trace, via
     * printStackTrace, goes to System.err.
     */
    public static void stackTrace(String msg, Exception e) {
        if(useStdOut) {
            System.out.println(msg);
            e.printStackTrace();
        } else {
            s_trace.stackTrace(1, msg, e);
        }
    }

}
