// Stand-in for the host platform's class.
package com.hp.jcore.logger;

import com.hp.jcore.framework.ComponentMgr;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out tracers by name; all write to standard output, the program's log. The threshold comes
 * from the system property "trace.threshold" (default 8: severities 0 to 7 are written).
 */
public class LocalLoggerService {
    private static final LocalLoggerService s_instance = new LocalLoggerService();
    private final Map<String, Tracer> m_tracers = new HashMap<String, Tracer>();

    public static LocalLoggerService getLocalLoggerService(ComponentMgr mgr) {
        return s_instance;
    }

    public static LocalLoggerService getInstance() {
        return s_instance;
    }

    public synchronized Tracer getTracer(String group, String subsystem, String name) {
        Tracer t = m_tracers.get(name);
        if (t == null) {
            t = new Tracer(name, System.out, Integer.getInteger("trace.threshold", 8));
            m_tracers.put(name, t);
        }
        return t;
    }
}
