package com.hp.nis.discovery.client;

import com.hp.nis.model.Policy;
import com.hp.nis.policymgr.util.SetTargetsPanel;

import java.awt.BorderLayout;

/**
 * Wizard step for choosing policy targets. It has no checks of its own, so validateStep always
 * passes.
 */
class TargetSelectPane extends BaseWizardStep {
    private SetTargetsPanel m_sp;
    private static String[] TARGET_PANE_TITLES = { "Target Selection" };
    private static String[] TARGET_PANE_DETAILS = { "" };

    public TargetSelectPane(Policy policy, boolean readOnly) {
        super(TARGET_PANE_TITLES, TARGET_PANE_DETAILS);
        // The boolean flags are passed through to SetTargetsPanel unchanged.
        m_sp = new SetTargetsPanel(policy, readOnly, true, true, false, false);
        add(m_sp, BorderLayout.CENTER);
    }

    public String validateStep() {
        return null;
    }

    public void fillInFields(Object policy) {
        m_sp.fillPolicy((Policy)policy);
    }
}
