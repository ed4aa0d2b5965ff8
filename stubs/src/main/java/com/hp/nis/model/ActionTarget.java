// Stand-in for the host platform's class.
package com.hp.nis.model;

import com.hp.clay.StorableObject;

import java.io.Serializable;

/** One device (and optionally some of its ports) an action execution works on, with its outcome. */
public class ActionTarget extends StorableObject {

    /** A port of the target device. */
    public static class PortDescriptor implements Serializable {
        private final long m_portDbid;
        private final String m_ifDescr;

        public PortDescriptor(long portDbid, String ifDescr) {
            m_portDbid = portDbid;
            m_ifDescr = ifDescr;
        }

        public long getPortDbid() { return m_portDbid; }
        public String getIfDescr() { return m_ifDescr; }
    }

    private ActionExecutionDescriptor m_aed;
    private long m_deviceDbid;
    private String m_name;
    private String m_address;
    private String m_mac;
    private boolean m_vetoed;
    private boolean m_allPorts = true;
    private PortDescriptor[] m_ports = new PortDescriptor[0];
    private boolean m_attempted;
    private boolean m_successful;
    private String m_details;
    private boolean m_rollbackAttempted;
    private boolean m_rollbackSuccessful;
    private String m_rollbackDetails;

    public ActionExecutionDescriptor getParentActionExecutionDescriptor() { return m_aed; }
    public void setParentActionExecutionDescriptor(ActionExecutionDescriptor aed) { m_aed = aed; }
    public long getTargetDeviceDbid() { return m_deviceDbid; }
    public void setTargetDeviceDbid(long id) { m_deviceDbid = id; }
    public String getTargetName() { return m_name; }
    public void setTargetName(String s) { m_name = s; }
    public String getTargetDeviceDnsName() { return m_name; }
    public String getTargetAddress() { return m_address; }
    public void setTargetAddress(String s) { m_address = s; }
    public String getTargetDeviceIp() { return m_address; }
    public String getTargetDeviceMac() { return m_mac; }
    public void setTargetDeviceMac(String s) { m_mac = s; }
    public boolean getIsVetoed() { return m_vetoed; }
    public void setIsVetoed(boolean b) { m_vetoed = b; }
    public boolean getTargetAllPorts() { return m_allPorts; }
    public void setTargetAllPorts(boolean b) { m_allPorts = b; }
    public PortDescriptor[] getTargetPorts() { return m_ports.clone(); }
    public void setTargetPorts(PortDescriptor[] ports) { m_ports = ports == null ? new PortDescriptor[0] : ports.clone(); }
    public boolean getWasExecutionAttempted() { return m_attempted; }
    public void setWasExecutionAttempted(boolean b) { m_attempted = b; }
    public boolean getWasExecutionSuccessful() { return m_successful; }
    public void setWasExecutionSuccessful(boolean b) { m_successful = b; }
    public String getExecutionDetails() { return m_details; }
    public void setExecutionDetails(String s) { m_details = s; }
    public boolean getWasRollbackAttempted() { return m_rollbackAttempted; }
    public void setWasRollbackAttempted(boolean b) { m_rollbackAttempted = b; }
    public boolean getWasRollbackSuccessful() { return m_rollbackSuccessful; }
    public void setWasRollbackSuccessful(boolean b) { m_rollbackSuccessful = b; }
    public String getRollbackDetails() { return m_rollbackDetails; }
    public void setRollbackDetails(String s) { m_rollbackDetails = s; }
}
