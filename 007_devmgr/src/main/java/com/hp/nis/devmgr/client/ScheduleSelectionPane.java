/*
 * Places a SetConditionsPanel for one policy into a single wizard step titled "Condition
 * Selection". The step always passes validation, and fillInFields writes the panel's conditions
 * into the Policy it is given.
 */
package com.hp.nis.devmgr.client;

import com.hp.nis.model.Policy;
import com.hp.nis.policymgr.util.SetConditionsPanel;

import java.awt.BorderLayout;

class ScheduleSelectionPane extends BaseWizardStep
{
    private SetConditionsPanel m_pp;

    private static String[] CONDITION_PANE_TITLES = {
        "Condition Selection"};
    private static String[] CONDITION_PANE_DETAILS = {
        ""                                             };

    public ScheduleSelectionPane(Policy policy, boolean readOnly)
    {
        super(CONDITION_PANE_TITLES, CONDITION_PANE_DETAILS);
        m_pp = new SetConditionsPanel(policy, readOnly);
        add(m_pp, BorderLayout.CENTER);
    }

    @Override
    public int getEnabledButtons(int defBtnIDs)
    {
        // Keeps every default button ID and also sets bit 4.
        return defBtnIDs | 4;
    }

    @Override
    public String validateStep()
    {
        return null;
    }

    @Override
    public void fillInFields(Object o)
    {
        // o must be a Policy, otherwise the cast throws ClassCastException.
        m_pp.fillPolicy((Policy)o);
    }

}
