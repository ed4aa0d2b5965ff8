/*
 * Builds a CommParams from a policy action's SNMP, community-name, USM-user and CLI settings and
 * has the server write it to one device. The result becomes a summary line or an exception.
 */
package com.hp.nis.devmgr.server.capabilities;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.devmgr.common.CLIAttrMgr;
import com.hp.nis.devmgr.common.CommName;
import com.hp.nis.devmgr.common.CommNameAttrMgr;
import com.hp.nis.devmgr.common.CommParams;
import com.hp.nis.devmgr.common.USMUser;
import com.hp.nis.devmgr.common.USMUserAttrMgr;
import com.hp.nis.devmgr.server.DM_Server;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.nis.model.InterconnectDevice;

import java.util.Arrays;
import java.util.Vector;

/** Writes the communication parameters of the action to each target device. */
public class CommParaServerCapability extends DevMgrActionServerCapability
{
    public CommParaServerCapability()
    {
        super(1031, "Device Management: Communication Parameters");
    }

    /** The parameters the action's settings describe. */
    static CommParams params(ActionExecutionDescriptor aed)
    {
        CommParams cp = new CommParams();
        cp.setSNMPConfigured(USMUserAttrMgr.isSNMPConfigured(aed));
        cp.setSNMPV2Eb(CommNameAttrMgr.isSNMPV2Eb(aed));
        cp.setSNMPV3Eb(USMUserAttrMgr.isSNMPV3Eb(aed));
        CommName[] cns = CommNameAttrMgr.getCommNameObjectAttributes(aed);
        // Community names and USM users are set only when the action holds any; otherwise
        // CommParams keeps its own value.
        if (cns != null)
            cp.setCommNames(new Vector(Arrays.asList(cns)));
        cp.setLeaveCommNameSettings(CommNameAttrMgr.leaveDeviceSettings(aed));
        USMUser[] us = USMUserAttrMgr.getUSMUserObjectAttributes(aed);
        if (us != null)
            cp.setUSMUsers(new Vector(Arrays.asList(us)));
        cp.setLeaveUSMUserSettings(USMUserAttrMgr.leaveDeviceSettings(aed));
        cp.setCLIConfigured(CLIAttrMgr.isCLIConfigured(aed));
        cp.setTelnetEb(CLIAttrMgr.isTelnetEb(aed));
        cp.setSSHEb(CLIAttrMgr.isSSHEb(aed));
        // SSH settings are set only when a version is given, and the auth type defaults to 2 when
        // absent. Non-numeric text throws NumberFormatException out of params.
        if (CLIAttrMgr.getSSHVerAttribute(aed) != null)
            cp.setSSHParams(Integer.parseInt(CLIAttrMgr.getSSHVerAttribute(aed)),
                            CLIAttrMgr.getSSHAuthTypeAttribute(aed) == null ? 2
                            : Long.parseLong(CLIAttrMgr.getSSHAuthTypeAttribute(aed)));
        boolean leave = CLIAttrMgr.leavePwdCred(aed);
        cp.setLeaveCLIUserSettings(leave);
        // CLI user names and passwords are passed only when the action does not leave the device's
        // credentials.
        if (!leave)
            cp.setCLIUserCredentials(CLIAttrMgr.getMgrUsernameAttribute(aed), CLIAttrMgr.getMgrPwdAttribute(aed),
                                     CLIAttrMgr.getOprUsernameAttribute(aed), CLIAttrMgr.getOprPwdAttribute(aed));
        return cp;
    }

    protected String apply(DM_Server server, InterconnectDevice dev, ActionExecutionDescriptor aed) throws Exception
    {
        // A result sheet that writeParams fills with SNMPResult, CLIResult and ResultString.
        PropertyDB r = new PropertyDB("CommParamsResult");
        server.writeParams(dev, params(aed), r, user(aed), "policy");
        String summary = "SNMP " + r.getString(null, "SNMPResult") + ", CLI " + r.getString(null, "CLIResult");
        // If either part contains "Failure", the whole action fails with the result string as
        // detail; otherwise the summary is returned.
        if (summary.contains("Failure"))
            throw new Exception(summary + ": " + r.getString(null, "ResultString"));
        return summary;
    }
}
