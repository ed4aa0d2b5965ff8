/*
 * Runs the server's communication test on each device of the configured group and turns each
 * result into one row. The result keys are read in KEYS order into the columns. Rows are then
 * sorted by the configured column and direction.
 */
package com.hp.nis.devmgr.server;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.reportmgr.server.ReportTypeContributorImpl;
import com.hp.nis.reportmgr.util.ReportIF;

/**
 * Tests how the station reaches each device of a group, as the test of communication
 * parameters does, and lists what each device answered.
 */
public class TestCommunicationReportServerContributor extends ReportTypeContributorImpl
{
    /**
     * Result keys, one for each report column and in the same order as the column headers built in
     * getReport.
     */
    private static final String[] KEYS = { "DeviceName", "CLImode", "CliManager", "CliOperator", "SNMPVersion",
                                           "ReadCommunity", "WriteCommunity", "USM" };
    /**
     * The server whose testDevice runs each test, given by the creator of this contributor.
     */
    private final DM_Server m_server;

    public TestCommunicationReportServerContributor(DM_Server server)
    {
        m_server = server;
    }

    public String getName()
    {
        return DevMgrReport.res.getString("TEST_COMMUNICATION_REPORT_NAME");
    }

    public ReportIF getReport(PropertyDB cfg)
    {
        String sec = DevMgrReport.res.getString("DB_KEY_TCR");
        String[] cols = { DevMgrReport.res.getString("device_col"), DevMgrReport.res.getString("cli_mgmt_col"),
                          DevMgrReport.res.getString("cli_mgr_col"), DevMgrReport.res.getString("cli_opr_col"),
                          DevMgrReport.res.getString("snmp_mgmt_col"), DevMgrReport.res.getString("snmp_read_comm_col"),
                          DevMgrReport.res.getString("snmp_write_comm_col"), DevMgrReport.res.getString("snmp_v3_comm_col") };
        DevMgrReport r = new DevMgrReport(cfg, DevMgrReport.res.getString("TEST_COMMUNICATION_REPORT_TITLE"), cols) { };
        for (InterconnectDevice d : r.groupDevices(cfg.getLong(sec, DevMgrReport.res.getString("DEVICE_GROUP_ID"), -1))) {
            // testDevice is called once per device, in turn, with the device's database id, and
            // each result is read with a null section.
            PropertyDB result = m_server.testDevice(d.getDbid(), null);
            Object[] row = new Object[KEYS.length];
            for (int i = 0; i < KEYS.length; i++)
                row[i] = DevMgrReport.text(result.getString(null, KEYS[i]));
            r.m_model.addRow(row);
        }
        r.sort(cfg.getInteger(sec, DevMgrReport.res.getString("ORDERED_BY"), 0),
               cfg.getBoolean(sec, DevMgrReport.res.getString("ASCENDENT"), true));
        return r;
    }
}
