/*
 * Builds a report of how the station reaches each device of a chosen group. Each row holds the
 * SNMP version, the read, write and v3 user names, the command-line mode, and the manager and
 * operator user names, all taken from the device's DeviceSecurityInfo. The group, the sort column
 * and the direction come from the report configuration. No password column is filled.
 */
package com.hp.nis.devmgr.server;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.model.DeviceSecurityInfo;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.reportmgr.server.ReportTypeContributorImpl;
import com.hp.nis.reportmgr.util.ReportIF;

/**
 * The credentials the station reaches each device of a group with: SNMP version, community
 * names, v3 user, command-line mode and user names. Passwords are not shown.
 */
public class CurrentCredentialsReportServerContributor extends ReportTypeContributorImpl
{
    public String getName()
    {
        return DevMgrReport.res.getString("CURRENT_CREDENTIALS_REPORT_NAME");
    }

    public ReportIF getReport(PropertyDB cfg)
    {
        // Settings are looked up in the configuration section named by the report's localized
        // name, the same text getName returns.
        String sec = DevMgrReport.res.getString("CURRENT_CREDENTIALS_REPORT_NAME");
        String[] cols = { DevMgrReport.res.getString("device_col"), DevMgrReport.res.getString("snmp_mgmt_col"),
                          DevMgrReport.res.getString("snmp_read_comm_col"), DevMgrReport.res.getString("snmp_write_comm_col"),
                          DevMgrReport.res.getString("snmp_v3_comm_col"), DevMgrReport.res.getString("cli_mgmt_col"),
                          DevMgrReport.res.getString("cli_mgr_col"), DevMgrReport.res.getString("cli_opr_col") };
        // The empty braces make an anonymous subclass of DevMgrReport, whose m_model collects the
        // rows.
        DevMgrReport r = new DevMgrReport(cfg, DevMgrReport.res.getString("CURRENT_CREDENTIALS_REPORT_TITLE"), cols) { };
        // A missing group id reads as -1 and is passed to groupDevices as it is.
        for (InterconnectDevice d : r.groupDevices(cfg.getLong(sec, DevMgrReport.res.getString("DEVICE_GROUP_ID"), -1))) {
            DeviceSecurityInfo si = d.getDeviceSecurityInfo();
            // Any management SNMP version other than 3 is shown as v2c. The order of the values
            // must match the column headers in cols.
            r.m_model.addRow(new Object[] { d.getFriendlyName(), si.getManagementSnmpVersion() == 3 ? "v3" : "v2c",
                                            DevMgrReport.text(si.getReadCommunityName()),
                                            DevMgrReport.text(si.getWriteCommunityName()),
                                            DevMgrReport.text(si.getSnmpV3Username()),
                                            si.getIsManagementCliModeSSH() ? "SSH" : "Telnet",
                                            DevMgrReport.text(si.getCliManagerUsername()),
                                            DevMgrReport.text(si.getCliOperatorUsername()) });
        }
        // The sort column is found by its header text; a missing order setting gives "", and the
        // default direction is ascending.
        r.sort(r.columnIndex(cfg.getString(sec, DevMgrReport.res.getString("ORDERED_BY"), "")),
               cfg.getBoolean(sec, DevMgrReport.res.getString("ASCENDENT"), true));
        return r;
    }
}
