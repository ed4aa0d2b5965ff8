/*
 * Shows the stored details of one executed scan-device action. The constructor rejects any model
 * object that is not an ActionExecutionDescriptor, and getConfigurationPropertiesForDisplay turns
 * the saved file-transfer setting into a one-entry label-to-text map.
 */
package com.hp.nis.cfgmgr.client.contrib.scan;

import com.hp.clay.StorableObject;
import com.hp.nis.cfgmgr.client.common.AuCfgMgrResource;
import com.hp.nis.cfgmgr.common.ScanDeviceActionCapability;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.galsatix.netmgmt.automation.client.contrib.ActionEventDetailsPanel;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;

import java.util.HashMap;

public class ScanDeviceActionEventDetailsPanel extends ActionEventDetailsPanel {

    public ScanDeviceActionEventDetailsPanel(StorableObject so,
            boolean updateOnModelChange) throws InvalidModelObjectException {
        super(so, updateOnModelChange);
        // The check runs after super has already received so, because the super call must come
        // first; a wrong type therefore fails only after the base constructor returns.
        if ( so instanceof ActionExecutionDescriptor == false )
		{
			throw new InvalidModelObjectException("Invalid model object passed to ActionEventDetailsPanel");
		}
    }


    /**
     * Overridden method from superclass
     */
    public HashMap<String, String> getConfigurationPropertiesForDisplay(ActionExecutionDescriptor aed) throws InvalidModelObjectException
    {
    	if ( aed.getActionTypeId() != ScanDeviceActionCapability.getTypeUid() )
		{
			throw new InvalidModelObjectException("Incorrect ActionTypeId found in ActionExecutionDescriptor");
		}

    	HashMap<String, String> map = new HashMap<String, String>();
    	String label = AuCfgMgrResource.getString("file_transfer_option");
        String scpTftpValue = aed.getProperty(ScanDeviceActionCapability.getPropertyKey(), ScanDeviceActionCapability.getPropertyNameScpType());

        // The property holds the decimal string written by
        // ScanSecureCopySettingsConfigurationPanel.writeToModelObject; Long.valueOf throws
        // NumberFormatException if it is missing or not numeric.
        String text = AuCfgMgrResource.getSecureCopyString(Long.valueOf(scpTftpValue));
        map.put(label, text);
        return map;
    }
}
