// Stand-in for the host platform's class.
package com.hp.nis.model;

/** A policy that rolls the devices of its target groups back to the configuration of a label. */
public class GroupDeployPolicy extends Policy {
    private String m_label;

    public GroupDeployPolicy() {
    }

    public GroupDeployPolicy(String label) {
        m_label = label;
    }

    public String getLabel() { return m_label; }
    public void setLabel(String s) { m_label = s; }
}
