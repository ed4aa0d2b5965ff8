// Stand-in for the host platform's class.
package com.hp.nis.model;

import com.hp.clay.StorableObject;

import java.util.ArrayList;
import java.util.List;

/** A named time window that policies can be limited to. */
public class IdmTime extends StorableObject {
    private String m_name;
    private String m_description;
    private final List<Automation> m_automations = new ArrayList<Automation>();

    public String getName() { return m_name; }
    public void setName(String s) { m_name = s; }
    public String getDescription() { return m_description; }
    public void setDescription(String s) { m_description = s; }

    public synchronized void addAutomation(Automation a) {
        if (!m_automations.contains(a)) {
            m_automations.add(a);
        }
    }

    public synchronized void removeAutomation(Automation a) {
        m_automations.remove(a);
    }

    public String toString() {
        return m_name;
    }
}
