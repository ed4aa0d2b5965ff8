// Stand-in for the host platform's class.
package com.hp.nis.model;

import com.hp.clay.StorableList;
import com.hp.clay.StorableObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An agent group: a named set of agents with a rolled-up status (0 normal, 1 warning, 2
 * critical). The model starts with one group, "Default Agent Group".
 */
public class Region extends StorableObject {
    public static final String DEFAULT_NAME = "Default Agent Group";

    private String m_name;
    private int m_rolledUpStatus;
    private final List<Agent> m_agents = new ArrayList<Agent>();

    static {
        if (getRegionByName(DEFAULT_NAME) == null) {
            new Region(DEFAULT_NAME).store();
        }
    }

    public Region() {
    }

    public Region(String name) {
        m_name = name;
    }

    public static Region getRegionByName(String name) {
        for (Object o : StorableObject.loadAll(Region.class.getName())) {
            if (((Region) o).m_name.equalsIgnoreCase(name)) {
                return (Region) o;
            }
        }
        return null;
    }

    public String getName() { return m_name; }
    public void setName(String s) { m_name = s; }
    public int getRolledUpStatus() { return m_rolledUpStatus; }
    public void setRolledUpStatus(int s) { m_rolledUpStatus = s; }

    public synchronized void addAgent(Agent a) {
        if (!m_agents.contains(a)) {
            m_agents.add(a);
        }
    }

    public synchronized void removeAgent(Agent a) {
        m_agents.remove(a);
    }

    public synchronized StorableList getAgents() {
        return new StorableList(m_agents);
    }

    /** The group agents belong to unless put in another. */
    public static Region getDefaultRegion() {
        return getRegionByName(DEFAULT_NAME);
    }

    @Override
    public String toString() {
        return m_name;
    }
}
