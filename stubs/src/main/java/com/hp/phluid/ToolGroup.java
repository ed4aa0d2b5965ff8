// Stand-in for the host platform's class.
package com.hp.phluid;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

/** A named group of toolbar buttons. */
public class ToolGroup {
    private final String m_name;
    private final List<Component> m_tools = new ArrayList<Component>();

    public ToolGroup(String name) {
        m_name = name;
    }

    public String getName() {
        return m_name;
    }

    public void add(Component tool) {
        m_tools.add(tool);
    }

    public List<Component> getTools() {
        return m_tools;
    }
}
