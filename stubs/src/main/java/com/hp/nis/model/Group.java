// Stand-in for the host platform's class.
package com.hp.nis.model;

import com.hp.clay.StorableObject;

/** A named group of model objects. */
public class Group extends StorableObject {
    private String m_name;

    public Group(String name) {
        m_name = name;
    }

    public String getName() {
        return m_name;
    }

    public void setName(String name) {
        m_name = name;
    }
}
