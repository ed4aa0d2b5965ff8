// Stand-in for the host platform's class.
package com.hp.nis.policymgr.util;

import com.hp.nis.model.Policy;

import javax.swing.JPanel;

/** Edits the conditions that start a policy. */
public class SetConditionsPanel extends JPanel {
    public SetConditionsPanel(Policy policy, boolean readOnly) {
    }

    public void fillPolicy(Policy policy) {
    }
}
