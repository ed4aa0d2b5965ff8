/*
 * Wizard step that shows a SetPolicyPropertiesPanel for editing a policy's name and properties,
 * rejects an empty name on validation, and writes the panel's values back into a Policy.
 */
package com.hp.nis.discovery.client;

import com.hp.nis.model.Policy;
import com.hp.nis.policymgr.util.SetPolicyPropertiesPanel;

import java.awt.BorderLayout;

class StartPane extends BaseWizardStep {
    private SetPolicyPropertiesPanel m_sp;
    private static String[] START_PANE_TITLES = { "Policy Title" };
    private static String[] START_PANE_DETAILS = { "Use this policy to poll small number of devices." };

    public StartPane(Policy policy, boolean readOnly) {
        super(START_PANE_TITLES, START_PANE_DETAILS);
        m_sp = new SetPolicyPropertiesPanel(policy, readOnly);
        add(m_sp, BorderLayout.CENTER);
    }

    public String validateStep() {
        String retVal = null;
        // A name that is empty or only whitespace returns the message stored under bad_policy_name
        // in PollingPolicy.s_resource; otherwise null is returned.
        if (m_sp.getPolicyName().trim().equals("") || m_sp.getPolicyName() == null) {
            retVal = PollingPolicy.s_resource.getString("bad_policy_name");
        }
        return retVal;
    }

    /**
     * The argument must be a Policy, or the cast throws ClassCastException.
     */
    public void fillInFields(Object policy) {
        m_sp.fillPolicy((Policy)policy);
    }
}
