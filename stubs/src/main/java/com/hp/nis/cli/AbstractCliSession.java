// Stand-in for the host platform's class.
package com.hp.nis.cli;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.doloader.CfgMgrException;
import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.TracerIF;

/**
 * A command-line session with a device: the device, the driver's private data, the socket and
 * command timeouts (ms), and the trace. Subclasses send a command and read its output (rawGet).
 */
public abstract class AbstractCliSession {
    protected DevID m_devid;
    protected TracerIF m_tracer;
    protected PropertyDB m_privateData;
    protected int m_telnetTimeout;
    protected int m_cliTimeout;

    public AbstractCliSession(DevID devid, TracerIF tracer, PropertyDB privateData) {
        m_devid = devid;
        m_tracer = tracer;
        m_privateData = privateData;
    }

    /** Sends the command and returns the device's output. */
    protected abstract String rawGet(String command) throws CfgMgrException;

    protected void trace(int level, String msg) {
        if (m_tracer != null) {
            m_tracer.trace(level, msg);
        }
    }
}
