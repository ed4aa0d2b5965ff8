// Stand-in for the host platform's class.
package com.hp.nis.tree.groupmgr;

import com.hp.nis.gui.ObjectTableNavObject;

/** The nav object of the devices of a zone, in a table. */
public class ZoneNavObject extends ObjectTableNavObject {
    private final String m_name;

    public ZoneNavObject(Object model, String name) {
        super(model);
        m_name = name;
    }

    public String getName() {
        return m_name;
    }
}
