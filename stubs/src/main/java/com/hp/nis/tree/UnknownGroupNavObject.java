// Stand-in for the host platform's class.
package com.hp.nis.tree;

import com.hp.nis.gui.ObjectTableNavObject;

/** The nav object of the devices of unknown type, in a table. */
public class UnknownGroupNavObject extends ObjectTableNavObject {
    private final String m_name;

    public UnknownGroupNavObject(Object model, String name) {
        super(model);
        m_name = name;
    }

    public String getName() {
        return m_name;
    }
}
