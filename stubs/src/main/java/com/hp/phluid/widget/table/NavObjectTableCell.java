// Stand-in for the host platform's class.
package com.hp.phluid.widget.table;

import com.hp.phluid.NavObject;

/** A table cell standing for a nav object of a context; it sorts and shows by the object's name. */
public class NavObjectTableCell implements Comparable<NavObjectTableCell> {
    private final NavObject m_navObject;
    private final String m_context;

    public NavObjectTableCell(NavObject no, String context) {
        m_navObject = no;
        m_context = context;
    }

    public NavObject getNavObject() {
        return m_navObject;
    }

    public String getContext() {
        return m_context;
    }

    public int compareTo(NavObjectTableCell o) {
        return toString().compareToIgnoreCase(o.toString());
    }

    @Override
    public String toString() {
        return m_navObject == null ? "" : m_navObject.getName();
    }
}
