/*
 * Static logging facade: callers set s_tracer and s_level, and optionally printSysOut, before
 * logging. Each method drops a message whose level is above s_level and passes the rest to the
 * tracer with the current thread's name placed directly in front of the text. Some methods can
 * also echo the text to standard output. Levels run from CRITICAL 0 to DEBUG 4, so a higher
 * s_level lets more messages through.
 */
package com.hp.nis.discovery.common;

import com.hp.jcore.logger.Tracer;

/**
 * Logging class that encapsulates dependence on Tracer. Switching logging
 * methods only involves changing the call in this Log class.
 * 
 * 
 */

public class Log {

    /**
     * When true, the object-logging methods and printArray also print the message, without the
     * thread name, to System.out.
     */
    public static boolean printSysOut = false;

    /**
     * Threshold: a message of level L is emitted only when s_level >= L. For example, s_level 2
     * (WARN) passes warn, error and critical but drops println and debug. Left at its default of
     * 0, it passes only critical.
     */
    public static int s_level;

    public static final int LOG_LEVEL_DEBUG = 4;

    public static final int LOG_LEVEL_INFO = 3;

    public static final int LOG_LEVEL_WARN = 2;

    public static final int LOG_LEVEL_ERROR = 1;

    public static final int LOG_LEVEL_CRITICAL = 0;

    /**
     * While null, the object-logging methods return without output.
     */
    public static Tracer s_tracer;

    /**
     * Log an object. Use toString() to get a readable display.
     * 
     * @param obj object to log
     */
    public static void critical(Object obj) {
	// No s_level test, so critical output appears at every threshold. Like the other object
	// methods, it hands the tracer LOG_LEVEL_DEBUG and does the severity filtering here.
	if (obj != null && s_tracer != null) {
	    s_tracer.trace(LOG_LEVEL_DEBUG, Thread.currentThread().getName() + obj.toString());
	    if (printSysOut) {
		System.out.println(obj.toString());
	    }
	}
    }

    public static void error(Object obj) {
	if (obj != null && s_tracer != null) {
	    // Same pattern in warn, println and debug: only the constant compared against s_level
	    // changes.
	    if (s_level < LOG_LEVEL_ERROR) {
		return;
	    }
	    s_tracer.trace(LOG_LEVEL_DEBUG, Thread.currentThread().getName() + obj.toString());
	    if (printSysOut) {
		System.out.println(obj.toString());
	    }
	}
    }

    public static void warn(Object obj) {
	if (obj != null && s_tracer != null) {
	    if (s_level < LOG_LEVEL_WARN) {
		return;
	    }
	    s_tracer.trace(LOG_LEVEL_DEBUG, Thread.currentThread().getName() + obj.toString());
	    if (printSysOut) {
		System.out.println(obj.toString());
	    }
	}
    }

    public static void println(Object obj) {
	if (obj != null && s_tracer != null) {
	    if (s_level < LOG_LEVEL_INFO) {
		return;
	    }
	    s_tracer.trace(LOG_LEVEL_DEBUG, Thread.currentThread().getName() + obj.toString());
	    if (printSysOut) {
		System.out.println(obj.toString());
	    }
	}
    }

    public static void debug(Object obj) {
	if (obj != null && s_tracer != null) {
	    if (s_level < LOG_LEVEL_DEBUG) {
		return;
	    }
	    s_tracer.trace(LOG_LEVEL_DEBUG, Thread.currentThread().getName() + obj.toString());
	    if (printSysOut) {
		System.out.println(obj.toString());
	    }
	}
    }

    /**
     * Joins the elements with commas and no separator after mesg, so "ports:" with {1,2,3} logs
     * "ports:1,2,3". A null array logs "<mesg> is null" and is not echoed. Requires s_tracer to be
     * set whenever s_level reaches DEBUG.
     */
    public static void printArray(String mesg, int[] array) {
	if (s_level < LOG_LEVEL_DEBUG) {
	    return;
	}

	String info = "";
	if (array == null) {
	    info = mesg + " is null";
	    s_tracer.trace(LOG_LEVEL_DEBUG, info);
	    return;
	}

	StringBuffer strBuf = new StringBuffer();
	for (int i = 0; i < array.length; i++) {
	    strBuf.append(array[i]);
	    if (i < (array.length - 1)) {
		strBuf.append(",");
	    }
	}
	info = mesg + strBuf.toString();
	s_tracer.trace(LOG_LEVEL_DEBUG, info);
	if (printSysOut) {
	    System.out.println(info);
	}
    }

    /**
     * Traces at LOG_LEVEL_ERROR with an "ERROR: " prefix and never echoes to System.out. A null
     * obj becomes "ERROR: unknown". Requires s_tracer once s_level is at least ERROR.
     */
    public static void printError(Object obj) {
	if (s_level < LOG_LEVEL_ERROR) {
	    return;
	}
	String err = "";
	if (obj == null) {
	    err = "ERROR: unknown";
	} else {
	    err = "ERROR: " + obj.toString();
	}
	s_tracer.trace(LOG_LEVEL_ERROR, Thread.currentThread().getName() + err);
    }

    /**
     * Without a tracer, it falls back to printing the throwable's stack trace on standard error.
     */
    public static void printError(String msg, Throwable e) {
	if (s_level < LOG_LEVEL_ERROR) {
	    return;
	}
	String err = "Exception!: " + msg;
	if (s_tracer != null) {
	    s_tracer.stackTrace(LOG_LEVEL_ERROR, Thread.currentThread().getName() + err, e);
	} else {
	    e.printStackTrace();
	}
    }

    /**
     * Java picks this overload over the Throwable one when the argument's static type is Error. It
     * differs only in the "Error!: " prefix.
     */
    public static void printError(String msg, Error e) {
	if (s_level < LOG_LEVEL_ERROR) {
	    return;
	}
	String err = "Error!: " + msg;
	if (s_tracer != null) {
	    s_tracer.stackTrace(LOG_LEVEL_ERROR, Thread.currentThread().getName() + err, e);
	} else {
	    e.printStackTrace();
	}
    }

    /**
     * Same filter as println, but it requires s_tracer to be set when s_level is at least INFO.
     */
    public static void printInfo(Object obj) {
	if (s_level < LOG_LEVEL_INFO) {
	    return;
	}
	if (obj == null) {
	    return;
	}
	s_tracer.trace(LOG_LEVEL_DEBUG, Thread.currentThread().getName() + obj.toString());
	if (printSysOut) {
	    System.out.println(obj.toString());
	}
    }
}
