/*
 * Builds the devices-by-agent report: for each device of the configured group, one row with its
 * agent, name, IP address and system object ID, then sorted on the agent column.
 */
package com.hp.nis.devmgr.server;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.model.Agent;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.reportmgr.server.ReportTypeContributorImpl;
import com.hp.nis.reportmgr.util.ReportIF;

/** The devices of a group with the agent that reaches each of them, by agent. */
public class DevicesListByAgentReportSC extends ReportTypeContributorImpl
{
    public String getName()
    {
        return DevMgrReport.res.getString("DEVICES_LIST_REPORT_NAME");
    }

    public ReportIF getReport(PropertyDB cfg)
    {
        String[] cols = { "Agent", DevMgrReport.res.getString("device_col"), "IP Address", "System Object ID" };
        DevMgrReport r = new DevMgrReport(cfg, DevMgrReport.res.getString("DEVICES_LIST_REPORT_TITLE"), cols) { };
        // The group id is read from the section named by the report's display name, and is -1 when
        // unset.
        for (InterconnectDevice d : r.groupDevices(cfg.getLong(getName(), "DEVICE_GROUP_ID", -1))) {
            Agent a = Agent.getAgentByAddress(d.getAgentAddress());
            // When no agent is known at the device's agent address, the address number itself
            // fills the Agent column.
            r.m_model.addRow(new Object[] { a == null ? String.valueOf(d.getAgentAddress()) : a.getName(),
                                            d.getFriendlyName(), d.getIpAddress(), DevMgrReport.text(d.getSysOID()) });
        }
        r.sort(0, true);
        return r;
    }
}
