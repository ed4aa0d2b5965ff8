// Stand-in for the host platform's class.
package com.hp.nis.tree;

import com.hp.nis.gui.ObjectTableNavObject;

/** The nav object of a group of interconnect devices, in a table. */
public class IcDeviceGroupNavObject extends AbstractIcDeviceGroupNavObject {
    private final String m_name;

    public IcDeviceGroupNavObject(Object model, String name) {
        super(model);
        m_name = name;
    }

    public String getName() {
        return m_name;
    }
}
