/*
 * A wizard step that embeds a policy properties panel and refuses to continue while the policy
 * name is missing or blank. When asked, it copies the panel's values into a Policy.
 */
package com.hp.nis.devmgr.client;

import java.awt.BorderLayout;

import com.hp.nis.model.Policy;
import com.hp.nis.policymgr.util.SetPolicyPropertiesPanel;

class StartPane extends BaseWizardStep {
    private SetPolicyPropertiesPanel m_sp;

    private static String[] START_PANE_TITLES = 
                            {  /* the title of the policy  */
                               "Policy Title"
                            };

    private static String[] START_PANE_DETAILS = 
                            {  /* any additional information you'd like to give the user */
                               ""
                            };

    public StartPane(Policy policy, boolean readOnly) {
        super(START_PANE_TITLES, START_PANE_DETAILS);
        m_sp = new SetPolicyPropertiesPanel(policy, readOnly);
        this.add(m_sp, BorderLayout.CENTER);
    }

    public String validateStep() {
             String retVal = null;
             // A null name, or one that is only whitespace, yields the localized bad_policy_name
             // message; a null result lets the wizard leave the step.
             if ((m_sp.getPolicyName() == null) ||
                 (m_sp.getPolicyName().trim()).equals("")
	     )
          {
                    retVal = DM_ClientComp.res.getString("bad_policy_name");
          }

        return retVal; // can exit the step
    }


    public void fillInFields(Object o) {
        // The argument must be a Policy, or the cast throws ClassCastException.
        m_sp.fillPolicy((Policy)o);
    }

}
