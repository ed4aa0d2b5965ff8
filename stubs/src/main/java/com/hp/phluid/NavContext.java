// Stand-in for the host platform's class.
package com.hp.phluid;

/** One named context (tree) of a nav container. */
public class NavContext {
    private final String m_name;
    private final NavContainer m_container;

    public NavContext(String name, NavContainer container) {
        m_name = name;
        m_container = container;
    }

    public String getName() {
        return m_name;
    }

    /** The parent of the nav object in this context's tree, or null. */
    public NavObject getParent(NavObject no) {
        return m_container.getParent(no);
    }
}
