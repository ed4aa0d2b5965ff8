/*
 * Wraps a SetConditionsPanel as one wizard step. The panel is built from the policy and the
 * read-only flag and fills the center of the step. fillInFields has the panel write its settings
 * back into the Policy it is given.
 */
package com.hp.nis.discovery.client;

import com.hp.nis.model.Policy;
import com.hp.nis.policymgr.util.SetConditionsPanel;

import java.awt.BorderLayout;

/**
 * Wizard step for selecting the conditions of a policy.
 * 
 */
class ScheduleSelectionPane extends BaseWizardStep {

    private SetConditionsPanel m_pp;
    
    private static String[] CONDITION_PANE_TITLES = {
            "Condition Selection"
        };
    
    private static String[] CONDITION_PANE_DETAILS = {""};
    
    /*
     * Conditions Selection pane.
     */
    public ScheduleSelectionPane(Policy policy, boolean readOnly) {

        super(CONDITION_PANE_TITLES, CONDITION_PANE_DETAILS);

        m_pp = new SetConditionsPanel(policy, readOnly);
        add(m_pp, BorderLayout.CENTER);


    }

    /*
     * Adds button id 4 to the default buttons
     */
    public int getEnabledButtons(int defBtnIDs) {
        // The bitwise OR keeps every default button and adds bit 4; for example, defaults of 3
        // become 7.
        return defBtnIDs|4;
    }

    public String validateStep() {
        return null;
    }

    public void fillInFields(Object data) {
        
        // data must be a Policy; any other type throws ClassCastException here.
        m_pp.fillPolicy((Policy) data);
        
    }

}
