/*
 * Turns the settings stored for one run of a communication-parameter action into label and value
 * rows for the event details view. getConfigurationPropertiesForDisplay first checks the
 * descriptor's action type. It then reads the configured flags through USMUserAttrMgr,
 * CommNameAttrMgr and CLIAttrMgr, and adds the SNMP rows followed by the CLI rows, each label
 * looked up through text. The rows of a group appear only when that group is configured.
 */
package com.hp.nis.devmgr.client.capabilities;

import com.hp.clay.StorableObject;
import com.hp.nis.devmgr.common.CLIAttrMgr;
import com.hp.nis.devmgr.common.CommName;
import com.hp.nis.devmgr.common.CommNameAttrMgr;
import com.hp.nis.devmgr.common.USMUser;
import com.hp.nis.devmgr.common.USMUserAttrMgr;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.galsatix.netmgmt.automation.client.contrib.ActionEventDetailsPanel;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Shows the settings a communication-parameter action wrote: the SNMP versions with their
 * community names and v3 users, and the CLI modes with the SSH settings. Passwords are not shown.
 */
public class CommParaEventDetailsPanel extends ActionEventDetailsPanel {

    /**
     * These are resource keys, not display text: text resolves each one through the capability's
     * resource bundle, and the resolved string becomes the row label.
     */
    private static final String s_configKey = "CONFIG_TEXT";
    private static final String s_snmpKey = "SNMP_TEXT";
    private static final String s_commNamesKey = "COMM_NAMES_TEXT";
    private static final String s_usmUsersKey = "USM_USERS_TEXT";
    private static final String s_cliKey = "CLI_TEXT";
    private static final String s_sshKey = "SSH_TEXT";
    private static final String s_credKey = "CREDENTIALS_TEXT";
    private static final String s_leaveEnabledKey = "LEAVE_ENABLED_TEXT";
    private static final String s_leaveDisabledKey = "LEAVE_DISABLED_TEXT";

    public CommParaEventDetailsPanel(StorableObject so, boolean updateOnModelChange)
            throws InvalidModelObjectException {
        super(so, updateOnModelChange);
    }

    private static String text(String key) {
        return CommParaActionClientCapability.getInstance().getResource().getString(key);
    }

    public HashMap<String, String> getConfigurationPropertiesForDisplay(ActionExecutionDescriptor aed)
            throws InvalidModelObjectException {
        // The descriptor must come from this capability's action type; any other type stops here
        // before a property is read.
        if (aed.getActionTypeId() != CommParaActionClientCapability.getInstance().getTypeId())
            throw new InvalidModelObjectException("Incorrect ActionTypeId found in ActionExecutionDescriptor");

        // A LinkedHashMap keeps the rows in insertion order, so the SNMP rows come before the CLI
        // rows even though the declared return type is HashMap.
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        boolean snmp = USMUserAttrMgr.isSNMPConfigured(aed);
        boolean cli = CLIAttrMgr.isCLIConfigured(aed);
        // Both groups give "SNMP CLI", SNMP alone gives "SNMP " with a trailing blank, and neither
        // gives an empty value.
        map.put(text(s_configKey), (snmp ? "SNMP " : "") + (cli ? "CLI" : ""));
        if (snmp) {
            map.put(text(s_snmpKey), (CommNameAttrMgr.isSNMPV2Eb(aed) ? "v1/v2c " : "")
                    + (USMUserAttrMgr.isSNMPV3Eb(aed) ? "v3" : ""));
            StringBuffer sb = new StringBuffer();
            CommName[] cns = CommNameAttrMgr.getCommNameObjectAttributes(aed);
            // Each community becomes its name with its read and write level; for example, views 4
            // and 5 give "(Manager, Unrestricted)". <BR> separates the names inside one value, and
            // a null array leaves the buffer empty so the row is skipped.
            for (int i = 0; cns != null && i < cns.length; i++)
                sb.append(cns[i].getName()).append(" (").append(CommName.getReadAccessStr(cns[i].getReadView().intValue()))
                  .append(", ").append(CommName.getWriteAccessStr(cns[i].getWriteView().intValue())).append(")<BR>");
            if (sb.length() > 0)
                map.put(text(s_commNamesKey), sb.toString());
            sb = new StringBuffer();
            USMUser[] us = USMUserAttrMgr.getUSMUserObjectAttributes(aed);
            // Each v3 user shows only its name and group; its passwords are not printed.
            for (int i = 0; us != null && i < us.length; i++)
                sb.append(us[i].getUSMUserName()).append(" (").append(USMUser.getGroupStr(us[i].getGroup())).append(")<BR>");
            if (sb.length() > 0)
                map.put(text(s_usmUsersKey), sb.toString());
        }
        if (cli) {
            map.put(text(s_cliKey), (CLIAttrMgr.isTelnetEb(aed) ? "Telnet " : "") + (CLIAttrMgr.isSSHEb(aed) ? "SSH" : ""));
            // The SSH row needs a stored version. Version "2" with auth type "2" reads "SSH2,
            // password", and any other auth type, unset included, reads as key.
            if (CLIAttrMgr.isSSHEb(aed) && CLIAttrMgr.getSSHVerAttribute(aed) != null)
                map.put(text(s_sshKey), "SSH" + CLIAttrMgr.getSSHVerAttribute(aed)
                        + ("2".equals(CLIAttrMgr.getSSHAuthTypeAttribute(aed)) ? ", password" : ", key"));
            // An unset leave flag counts as enabled, since leavePwdCred defaults to true.
            map.put(text(s_credKey), CLIAttrMgr.leavePwdCred(aed) ? text(s_leaveEnabledKey) : text(s_leaveDisabledKey));
        }
        return map;
    }
}
