/*
 * Describes the export-configuration action type to the client automation framework. The type
 * name, type id and contributor component name are taken from ExportConfigurationActionCapability,
 * and the type is listed under "Home:Actions". It contributes no configuration panels and no
 * container, needs no targets and does not support rollback. New instances are modelled as plain
 * ActionConfiguration objects. Execution details are shown by
 * ExportConfigurationActionEventDetailsPanel, and licensing is checked through the config
 * manager's shared enforcer.
 */
package com.hp.nis.cfgmgr.client.contrib.export;

import com.hp.clay.StorableObject;
import com.hp.nis.cfgmgr.ConfigManagerComponent;
import com.hp.nis.cfgmgr.client.common.AuCfgMgrResource;
import com.hp.nis.cfgmgr.common.ExportConfigurationActionCapability;
import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.AutoBaseConfiguration;
import com.galsatix.netmgmt.automation.client.AuCfgStateIF;
import com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability;
import com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;

import java.awt.Container;
import java.util.Collection;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

public class ExportConfigurationActionClientCapability implements ActionClientCapability
{
  /**
   * Place in the action tree where this type is listed.
   */
  private static final String s_path = "Home:Actions";

  private static final String s_createHelpContext = "cm_export_property";

  private static final String s_DESCRIPTION = AuCfgMgrResource.getString(
                         "ExportGeneralDesc1");

  public ExportConfigurationActionClientCapability()
  {
	  // Nothing to do
  }

  @Override
  public String getTypeName()
  {
    return ExportConfigurationActionCapability.getTypeName();
  }

  @Override
  public int getTypeId()
  {
    return ExportConfigurationActionCapability.getTypeUid();
  }

  @Override
  public String getPath()
  {
    return s_path;
  }


  @Override
  public String getPropertiesText()
  {
    return AuCfgMgrResource.getString("ExportPropertiesText");
  }

  @Override
  public boolean canInstantiate()
  {
    return true;
  }

  @Override
  public boolean isLicenseCompliant(boolean nagUser)
  {
    if (nagUser)
    {
      // When nagUser is true, the enforcer's compliance check decides the result. Otherwise only
      // its enabled flag is consulted.
      return ConfigManagerComponent.s_lEnforcer.checkCompliance();
    }
    return ConfigManagerComponent.s_lEnforcer.isEnabled();
  }

  @Override
  public String getCreateHelpContext()
  {
    return s_createHelpContext;
  }

  @Override
  public Container getCapContainerCfgGui(AutoBaseConfiguration model, boolean readOnly, ChangeListener changeIf)
  {
    // No container-style configuration GUI is offered for this action.
    return null;
  }

  @Override
  public Collection<ContributionConfigurationPanel> getCapPanelCfgGui(AutoBaseConfiguration model, 
                                                                      boolean a_isReadOnly,
                                                                      AuCfgStateIF auChangeIf) throws InvalidModelObjectException
  {
    // An empty collection is returned, so the action contributes no configuration tabs.
    Vector<ContributionConfigurationPanel> v = new Vector<ContributionConfigurationPanel>();
    
    return v;
  }

  @Override
  public String getContributorComponentName()
  {
    return ExportConfigurationActionCapability.getContributorComponentName();
  }

  @Override
  public AutoBaseConfiguration getNewConfigurationModelClass()
  {
    // Each call returns a new ActionConfiguration to serve as the model of a new export action.
    return new ActionConfiguration();
  }

  @Override
  public JPanel getEventDetailsPanel(StorableObject aed, boolean updateOnModelChange)
                                    throws InvalidModelObjectException
  {
    // The panel's constructor throws InvalidModelObjectException when aed is not an
    // ActionExecutionDescriptor.
    return new ExportConfigurationActionEventDetailsPanel(aed, updateOnModelChange);
  }

  @Override
  public void writeToModelComplete()
  {
	  // Nothing to do
  }

  @Override
  public boolean requiresTargets()
  {
    // Export runs without any selected target devices.
    return false;
  }

  @Override
  public boolean supportsRollback()
  {
    return false;
  }

}
