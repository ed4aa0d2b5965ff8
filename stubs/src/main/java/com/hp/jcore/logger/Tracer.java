// Stand-in for the host platform's class.
package com.hp.jcore.logger;

import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Writes trace lines whose severity is under the threshold (0 most severe) to the log. */
public class Tracer {
    private final String m_name;
    private final PrintStream m_out;
    private int m_threshold;

    public Tracer(String name, PrintStream out, int threshold) {
        m_name = name;
        m_out = out;
        m_threshold = threshold;
    }

    public String getName() {
        return m_name;
    }

    public int getThreshold() {
        return m_threshold;
    }

    public void setThreshold(int threshold) {
        m_threshold = threshold;
    }

    public void trace(int severity, String msg) {
        if (severity < m_threshold) {
            m_out.println(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " [" + severity + "] " + m_name + ": " + msg);
        }
    }

    /** Traces at severity 1. */
    public void trace1(String msg) {
        trace(1, msg);
    }

    public void stackTrace(int severity, String msg, Throwable t) {
        if (severity < m_threshold) {
            trace(severity, msg + ": " + t);
            t.printStackTrace(m_out);
        }
    }

    public void trace8(String msg) {
        trace(8, msg);
    }

    public void trace5(String msg) {
        trace(5, msg);
    }
}
