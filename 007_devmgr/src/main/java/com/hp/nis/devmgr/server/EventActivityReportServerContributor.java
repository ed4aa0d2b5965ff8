/*
 * Counts network events per device of the configured group from the NetworkEvent table. One
 * prepared query runs once for each device, grouped by severity and category. It keeps only events
 * since a period before now, and only severities that compare with the chosen one by the chosen
 * operator. Rows are then sorted by the configured column and direction.
 */
package com.hp.nis.devmgr.server;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.reportmgr.server.ReportTypeContributorImpl;
import com.hp.nis.reportmgr.util.ReportIF;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

/**
 * The network events of the devices of a group over the last minutes, hours or days, whose
 * severity compares to the chosen one as asked: by device, severity and category, with their
 * number.
 */
public class EventActivityReportServerContributor extends ReportTypeContributorImpl
{
    /**
     * Severity names in stored order: the name at index i is stored as i + 1, so "Minor" is 3.
     */
    static final List<String> SEVERITIES = Arrays.asList("Informational", "Warning", "Minor", "Major", "Critical");
    private static final List<String> OPTIONS = Arrays.asList("equal to", "not equal to", "greater than",
                                                              "greater or equal to", "lower than", "lower or equal to");
    /**
     * Parallel to OPTIONS: the option at index i compares with OPERATORS[i].
     */
    private static final String[] OPERATORS = { "=", "<>", ">", ">=", "<", "<=" };

    public String getName()
    {
        return DevMgrReport.res.getString("EVENT_ACTIVITY_REPORT_NAME");
    }

    /** The length of a period in ms: "min", "hrs" or "days". */
    static long period(int value, String type)
    {
        // Any type other than "min" or "hrs" counts as days. The int value is widened to long, so
        // 3 "hrs" gives 3 × 3600000 = 10800000 ms.
        long unit = "min".equals(type) ? 60000L : "hrs".equals(type) ? 3600000L : 86400000L;
        return value * unit;
    }

    public ReportIF getReport(PropertyDB cfg)
    {
        String sec = getName();
        String[] cols = { DevMgrReport.res.getString("REPORT_DEV_NAME"), DevMgrReport.res.getString("REPORT_EVENT_SEVERITY"),
                          DevMgrReport.res.getString("REPORT_EVENT_CATEGORY"), "Events" };
        DevMgrReport r = new DevMgrReport(cfg, DevMgrReport.res.getString("EVENT_ACTIVITY_REPORT_TITLE"), cols) { };
        List<InterconnectDevice> devs = r.groupDevices(cfg.getLong(sec, "DEVICE_GROUP_ID", -1));
        long since = System.currentTimeMillis() - period(cfg.getInteger(sec, "TIME_VALUE", 1), cfg.getString(sec, "TIME_TYPE", "days"));
        // An unknown severity name gives indexOf -1, so the query compares against 0.
        int severity = SEVERITIES.indexOf(cfg.getString(sec, "SEVERITY", "Informational")) + 1;
        // An unknown option falls back to index 0, "=". The operator joined into the SQL is always
        // one of the six fixed strings; device, time and severity are bound as parameters.
        String op = OPERATORS[Math.max(0, OPTIONS.indexOf(cfg.getString(sec, "EVENT_OPTIONS", "equal to")))];
        String sql = "SELECT severity, categories_name, COUNT(*) FROM NetworkEvent WHERE source = ? AND createdTime >= ?"
                     + " AND severity " + op + " ? GROUP BY severity, categories_name";
        // A failure to connect or query ends the loop. Rows added before it stay, and the error is
        // traced, not thrown, so the report is still returned and sorted.
        try (Connection c = DevMgrReport.connect(); PreparedStatement ps = c.prepareStatement(sql)) {
            for (InterconnectDevice d : devs) {
                ps.setString(1, d.getIpAddress());
                ps.setLong(2, since);
                ps.setInt(3, severity);
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        int sev = rs.getInt(1);
                        // Severities outside 1 to 5 are shown as their number.
                        r.m_model.addRow(new Object[] { d.getFriendlyName(),
                                                        sev >= 1 && sev <= 5 ? SEVERITIES.get(sev - 1) : String.valueOf(sev),
                                                        DevMgrReport.text(rs.getString(2)), Integer.valueOf(rs.getInt(3)) });
                    }
                }
            }
        } catch (SQLException e) {
            DM_Component.trace(4, "EventActivityReport: " + e.getMessage());
        }
        r.sort(cfg.getInteger(sec, "ORDERED_BY", 0), cfg.getBoolean(sec, "ASCENDENT", true));
        return r;
    }
}
