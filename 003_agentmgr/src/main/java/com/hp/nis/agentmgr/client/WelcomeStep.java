/*
 * Builds a wizard's welcome screen, taking its title and description text from
 * MoveSubnetsWizard.res.
 */
package com.hp.nis.agentmgr.client;

import com.hp.nis.gui.wizard.WelcomeWizardScreen;

public class WelcomeStep extends WelcomeWizardScreen
{
    public WelcomeStep()
    {
        super (MoveSubnetsWizard.res.getString("welcome_title"), 
                MoveSubnetsWizard.res.getString("welcome_description"),
                "");
    }
}
