// Stand-in for the host platform's class.
package com.hp.nis.model;

/** A policy that deploys a configuration text to one device. */
public class DeviceDeployPolicy extends Policy {
    private InterconnectDevice m_device;
    private String m_configText = "";

    public InterconnectDevice getDevice() { return m_device; }
    public void setDevice(InterconnectDevice d) { m_device = d; }
    public String getConfigText() { return m_configText; }
    public void setConfigText(String s) { m_configText = s; }
}
