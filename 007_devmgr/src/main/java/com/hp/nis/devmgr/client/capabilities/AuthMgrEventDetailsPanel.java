/*
 * Turns a stored execution descriptor of the authorized-managers action into label/value pairs for
 * display. It first checks the descriptor's action type id against the capability's id. It then
 * reads the manager list and the leave-device-settings flag through AuthMgrAttrMgr. All labels and
 * the flag's display text are looked up in the capability's resource bundle.
 */
package com.hp.nis.devmgr.client.capabilities;

import com.hp.clay.StorableObject;
import com.hp.nis.devmgr.common.AuthMgr;
import com.hp.nis.devmgr.common.AuthMgrAttrMgr;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.galsatix.netmgmt.automation.client.contrib.ActionEventDetailsPanel;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

public class AuthMgrEventDetailsPanel extends ActionEventDetailsPanel{
	
	private static final String s_authMgrKey    = "AUTH_MGR_TEXT";
	private static final String s_leaveConfigKey  = "LEAVE_TEXT";
	private static final String s_leaveEnabledKey  = "LEAVE_ENABLED_TEXT";
	private static final String s_leaveDisabledKey  = "LEAVE_DISABLED_TEXT";
	
	
	public AuthMgrEventDetailsPanel(StorableObject so, boolean updateOnModelChange) throws InvalidModelObjectException {
		super(so, updateOnModelChange);
	}
	

    
	/* (non-Javadoc)
	 * @see com.galsatix.netmgmt.automation.client.contrib.ActionEventDetailsPanel#getConfigurationPropertiesForDisplay(com.galsatix.netmgmt.automation.model.ActionExecutionDescriptor)
	 */
	public HashMap<String,String> getConfigurationPropertiesForDisplay(ActionExecutionDescriptor aed)
	throws InvalidModelObjectException {
		// Throws for any other action type; for example, a descriptor carrying the
		// communication-parameters id 1031 is refused here.
		if (aed.getActionTypeId() != AuthMgrActionClientCapability.getInstance().getTypeId())
			throw new InvalidModelObjectException("Incorrect ActionTypeId found in ActionExecutionDescriptor");

		// Insertion order is kept, so the managers row, when present, always appears before the
		// leave-settings row.
		LinkedHashMap<String,String> map = new LinkedHashMap<String,String>();

		try {
			StringBuffer        strBuffer = new StringBuffer();
			AuthMgr tempMgrs[] = AuthMgrAttrMgr.getAuthMgrObjectAttributes(aed);
			if(tempMgrs!=null) {
				new Vector<AuthMgr>(tempMgrs.length);
				for(int i=0;i<tempMgrs.length;i++) {
				    // Each manager's text is followed by an HTML line break tag; for example, two
				    // managers give "A<BR>B<BR>".
				    strBuffer.append(tempMgrs[i].toString() + "<BR>");
				}
			}
			String str=strBuffer.toString().trim();
			boolean leaveDeviceSettings=AuthMgrAttrMgr.leaveDeviceSettings(aed);
			// With null or zero managers the text is empty, so the managers row is left out and
			// only the leave-settings row is shown.
			if(str.length()!=0)
				map.put(AuthMgrActionClientCapability.getInstance().getResource().getString(s_authMgrKey), str);
			
			// Always added; the flag only chooses between the enabled and disabled resource
			// strings for the value.
			map.put(AuthMgrActionClientCapability.getInstance().getResource().getString(s_leaveConfigKey),leaveDeviceSettings?
					AuthMgrActionClientCapability.getInstance().getResource().getString(s_leaveEnabledKey):
						AuthMgrActionClientCapability.getInstance().getResource().getString(s_leaveDisabledKey));
		}
		catch (Exception e) {
			// For the moment, just handle it - let this exception fall on the floor.
			e.printStackTrace();
		}

		// If an exception occurred above, it has been printed and the map holds only the rows
		// added before the failure.
		return map;
	}
}
