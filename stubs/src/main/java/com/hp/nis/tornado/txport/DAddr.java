// Stand-in for the host platform's class.
package com.hp.nis.tornado.txport;

import java.io.Serializable;

/** A network address of the message transport: 0 is the server, any other number an agent. */
public class DAddr implements Serializable {
    private final long m_addr;

    public DAddr(long addr) {
        m_addr = addr;
    }

    public long getAddress() {
        return m_addr;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DAddr && ((DAddr) o).m_addr == m_addr;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(m_addr);
    }

    @Override
    public String toString() {
        return "DAddr(" + m_addr + ")";
    }
}
