/*
 * Lists every stored action execution descriptor as one row, with no group filter. Each row holds
 * the parent automation's name, the action name and type, the state text, the success percentage
 * and the result text, sorted by policy name.
 */
package com.hp.nis.devmgr.server;

import com.hp.clay.StorableObject;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.nis.reportmgr.server.ReportTypeContributorImpl;
import com.hp.nis.reportmgr.util.ReportIF;

/** The policy actions that have run: policy, action, type, state, success and result. */
public class ExecutedPoliciesReportServerContributor extends ReportTypeContributorImpl
{
    public String getName()
    {
        return DevMgrReport.res.getString("EXECUTED_POLICIES_REPORT_NAME");
    }

    public ReportIF getReport(PropertyDB cfg)
    {
        String[] cols = { "Policy", "Action", "Type", "State", "Success %", "Result" };
        DevMgrReport r = new DevMgrReport(cfg, DevMgrReport.res.getString("EXECUTED_POLICIES_REPORT_TITLE"), cols) { };
        // Every loaded object is cast, so the store must give only descriptors for this class
        // name.
        for (Object o : StorableObject.loadAll(ActionExecutionDescriptor.class.getName())) {
            ActionExecutionDescriptor aed = (ActionExecutionDescriptor) o;
            // A descriptor without a parent automation gets an empty policy cell, and null texts
            // become empty strings.
            r.m_model.addRow(new Object[] { aed.getParentAutomation() == null ? "" : aed.getParentAutomation().getName(),
                                            DevMgrReport.text(aed.getActionName()),
                                            DevMgrReport.text(aed.getActionTypeName()), aed.getCurrentStateString(),
                                            Integer.valueOf(aed.getActionTargetSuccessPercentange()),
                                            DevMgrReport.text(aed.getActionResultText()) });
        }
        r.sort(0, true);
        return r;
    }
}
