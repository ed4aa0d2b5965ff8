// Stand-in for the host platform's class.
package com.hp.jcore.framework;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the components started in this process by name, with their settings, and the named
 * services ("EVENT_SERVER", ...) handed out through getInterface.
 */
public class ComponentMgr {
    public static final String CONFIG_DIR = "config";

    private final Map<String, Component> m_components = new LinkedHashMap<String, Component>();
    private final Map<String, ComponentInfo> m_infos = new LinkedHashMap<String, ComponentInfo>();
    private final Map<String, Object> m_interfaces = new LinkedHashMap<String, Object>();
    private FrameworkIF m_framework;

    public FrameworkIF getFramework() {
        return m_framework;
    }

    public void setFramework(FrameworkIF framework) {
        m_framework = framework;
    }

    /** Starts a component: registers it under its name and initializes it with its settings. */
    public synchronized void startComponent(Component c) {
        String name = c.getName();
        m_components.put(name, c);
        c.initialize(getOrCreateComponentInfo(name), this);
    }

    public synchronized Component getComponent(String name) {
        return m_components.get(name);
    }

    public synchronized java.util.Collection<Component> getComponents() {
        return new java.util.ArrayList<Component>(m_components.values());
    }

    /** The settings of a started component, or null when none of that name is started here. */
    public synchronized ComponentInfo getComponentInfo(String name) {
        return m_components.containsKey(name) ? getOrCreateComponentInfo(name) : null;
    }

    private ComponentInfo getOrCreateComponentInfo(String name) {
        ComponentInfo info = m_infos.get(name);
        if (info == null) {
            info = new ComponentInfo(name);
            m_infos.put(name, info);
        }
        return info;
    }

    /** The object the named server component gives as its server interface, or null. */
    public synchronized java.rmi.Remote getServerInterface(String name) {
        Component c = m_components.get(name);
        return c instanceof ServerComponent ? ((ServerComponent) c).getServerInterface() : null;
    }

    /** A named service of this manager, or else the named component itself. */
    public synchronized Object getInterface(String name) {
        Object o = m_interfaces.get(name);
        return o != null ? o : m_components.get(name);
    }

    public synchronized void setInterface(String name, Object service) {
        m_interfaces.put(name, service);
    }

    private boolean m_startupComplete;

    /** Marks the start-up of all components complete and wakes those waiting for it. */
    public synchronized void setStartupComplete() {
        m_startupComplete = true;
        notifyAll();
    }

    /** Waits until the start-up of all components is complete; true once it is. */
    public synchronized boolean waitForStartupComplete() throws InterruptedException {
        while (!m_startupComplete) {
            wait();
        }
        return true;
    }
}
