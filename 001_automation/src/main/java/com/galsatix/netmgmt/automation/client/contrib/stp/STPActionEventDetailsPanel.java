/*
 * Checks that an executed action belongs to the STP type and turns its stored enable flag into one
 * localized label and value pair for display. The descriptor's flag is read from the same property
 * key and name that the configuration panel writes. Strings come from the resource of the
 * capability instance, which is set when a capability is constructed; until then getInstance
 * returns null.
 */
package com.galsatix.netmgmt.automation.client.contrib.stp;

import com.hp.clay.StorableObject;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.galsatix.netmgmt.automation.client.contrib.ActionEventDetailsPanel;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * This panel shows the details of an executed action.  The main purpose
 * is provide extra info on the Configuration.
 * 
 *
 */
public class STPActionEventDetailsPanel extends ActionEventDetailsPanel {
	
	/**
	 * Resource keys: the first gives the row label, the other two the enabled or disabled value.
	 */
	private static final String s_stateConfigKey                = "STP_DETAILS_PANEL_CONFIG_STATE_TEXT";
	private static final String s_stateConfigEnabledKey         = "STP_DETAILS_PANEL_CONFIG_STATE_ENABLED_TEXT";
	private static final String s_stateConfigDisabledKey        = "STP_DETAILS_PANEL_CONFIG_STATE_DISABLED_TEXT";

	

	public STPActionEventDetailsPanel(StorableObject so, boolean updateOnModelChange) throws InvalidModelObjectException {
		super(so, updateOnModelChange);
	}
	
	/* (non-Javadoc)
	 * @see com.galsatix.netmgmt.automation.client.contrib.ActionEventDetailsPanel#getConfigurationPropertiesForDisplay(com.hp.nis.model.ActionExecutionDescriptor)
	 * 
	 * Grabs out the properties from the ActionExecutionDescriptor and puts them into a display format.
	 */
	public HashMap<String, String> getConfigurationPropertiesForDisplay(ActionExecutionDescriptor aed) 
	                                                                           throws InvalidModelObjectException {
		// Rejects descriptors of other action types by comparing against the capability's type id.
		if (aed.getActionTypeId() != STPActionClientCapability.getInstance().getTypeId()) {
			throw new InvalidModelObjectException("Incorrect ActionTypeId found in ActionExecutionDescriptor");
		}
		
		String enableStateStr = aed.getProperty(STPActionClientCapability.s_stpPropertyKey, 
				                        STPActionClientCapability.s_stpEnableFlagPropertyName);
		// Accepts "true" or "false" in any letter case, e.g. "TRUE"; null, empty or other text
		// throws.
		if (enableStateStr == null || 
			(!enableStateStr.trim().equalsIgnoreCase("true") && !enableStateStr.trim().equalsIgnoreCase("false")) ) {
			throw new InvalidModelObjectException("Invalid enableStateStr found in ActionConfiguration, string = " + enableStateStr + ", dbid = " + aed.getDbid());
		}
		boolean state = Boolean.parseBoolean(enableStateStr);
		// The insertion-ordered map holds exactly one entry here.
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put(STPActionClientCapability.getInstance().getResource().getString(s_stateConfigKey), 
				state ? 
				STPActionClientCapability.getInstance().getResource().getString(s_stateConfigEnabledKey) :
					STPActionClientCapability.getInstance().getResource().getString(s_stateConfigDisabledKey));
		return map;
	}
}
