/*
 * Shows the details of one export action execution. The constructor accepts only
 * ActionExecutionDescriptor objects, and getConfigurationPropertiesForDisplay also requires the
 * descriptor's action type id to equal the export type's uid. Export has no settings to show, so
 * the display map holds one localized entry stating that there is no configuration.
 */
package com.hp.nis.cfgmgr.client.contrib.export;

import com.hp.clay.StorableObject;
import com.hp.nis.cfgmgr.client.common.AuCfgMgrResource;
import com.hp.nis.cfgmgr.common.ExportConfigurationActionCapability;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.galsatix.netmgmt.automation.client.contrib.ActionEventDetailsPanel;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;

import java.util.HashMap;

/**
 * Export action event details panel
 */
public class ExportConfigurationActionEventDetailsPanel extends ActionEventDetailsPanel
{

  /**
   * Constructor for ExportConfigurationActionEventDetailsPanel.
   * 
   * @param so Parameter so is the model object.
   * @param updateOnModelChange Parameter updateOnModelChange is a flag to update details when 
   * model changes.
   * @throws InvalidModelObjectException
   */
  public ExportConfigurationActionEventDetailsPanel(StorableObject so, boolean updateOnModelChange)
                                                    throws InvalidModelObjectException
  {
    super(so, updateOnModelChange);
    // The type check runs only after the base constructor has received the object, and it throws
    // for any other StorableObject.
    if (!(so instanceof ActionExecutionDescriptor))
    { throw new InvalidModelObjectException("Invalid model object passed to " + "ActionEventDetailsPanel"); }
  }

  @Override
  public HashMap<String, String> getConfigurationPropertiesForDisplay(ActionExecutionDescriptor aed)
      throws InvalidModelObjectException
  {
    // Rejects descriptors that belong to a different action type, even though they pass the
    // constructor's class check.
    if (aed.getActionTypeId() != ExportConfigurationActionCapability.getTypeUid())
    { throw new InvalidModelObjectException("Incorrect ActionTypeId found " + "in ActionExecutionDescriptor"); }

    HashMap<String, String> map = new HashMap<String, String>();
    String label = AuCfgMgrResource.getString("ConfigurationLabel");
    String text = AuCfgMgrResource.getString("NoConfiguration");
    // The map's only entry, keyed by the localized configuration label.
    map.put(label, text);
    return map;
  }
}
