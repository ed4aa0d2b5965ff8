// Stand-in for the host platform's class.
package com.hp.nis.model;

import com.hp.clay.StorableList;
import com.hp.clay.StorableObject;

import java.util.ArrayList;
import java.util.List;

/** A user's name for a set of history events (one per device), e.g. a known-good state. */
public class ConfigLabel extends StorableObject {
    private String m_name;
    private final List<ConfigEvent> m_events = new ArrayList<ConfigEvent>();

    public ConfigLabel() {
    }

    public ConfigLabel(String name) {
        m_name = name;
    }

    public String getName() {
        return m_name;
    }

    /** The stored label of that name, or null. */
    public static ConfigLabel getConfigLabelByName(String name) {
        for (Object o : StorableObject.loadAll(ConfigLabel.class)) {
            if (((ConfigLabel) o).getName().equals(name)) {
                return (ConfigLabel) o;
            }
        }
        return null;
    }

    /** The events that carry the label. */
    public synchronized StorableList getConfigEvents() {
        return new StorableList(m_events);
    }

    synchronized void addConfigEvent(ConfigEvent e) {
        if (!m_events.contains(e)) {
            m_events.add(e);
        }
    }

    synchronized void removeConfigEvent(ConfigEvent e) {
        m_events.remove(e);
    }

    @Override
    public String toString() {
        return m_name;
    }
}
