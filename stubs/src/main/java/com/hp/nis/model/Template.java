// Stand-in for the host platform's class.
package com.hp.nis.model;

import com.hp.clay.StorableList;
import com.hp.clay.StorableObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A configuration template of a device group: its text (which may hold IP_POOL tags), revision,
 * change date, the IP address pools its tags draw from (in tag order) and how many policies use it.
 */
public class Template extends StorableObject {
    private String m_name = "";
    private String m_description = "";
    private String m_groupName = "";
    private String m_config = "";
    private int m_revision;
    private int m_numPolicies;
    private Date m_changeDate;
    private List<TemplateIpAddressPoolPair> m_pairs = new ArrayList<TemplateIpAddressPoolPair>();

    public Template() {
    }

    /** A template made from the software configuration in effect at a history event. */
    public Template(ConfigEvent e) {
        SwConfig sw = e == null ? null : e.getSwCfgInEffect();
        m_config = sw == null || sw.getConfigText() == null ? "" : sw.getConfigText();
        m_changeDate = new Date();
    }

    public String getName() { return m_name; }
    public void setName(String s) { m_name = s; }
    public String getDescription() { return m_description; }
    public void setDescription(String s) { m_description = s; }
    public String getGroupName() { return m_groupName; }
    public void setGroupName(String s) { m_groupName = s; }
    public String getConfig() { return m_config; }
    public void setConfig(String s) { m_config = s; }
    public int getRevision() { return m_revision; }
    public void setRevision(int r) { m_revision = r; }
    public int getNumPolicies() { return m_numPolicies; }
    public void setNumPolicies(int n) { m_numPolicies = n; }
    public Date getChangeDate() { return m_changeDate; }
    public void setChangeDate(Date d) { m_changeDate = d; }

    public synchronized StorableList getTemplateIpAddressPoolPairs() {
        return new StorableList(m_pairs);
    }

    /** The pool pairs as they are now. */
    public StorableList loadTemplateIpAddressPoolPairs() {
        return getTemplateIpAddressPoolPairs();
    }

    public synchronized void addTemplateIpAddressPoolPair(TemplateIpAddressPoolPair p) {
        if (!m_pairs.contains(p)) {
            m_pairs.add(p);
        }
    }

    public synchronized void removeTemplateIpAddressPoolPair(TemplateIpAddressPoolPair p) {
        m_pairs.remove(p);
    }

    @Override
    public String toString() {
        return m_name;
    }

    /** A copy to edit, with the same dbid and its own list of pool pairs. */
    @Override
    public synchronized Object clone() {
        Template t = (Template) super.clone();
        t.m_pairs = new ArrayList<TemplateIpAddressPoolPair>(m_pairs);
        return t;
    }
}
