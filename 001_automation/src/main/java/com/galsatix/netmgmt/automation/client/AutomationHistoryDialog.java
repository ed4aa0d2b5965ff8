/*
 * Dialog that shows a list of automation history entries on top of AuHistoryDialog. Every
 * constructor funnels into the four-argument one, passing a null title or false offender details
 * where none is given. That constructor then puts the policy history view panel from the
 * superclass in the center of the dialog and packs it.
 */
package com.galsatix.netmgmt.automation.client;

import ca.odell.glazedlists.EventList;

import com.galsatix.netmgmt.automation.util.AutomationHistory;

import java.awt.BorderLayout;

public class AutomationHistoryDialog extends AuHistoryDialog {
	
	private static final String HELP_CONTEXT_ID = "AutomationHistoryDialog";

	public AutomationHistoryDialog(EventList<AutomationHistory> historyList,
			String description) {
		this(historyList, null, description, false);
	}
	
	public AutomationHistoryDialog(EventList<AutomationHistory> historyList,
            String description, boolean includeOffenderDetails) {
        this(historyList, null, description, includeOffenderDetails);
    }
	
	public AutomationHistoryDialog(EventList<AutomationHistory> historyList,
			String title, String description) {
	    this(historyList, title, description, false);
	}
	
	public AutomationHistoryDialog(EventList<AutomationHistory> historyList,
	        String title, String description, boolean includeOffenderDetails) {
	    super(historyList, title, description, includeOffenderDetails);
		init();
	}

	protected String getHelpContextID() {
		return HELP_CONTEXT_ID;
	}

	protected void addCenterPanel() {
		add(getAuPolicyHistoryViewPanel(), BorderLayout.CENTER);
	}

	/**
	 * The panel is added before pack so the dialog is sized to fit it.
	 */
	private void init() {
		addCenterPanel();
		pack();
	}
}
