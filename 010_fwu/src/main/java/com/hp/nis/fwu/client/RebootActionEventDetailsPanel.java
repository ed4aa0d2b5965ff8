/*
 * Builds the event-details view for reboot actions: the constructor takes the string resource of
 * the most recently built RebootActionClientCapability, and the display method checks the
 * descriptor's type before returning one fixed label pair.
 */
package com.hp.nis.fwu.client;

import com.hp.clay.StorableObject;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.phluid.Resource;
import com.galsatix.netmgmt.automation.client.contrib.ActionEventDetailsPanel;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;

import java.util.HashMap;
import java.util.LinkedHashMap;

/*
 * RebootActionEventDetailsPanel class extends ActionEventDetailsPanel
 * class. This class provides the implementation of method
 * getConfigurationPropertiesForDisplay defined in ActionEventDetailsPanel
 */
public class RebootActionEventDetailsPanel extends ActionEventDetailsPanel {

    private Resource m_resource = null;

    public RebootActionEventDetailsPanel(StorableObject so,
                                         boolean updateOnModelChange)
        throws InvalidModelObjectException {
        super(so, updateOnModelChange);
        // getInstance returns the last RebootActionClientCapability constructed, so one must exist
        // before this panel is created.
        m_resource = RebootActionClientCapability.getInstance().getResource();
    }

    public HashMap<String, String> getConfigurationPropertiesForDisplay(ActionExecutionDescriptor aed)
            throws InvalidModelObjectException {
        // A descriptor from any other action type is rejected rather than shown.
        if (aed.getActionTypeId() != RebootActionClientCapability.getInstance().getTypeId()) {
            throw new InvalidModelObjectException("Incorrect ActionTypeId found in ActionExecutionDescriptor");
        }

        // The descriptor's stored properties are not read; it is used only for the type check.
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("Configuration", "Reboot Devices");
        return map;
    }

}
