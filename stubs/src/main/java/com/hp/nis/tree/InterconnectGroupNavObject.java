// Stand-in for the host platform's class.
package com.hp.nis.tree;

import com.hp.nis.gui.ObjectTableNavObject;

/** The nav object of all interconnect devices, in a table. */
public class InterconnectGroupNavObject extends AbstractIcDeviceGroupNavObject {
    private final String m_name;

    public InterconnectGroupNavObject(Object model, String name) {
        super(model);
        m_name = name;
    }

    public String getName() {
        return m_name;
    }
}
