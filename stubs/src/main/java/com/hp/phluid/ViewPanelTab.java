// Stand-in for the host platform's class.
package com.hp.phluid;

import java.awt.Component;

/** One tab of the view panel: a component under a name. */
public class ViewPanelTab {
    private final Component m_component;
    private final String m_name;

    public ViewPanelTab(Component component, String name) {
        m_component = component;
        m_name = name;
    }

    public Component getComponent() {
        return m_component;
    }

    public String getName() {
        return m_name;
    }

    public String getTitle() {
        return m_name;
    }

    private boolean m_enabled = true;

    /** Whether the tab can be chosen. */
    public void setEnabled(boolean enabled) {
        m_enabled = enabled;
    }

    public boolean isEnabled() {
        return m_enabled;
    }
}
