/*
 * For each device of the configured group, gathers the stored passwords whose kinds the
 * configuration enables and checks each one with check. Each check adds a row saying whether the
 * password complies and, if not, the first rule it breaks. Every configuration key, including the
 * section name, is looked up through the resource bundle. Rows are sorted on the column whose
 * header matches the configured name.
 */
package com.hp.nis.devmgr.server;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.model.DeviceSecurityInfo;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.reportmgr.server.ReportTypeContributorImpl;
import com.hp.nis.reportmgr.util.ReportIF;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks the passwords the station keeps for each device of a group (CLI manager and operator,
 * SNMPv3 authentication and privacy, SNMPv2 community names) against the password policy of the
 * configuration: length limits and the least number of lower case letters, upper case letters,
 * digits, spaces and punctuation marks.
 */
public class PasswordPolicyComplianceReportServerContributor extends ReportTypeContributorImpl
{
    static String s(String key)
    {
        return DevMgrReport.res.getString(key);
    }

    public String getName()
    {
        return s("PASSWORD_POLICY_COMPLIANCE_REPORT_NAME");
    }

    public ReportIF getReport(PropertyDB cfg)
    {
        // The section is the report's display name, the same string getName returns.
        String sec = s("PASSWORD_POLICY_COMPLIANCE_REPORT_NAME");
        String[] cols = { s("device_col"), s("PASSWORD_TYPE_COL"), s("PASSWORD_COMPLIANT_COL"), s("PASSWORD_REASON_COL") };
        DevMgrReport r = new DevMgrReport(cfg, s("PASSWORD_POLICY_COMPLIANCE_REPORT_TITLE"), cols) { };
        for (InterconnectDevice d : r.groupDevices(cfg.getLong(sec, s("DEVICE_GROUP_ID"), -1))) {
            DeviceSecurityInfo si = d.getDeviceSecurityInfo();
            List<String[]> pwds = new ArrayList<String[]>();
            if (cfg.getBoolean(sec, s("PASSWORD_CLI_MANAGER"), false))
                pwds.add(new String[] { s("PASSWORD_CLI_MANAGER"), si.getCliManagerPassword() });
            if (cfg.getBoolean(sec, s("PASSWORD_CLI_OPERATOR"), false))
                pwds.add(new String[] { s("PASSWORD_CLI_OPERATOR"), si.getCliOperatorPassword() });
            if (cfg.getBoolean(sec, s("PASSWORD_SNMP_V3_AUTH"), false))
                pwds.add(new String[] { s("PASSWORD_SNMP_V3_AUTH"), si.getSnmpV3AuthPassword() });
            if (cfg.getBoolean(sec, s("PASSWORD_SNMP_V3_PRIVACY"), false))
                pwds.add(new String[] { s("PASSWORD_SNMP_V3_PRIVACY"), si.getSnmpV3PrivacyPassword() });
            // SNMPv2 checks both community names, read first and then write, in two rows with the
            // same label.
            if (cfg.getBoolean(sec, s("PASSWORD_SNMP_V2_COMMUNITY"), false)) {
                pwds.add(new String[] { s("PASSWORD_SNMP_V2_COMMUNITY"), si.getReadCommunityName() });
                pwds.add(new String[] { s("PASSWORD_SNMP_V2_COMMUNITY"), si.getWriteCommunityName() });
            }
            for (String[] p : pwds) {
                String why = check(cfg, sec, p[1]);
                r.m_model.addRow(new Object[] { d.getFriendlyName(), p[0], why == null ? "Yes" : "No",
                                                why == null ? "" : why });
            }
        }
        // columnIndex turns a header name into its index; an unset or unknown name sorts on the
        // first column.
        r.sort(r.columnIndex(cfg.getString(sec, s("ORDERED_BY"), "")), cfg.getBoolean(sec, s("ASCENDENT"), true));
        return r;
    }

    /** Why the password breaks the policy, or null when it complies. */
    static String check(PropertyDB cfg, String sec, String pwd)
    {
        // A missing password is checked as an empty one, so it fails any minimum length above 0.
        String p = pwd == null ? "" : pwd;
        int min = cfg.getInteger(sec, s("PASSWORD_MINIMUM_LENGTH"), 0);
        // A maximum of 0 means no upper limit.
        int max = cfg.getInteger(sec, s("PASSWORD_MAXIMUM_LENGTH"), 0);
        if (p.length() < min)
            return "shorter than " + min;
        if (max > 0 && p.length() > max)
            return "longer than " + max;
        // The rules run in this order after the length limits, and only the first one broken is
        // reported. Each class has a regex that matches a single character of that class.
        String[][] classes = { { "LOWERCASE", "[a-z]", "lower case letters" },
                               { "UPPERCASE", "[A-Z]", "upper case letters" },
                               { "NUMBERS", "[0-9]", "digits" },
                               { "SPACES", " ", "spaces" },
                               { "PUNCTUATIONS", "\\p{Punct}", "punctuation marks" } };
        for (String[] c : classes) {
            if (!cfg.getBoolean(sec, s("PASSWORD_" + c[0] + "_MANDATORY"), false))
                continue;
            // A mandatory class needs at least one character, even when the configured amount is 0
            // or less.
            int need = Math.max(1, cfg.getInteger(sec, s("PASSWORD_" + c[0] + "_MINIMUM_AMOUNT"), 1));
            // Counts matches by removing them. For "Ab1 x!" and [a-z], removing b and x leaves 4
            // of the 6 characters, so have is 2.
            int have = p.length() - p.replaceAll(c[1], "").length();
            if (have < need)
                return "fewer than " + need + " " + c[2];
        }
        return null;
    }
}
