/*
 * A wizard step that wraps a SetTargetsPanel for choosing a policy's targets. validateStep always
 * accepts by returning null, and fillInFields has the panel write its selection into the given
 * Policy.
 */
package com.hp.nis.devmgr.client;

import com.hp.nis.model.Policy;
import com.hp.nis.policymgr.util.SetTargetsPanel;

import java.awt.BorderLayout;

class TargetSelectPane extends BaseWizardStep 
{
	private SetTargetsPanel m_sp;
	private static String[] TARGET_PANE_TITLES = {"Target Selection"};
	private static String[] TARGET_PANE_DETAILS = {""};

	public TargetSelectPane( Policy policy, boolean readOnly )
	{
		super( TARGET_PANE_TITLES, TARGET_PANE_DETAILS );
		m_sp = new SetTargetsPanel( policy, readOnly, true, true, false, false );
		this.add( m_sp, BorderLayout.CENTER );
	}

	public String validateStep()
	{
		return null;
	}

	public void fillInFields(Object o)
	{
		m_sp.fillPolicy((Policy) o);
	}
}
