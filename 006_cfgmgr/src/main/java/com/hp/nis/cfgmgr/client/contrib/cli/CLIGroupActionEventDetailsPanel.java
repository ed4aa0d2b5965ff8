/*
 * Shows the settings of one executed CLI group action as label-value pairs. The constructor passes
 * the stored object to ActionEventDetailsPanel, then rejects anything that is not an
 * ActionExecutionDescriptor. getConfigurationPropertiesForDisplay checks the descriptor's action
 * type id and reads each value under the capability's property key, labelling it with a localised
 * resource string. Output file and append settings are listed only when output capture is on.
 */
package com.hp.nis.cfgmgr.client.contrib.cli;

import com.hp.clay.StorableObject;
import com.hp.nis.cfgmgr.client.common.AuCfgMgrResource;
import com.hp.nis.cfgmgr.common.CLIGroupActionCapability;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.galsatix.netmgmt.automation.client.contrib.ActionEventDetailsPanel;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;

import java.util.HashMap;

public class CLIGroupActionEventDetailsPanel extends ActionEventDetailsPanel
{
    /**
     * Constructor for CLIGroupActionEventDetailsPanel class
     * @param obj StorableObject db model object
     * @param updateOnModelChange boolean control for updates to the model object
     * @throws InvalidModelObjectException if obj is not an ActionExecutionDescriptor
     */
    public CLIGroupActionEventDetailsPanel(StorableObject obj, boolean updateOnModelChange) throws InvalidModelObjectException
    {
        // Java requires super to run first, so a wrong object is rejected only after the base
        // panel has been built with it.
        super(obj, updateOnModelChange);

        // We only know how to handle ActionExecutionDescriptor objects here
        if(!(obj instanceof ActionExecutionDescriptor))
        {
            throw new InvalidModelObjectException("Invalid model object passed to ActionEventDetailsPanel");
        }
    }

    public HashMap<String, String> getConfigurationPropertiesForDisplay(ActionExecutionDescriptor aed) throws InvalidModelObjectException
    {
        // A descriptor from any other action type is rejected rather than showing unrelated
        // properties.
        if(aed.getActionTypeId() != CLIGroupActionCapability.getTypeUid())
        {
            throw new InvalidModelObjectException("Incorrect ActionTypeId found in ActionExecutionDescriptor");
        }
        // Keys are localised labels, so two labels with the same text would overwrite one entry;
        // HashMap gives the rows no fixed order.
        HashMap<String, String> modelProperties = new HashMap<String, String>();

        String label = AuCfgMgrResource.getString("CLIScriptCommandLabel");
        String value = aed.getProperty(CLIGroupActionCapability.getPropertyKey(), CLIGroupActionCapability.getPropertyNameScript());
        modelProperties.put(label, value);

        label = AuCfgMgrResource.getString("CLIScriptCommitLabel");
        value = aed.getProperty(CLIGroupActionCapability.getPropertyKey(), CLIGroupActionCapability.getPropertyNameCommit());
        modelProperties.put(label, value);

        label = AuCfgMgrResource.getString("CLIScriptCaptureLabel");
        value = aed.getProperty(CLIGroupActionCapability.getPropertyKey(), CLIGroupActionCapability.getPropertyNameCapture());
        modelProperties.put(label, value);

        label = AuCfgMgrResource.getString("CLIOutputOptionsCaptureLabel");
        value = aed.getProperty(CLIGroupActionCapability.getPropertyKey(), CLIGroupActionCapability.getPropertyNameOutputCapture());
        modelProperties.put(label, value);

        // Here value still holds the output-capture property. Boolean.valueOf is true only for the
        // text true in any letter case, so "TRUE" shows the file and append rows, while "yes" or a
        // null property hides them.
        if(Boolean.valueOf(value).booleanValue())
        {
            label = AuCfgMgrResource.getString("CLIOutputOptionsFilenameLabel");
            value = aed.getProperty(CLIGroupActionCapability.getPropertyKey(), CLIGroupActionCapability.getPropertyNameOutputFile());
            modelProperties.put(label, value);

            label = AuCfgMgrResource.getString("CLIOutputOptionsAppendLabel");
            value = aed.getProperty(CLIGroupActionCapability.getPropertyKey(), CLIGroupActionCapability.getPropertyNameOutputAppend());
            modelProperties.put(label, value);
        }

        return modelProperties;
    }
}
