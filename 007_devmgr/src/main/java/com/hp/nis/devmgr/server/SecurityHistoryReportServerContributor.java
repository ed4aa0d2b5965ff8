/*
 * Filters the audit log entries down to the IP addresses of the configured group's devices and to
 * those newer than a number of days. It can also keep only credential changes, and it lists each
 * entry with the device's friendly name. Settings are read with a null section.
 */
package com.hp.nis.devmgr.server;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.auditlog.common.AuditEntry;
import com.hp.nis.auditlog.server.AuditLogServer;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.reportmgr.server.ReportTypeContributorImpl;
import com.hp.nis.reportmgr.util.ReportIF;

import java.util.HashMap;
import java.util.Map;

/**
 * The changes made to the devices of a group over the last days, from the audit log; with
 * "credentials changed" only the changes of community names, users, passwords and managers.
 */
public class SecurityHistoryReportServerContributor extends ReportTypeContributorImpl
{
    private static final String[] CREDENTIAL_WORDS = { "community", "credential", "user", "password", "manager" };

    public String getName()
    {
        return DevMgrReport.res.getString("SECURITY_HISTORY_REPORT");
    }

    public ReportIF getReport(PropertyDB cfg)
    {
        String[] cols = { DevMgrReport.res.getString("device_col"), "Date", "User", "Client", "Change" };
        DevMgrReport r = new DevMgrReport(cfg, DevMgrReport.res.getString("SECURITY_HISTORY"), cols) { };
        int days = cfg.getInteger(null, DevMgrReport.res.getString("SECURITY_HISTORY_DAYS"), 90);
        boolean credentialsOnly = cfg.getBoolean(null, DevMgrReport.res.getString("SECURITY_HISTORY_CREDENTIALS_CHANGED"), false);
        Map<String, String> names = new HashMap<String, String>();
        // The IP-to-name map decides which entries belong to the group; two devices with one IP
        // keep the later name.
        for (InterconnectDevice d : r.groupDevices(cfg.getLong(null, "GROUPID", -1)))
            names.put(d.getIpAddress(), d.getFriendlyName());
        // The long literal makes the product long, so 90 days gives 7776000000 ms without int
        // overflow.
        long since = System.currentTimeMillis() - days * 86400000L;
        AuditLogServer log = AuditLogServer.getInstance();
        // With no audit log server, the report has no rows.
        if (log != null)
            for (AuditEntry e : log.getEntries()) {
                if (!names.containsKey(e.getDevIPAddress()) || e.getTime().getTime() < since)
                    continue;
                if (credentialsOnly && !isCredentialChange(e.getAction()))
                    continue;
                r.m_model.addRow(new Object[] { names.get(e.getDevIPAddress()), e.getTime(), DevMgrReport.text(e.getUserName()),
                                                DevMgrReport.text(e.getclientIP()), e.getAction() });
            }
        // The default sort column is 1, the date.
        r.sort(cfg.getInteger(null, "SortBy", 1), cfg.getBoolean(null, "SortDir", true));
        return r;
    }

    static boolean isCredentialChange(String action)
    {
        // Matches any of the words anywhere in the action text, ignoring case, so "Changed
        // Password" counts; a null action never matches.
        String a = action == null ? "" : action.toLowerCase();
        for (String w : CREDENTIAL_WORDS)
            if (a.contains(w))
                return true;
        return false;
    }
}
