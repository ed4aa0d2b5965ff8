// Stand-in for the host platform's class.
package com.hp.nis.tree.groupmgr;

import com.hp.nis.gui.ObjectTableNavObject;

/** The nav object of a custom device group, in a table. */
public class GroupNavObject extends ObjectTableNavObject {
    private final String m_name;

    public GroupNavObject(Object model, String name) {
        super(model);
        m_name = name;
    }

    public String getName() {
        return m_name;
    }

    /** Takes the group's current state from the group manager. */
    public void updateGroup() {
        ObGroup g = getGroup();
        ObGroup current = g == null ? null : CoreGroupManager.getInstance().getGroup(g.getID());
        if (current != null) {
            model = current;
        }
    }

    /** The group the nav object stands for, or null. */
    public ObGroup getGroup() {
        return model instanceof ObGroup ? (ObGroup) model : null;
    }
}
