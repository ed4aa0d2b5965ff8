/*
 * Counts all network events in the NetworkEvent table created within a span before now, for every
 * source, grouped by source and severity. The result is a three-column table sorted by source.
 * Every setting is read from the section named by the SECTION key.
 */
package com.hp.nis.devmgr.server;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.reportmgr.server.ReportTypeContributorImpl;
import com.hp.nis.reportmgr.util.ReportIF;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The network events the event manager received over the last days (or the last hours or
 * minutes of the chosen time), by source and severity, with their number.
 */
public class EventManagerSummaryReportServerContributor extends ReportTypeContributorImpl
{
    private static final String SECTION = "EVENT_MANAGER_SUMMARY_REPORT_NAME";

    public String getName()
    {
        return DevMgrReport.res.getString("EVENT_MANAGER_SUMMARY_REPORT_NAME");
    }

    public ReportIF getReport(PropertyDB cfg)
    {
        String[] cols = { "Source", DevMgrReport.res.getString("REPORT_EVENT_SEVERITY"), "Events" };
        DevMgrReport r = new DevMgrReport(cfg, DevMgrReport.res.getString("EVENT_MANAGER_SUMMARY_REPORT_TITLE"), cols) { };
        // The span adds whole days to an extra time. With DAYS 2 and TIME_VALUE 6 of "hrs", it is
        // 172800000 + 21600000 = 194400000 ms; the defaults give exactly one day.
        long span = EventActivityReportServerContributor.period(cfg.getInteger(SECTION, "DAYS", 1), "days")
                    + EventActivityReportServerContributor.period(cfg.getInteger(SECTION, "TIME_VALUE", 0),
                                                                  cfg.getString(SECTION, "TIME_TYPE", "hrs"));
        String sql = "SELECT source, severity, COUNT(*) FROM NetworkEvent WHERE createdTime >= ? GROUP BY source, severity";
        try (Connection c = DevMgrReport.connect(); PreparedStatement ps = c.prepareStatement(sql)) {
            // The cutoff is taken from the clock just before the query runs.
            ps.setLong(1, System.currentTimeMillis() - span);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    int sev = rs.getInt(2);
                    // Severity 1 to 5 is shown by name from the event activity report's list, and
                    // any other value as its number.
                    r.m_model.addRow(new Object[] { rs.getString(1),
                                                    sev >= 1 && sev <= 5 ? EventActivityReportServerContributor.SEVERITIES.get(sev - 1)
                                                    : String.valueOf(sev), Integer.valueOf(rs.getInt(3)) });
                }
            }
        } catch (SQLException e) {
            // SQL errors are traced, not thrown, and the report keeps any rows added before the
            // error.
            DM_Component.trace(4, "EventManagerSummaryReport: " + e.getMessage());
        }
        r.sort(0, true);
        return r;
    }
}
