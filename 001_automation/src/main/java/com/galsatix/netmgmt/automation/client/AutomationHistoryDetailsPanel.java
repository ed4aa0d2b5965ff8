/*
 * Swing panel for one history entry, built from either an action execution descriptor or an
 * automation trigger event; both constructors pass that object to the shared init, whose body is
 * empty, so the panel gets no components.
 */
package com.galsatix.netmgmt.automation.client;

import com.hp.clay.StorableObject;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.nis.model.AutomationTriggerEvent;

import javax.swing.JPanel;

public class AutomationHistoryDetailsPanel extends JPanel {

		public AutomationHistoryDetailsPanel(ActionExecutionDescriptor descriptor,
                                             boolean updateOnModelChange) {
			init(descriptor);
		}
		
		public AutomationHistoryDetailsPanel(AutomationTriggerEvent ate,
                                             boolean updateOnModelChange) {
			init(ate);
		}
			
		private void init(StorableObject object) {
			
		}
}
