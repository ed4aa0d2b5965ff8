// Stand-in for the host platform's class.
package com.hp.nis.policymgr.util;

import com.hp.nis.model.Policy;

import javax.swing.JPanel;

/** Edits the targets of a policy. */
public class SetTargetsPanel extends JPanel {
    public SetTargetsPanel(Policy policy, boolean readOnly, boolean devices, boolean groups, boolean ports,
            boolean agents) {
    }

    public void fillPolicy(Policy policy) {
    }
}
