/*
 * Supplies the event details panel for the download software index action. It loads the shared
 * resource bundle from the capability object and checks that an execution descriptor belongs to
 * this action before returning an empty property map.
 */
package com.hp.nis.fwu.client;

import com.hp.clay.StorableObject;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.phluid.Resource;
import com.galsatix.netmgmt.automation.client.contrib.ActionEventDetailsPanel;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;

import java.util.HashMap;

public class DownloadIndexActionEventDetailsPanel extends ActionEventDetailsPanel {
    private Resource m_resource = null;

    public DownloadIndexActionEventDetailsPanel(
                                               StorableObject so,
                                               boolean updateOnModelChange)
                                               throws InvalidModelObjectException
    {
        super(so, updateOnModelChange);
        // Reads the resource through the capability object recorded by its constructor, so
        // DownloadIndexPolicyCapabilities must be constructed before any of these panels.
        m_resource = DownloadIndexPolicyCapabilities.getInstance().getResource();
    }

    public HashMap<String, String> getConfigurationPropertiesForDisplay(ActionExecutionDescriptor aed) 
    throws InvalidModelObjectException {
        // Only descriptors carrying the id that DownloadIndexPolicyCapabilities.getTypeId returns
        // (1018) are accepted; any other action type raises InvalidModelObjectException.
        if (aed.getActionTypeId() != DownloadIndexPolicyCapabilities.getInstance().getTypeId()) {
            throw new InvalidModelObjectException(
                "Incorrect ActionTypeId found in ActionExecutionDescriptor");
        }

        // no configuration properties are displayed for this action
        return new HashMap<String, String>();
    }
}
