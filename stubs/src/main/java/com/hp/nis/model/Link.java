// Stand-in for the host platform's class.
package com.hp.nis.model;

import com.hp.clay.StorableObject;

/** A link between two ports of the network. */
public class Link extends StorableObject {
    private final Port m_a;
    private final Port m_b;

    public Link(Port a, Port b) {
        m_a = a;
        m_b = b;
    }

    /** The port at the other end from the given one. */
    public Port getOtherPort(Port p) {
        return p == m_a ? m_b : p == m_b ? m_a : null;
    }

    @Override
    public String toString() {
        return m_a.getPortName() + " - " + m_b.getPortName();
    }
}
