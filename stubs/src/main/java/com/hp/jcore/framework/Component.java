// Stand-in for the host platform's class.
package com.hp.jcore.framework;

/** What every loaded component has: a name, a start with its settings and manager, a stop. */
public abstract class Component {
    private ComponentInfo m_info;
    private ComponentMgr m_mgr;

    public abstract String getName();

    public void initialize(ComponentInfo info, ComponentMgr mgr) {
        m_info = info;
        m_mgr = mgr;
    }

    public ComponentInfo getComponentInfo() {
        return m_info;
    }

    public ComponentMgr getComponentMgr() {
        return m_mgr;
    }

    public void shutdown() {
    }
}
