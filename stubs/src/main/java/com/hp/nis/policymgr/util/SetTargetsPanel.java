// Stand-in for the host platform's class.
package com.hp.nis.policymgr.util;

import com.hp.nis.model.Policy;

import javax.swing.JPanel;

/** Edits the targets of a policy. */
public class SetTargetsPanel extends JPanel {
    public SetTargetsPanel(Policy policy, boolean readOnly, boolean devices, boolean groups, boolean ports,
            boolean agents) {
        if (policy != null) {
            m_groupIds = policy.getTargetGroups();
        }
    }

    private long[] m_groupIds = new long[0];

    /** The ids of the groups the policy is to act on. */
    public long[] getTargetGroupIds() {
        return m_groupIds.clone();
    }

    public void fillPolicy(Policy policy) {
    }
}
