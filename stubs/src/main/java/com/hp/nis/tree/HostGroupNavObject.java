// Stand-in for the host platform's class.
package com.hp.nis.tree;

import com.hp.nis.gui.ObjectTableNavObject;

/** The nav object of the end nodes (hosts), in a table. */
public class HostGroupNavObject extends ObjectTableNavObject {
    private final String m_name;

    public HostGroupNavObject(Object model, String name) {
        super(model);
        m_name = name;
    }

    public String getName() {
        return m_name;
    }
}
