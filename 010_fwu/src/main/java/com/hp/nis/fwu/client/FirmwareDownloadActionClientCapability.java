package com.hp.nis.fwu.client;

import com.hp.clay.StorableObject;
import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.AutoBaseConfiguration;
import com.hp.phluid.Resource;
import com.galsatix.netmgmt.automation.client.AuCfgStateIF;
import com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability;
import com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;

import java.awt.Container;
import java.util.Collection;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

/**
 *   This class provides the Firmware Update Component level details , like 
 * Name, contribuing component Name etc.,which get added as a tree node underneath the selected
 * Target device/ network context.
 * 
 *Note: Each leaf node adds itself with it's type and type UID by calling getTypeName()/ getTypeID() methods  
 */

public class FirmwareDownloadActionClientCapability implements ActionClientCapability
{
  private static final String s_contributorName = "Software Update";
  /**
   * Type id that identifies this action's leaf nodes; it must differ from the index action's 1018.
   */
  private static int s_typeUid = 1035;
  private static final String s_typeName = "Software Update: DownLoad Software for Devices";
  private static final String s_path = "Home:Actions";
  private static final String s_createHelpContext = "ActionCreateHelp";
  private static FirmwareDownloadActionClientCapability s_this = null;
  private Resource m_resource = new Resource("com.hp.nis.fwu.client.resource.FirmwareUpdate");

  public FirmwareDownloadActionClientCapability()
  {
    // The latest instance becomes the shared one returned by getInstance.
    s_this = this;
  }


  /**
   * Returns the panel which will be used to display event details for the desired action.
   * @param so  -- the storable object associated with panel
   * @param updateOnModelChange -- true if panel will be model 'listener'
   * @return Panel
   * @throws InvalidModelObjectException invalid exe
   */
  public JPanel getEventDetailsPanel(StorableObject so, boolean updateOnModelChange)
  throws InvalidModelObjectException
  {
    // That panel only accepts descriptors whose type id matches getTypeId of the shared instance.
    return new DownloadFirmwareActionEventDetailsPanel(so, updateOnModelChange);
  }

  /**
  * Returns a new instance of the configuration object (ActionConfiguration).
  */
  public AutoBaseConfiguration getNewConfigurationModelClass()
  {
    return new ActionConfiguration();
  }

  /**
   *  Not used; the configuration panel is provided by getCapPanelCfgGui.
   *
   * @param modelObject an auto storable model object
   * @param isReadOnly true if only a display is asked
   * @param changeCallbackIf callback interface
   */

  public Container getCapContainerCfgGui(AutoBaseConfiguration modelObject, boolean isReadOnly,
                                         ChangeListener changeCallbackIf)
  throws InvalidModelObjectException
  {
	  return null;
  }

  /**
   *  Returns the firmware selection panel used to configure this action.
   *
   */
  public Collection<ContributionConfigurationPanel> getCapPanelCfgGui(
         AutoBaseConfiguration model,
         boolean isReadOnly,
         AuCfgStateIF auCallbkif)
     throws InvalidModelObjectException
  {
    // A new selection panel is built on every call, with the same model and read-only flag that
    // were passed in.
    ContributionConfigurationPanel panel =
     new FirmwareSelectionPanel(model, isReadOnly, auCallbkif);
    Vector<ContributionConfigurationPanel> v = new Vector<ContributionConfigurationPanel>();
    v.add(panel);
    return v;
  }

  public String getCreateHelpContext()
  {

    return s_createHelpContext;
  }


  /**
   * @return the ContributorComponentName
   * A string for component name
   */
  public String getContributorComponentName()
  {
    return s_contributorName;
  }

  /**
   * @return the ParentContext Path
   *  "Home:Actions" is returned as the parent node
   */
  public String getPath()
  {
    return s_path;
  }

  /**
   * @return the typeuid for the leaf node(action)  this represents
   * TypeId is used while instantiating the Action leaf nodes in the Tree;
   */
  public int getTypeId()
  {
    return s_typeUid;
  }

  /**
   * @return the type name for the leaf node(action)  this represents
   */
  public String getTypeName()
  {
    return s_typeName;
  }

  /**
   * @return the Properties Text to be added 
   */
  public String getPropertiesText()
  {
    return m_resource.getString("downloadproperties_text");
  }


  public boolean canInstantiate() // always true.
  {
    return true;
  }

  public boolean isLicenseCompliant(boolean nagUser) {

      // Feature 2 is checked; with nagUser the check may prompt the user, otherwise only the
      // enabled state is returned.
      if (nagUser)
          return FirmwareUpdateComponent.s_lEnforcer.checkCompliance(2); // Prompt user if fail
      else
          return FirmwareUpdateComponent.s_lEnforcer.isEnabled(2); // Return status only

	}



  public boolean requiresTargets()
  {
     return false;
  }

  public boolean supportsRollback()
  {
     return false;
  }

  public void writeToModelComplete()
  {

  }

  public Resource getResource()
  {
    return m_resource;
  }

  /**
   * Returns null until an instance exists; the event details panel depends on it.
   */
  protected static FirmwareDownloadActionClientCapability getInstance()
  {
    return s_this;
  }

}
