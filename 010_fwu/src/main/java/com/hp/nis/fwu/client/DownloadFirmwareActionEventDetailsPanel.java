/*
 * Supplies the event details panel for the firmware download action; it only checks that an
 * execution descriptor belongs to that action and reports no configuration properties.
 */
package com.hp.nis.fwu.client;

import com.hp.clay.StorableObject;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.phluid.Resource;
import com.galsatix.netmgmt.automation.client.contrib.ActionEventDetailsPanel;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;

import java.util.HashMap;

public class DownloadFirmwareActionEventDetailsPanel extends ActionEventDetailsPanel {
    private Resource m_resource = null;

    public DownloadFirmwareActionEventDetailsPanel(
    StorableObject so,
    boolean updateOnModelChange)
    throws InvalidModelObjectException {
        super(so, updateOnModelChange);
    }

    public HashMap<String, String> getConfigurationPropertiesForDisplay(ActionExecutionDescriptor aed) 
    throws InvalidModelObjectException {
        // Rejects descriptors of any other action type. The expected id comes from the capability
        // object that FirmwareDownloadActionClientCapability's constructor records, so that object
        // must exist before this is called.
        if (aed.getActionTypeId() != FirmwareDownloadActionClientCapability.getInstance().getTypeId()) {
            throw new InvalidModelObjectException(
                "Incorrect ActionTypeId found in ActionExecutionDescriptor");
        }

        // no configuration properties are displayed for this action
        HashMap<String, String> map = new HashMap<String, String>();

        return map;
    }
}
