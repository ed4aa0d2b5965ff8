// Stand-in for the host platform's class.
package com.hp.nis.model;

import com.hp.clay.StorableObject;

/** A trunk of a device, seen through its logical trunk port. */
public class Trunk extends StorableObject {
    private final Port m_trunkPort;

    public Trunk(Port trunkPort) {
        m_trunkPort = trunkPort;
    }

    public Port getTrunkPort() { return m_trunkPort; }
}
