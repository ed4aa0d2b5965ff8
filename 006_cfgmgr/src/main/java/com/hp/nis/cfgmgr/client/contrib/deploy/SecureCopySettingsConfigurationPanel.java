/*
 * Edits the secure-copy/TFTP transfer choice that is stored as a string property on an action
 * configuration, using a shared SecureCopySettingsPanel for the controls. The constructor checks
 * and stores the model object before it builds the sub-panel, because building the controls reads
 * that property. The choice is held as a long: initializeControls parses the property into
 * m_nScpTftpType and passes it, with the read-only flag, to the sub-panel. writeToModelObject asks
 * the sub-panel for the current value and stores it as a decimal string under the same key and
 * name. cancelChanges reloads from the property, and change events from the sub-panel go to the
 * state listener given at construction.
 */
package com.hp.nis.cfgmgr.client.contrib.deploy;

import com.hp.nis.cfgmgr.client.common.AuCfgMgrResource;
import com.hp.nis.cfgmgr.client.common.SecureCopySettingsPanel;
import com.hp.nis.cfgmgr.common.GroupDeployActionCapability;
import com.hp.nis.cfgmgr.drivers.CfgMgrScpConstants;
import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.AutoBaseConfiguration;
import com.galsatix.netmgmt.automation.client.AuCfgStateIF;
import com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel;
import com.galsatix.netmgmt.automation.util.InvalidConfigurationException;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;
import com.galsatix.netmgmt.automation.util.Log;

import java.awt.BorderLayout;
import java.util.Collection;

import javax.swing.BoxLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The deploy GroupAction secure copy settings configuration panel.
 */
public class SecureCopySettingsConfigurationPanel extends ContributionConfigurationPanel implements ChangeListener
{
  /**
   * The configuration being edited. Only setModelObject assigns it, and that method throws for
   * anything that is not an ActionConfiguration, so it is non-null once construction succeeds.
   */
  private ActionConfiguration m_modelObject = null;

  private static final String s_tabName = AuCfgMgrResource.getString(
    "GroupDeploySecureCopyTabName");

  private static final String s_helpContextId = "cm_scan_securecopy";

  /** By default in case of first use SCP is unselected */
  private long m_nScpTftpType = CfgMgrScpConstants.CFGMGR_TFTP_ONLY;

  // objects
  private SecureCopySettingsPanel m_secureCopyPanel;

  /**
   * Constructor SecureCopySettingsConfigurationPanel creates a new
   * SecureCopySettingsConfigurationPanel instance.
   * 
   * @param so     Parameter so is a model object to be edited.
   * @param readOnly  Parameter readOnly is the read/write status of the panel and
   *                  model.
   * @param changeIf  Parameter changeIf is a listener to the panel.
   * @throws InvalidModelObjectException
   */
  public SecureCopySettingsConfigurationPanel(AutoBaseConfiguration so, boolean readOnly, AuCfgStateIF changeIf) 
                throws InvalidModelObjectException
  {
    super(so, readOnly, changeIf);
    // Both the read-only state and the model object must be set before init, because
    // initializeControls reads the stored property and getIsReadOnly().
    setReadOnly(readOnly);
    // Throws InvalidModelObjectException for null or for a non-ActionConfiguration, so
    // construction stops before any controls are built.
    setModelObject(so);
    init();

  }

  /**
   * Method init.
   */
  private void init()
  {
    setLayout(new BorderLayout());
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    // The sub-panel receives this panel as its listener, so its changes arrive in stateChanged.
    m_secureCopyPanel = new SecureCopySettingsPanel(this);

    this.add(m_secureCopyPanel, BorderLayout.CENTER);

    // Must come after the sub-panel is created, because it calls
    // m_secureCopyPanel.initializeControls.
    initializeControls();
  }

  /**
   * Method initializeControls.
   */
  private void initializeControls()
  {
    // Get secure copy flag using its property key and name
    String scpTftpType = null;

    if (m_modelObject != null)
    {
      scpTftpType = m_modelObject.getProperty(GroupDeployActionCapability.getPropertyKey(), 
        GroupDeployActionCapability.getPropertyNameScpType());
    }

    // A missing or empty property, as on first use, falls back to TFTP-only.
    if ((scpTftpType == null) || scpTftpType.equals(""))
    {
      m_nScpTftpType = CfgMgrScpConstants.CFGMGR_TFTP_ONLY;
    } 
    else
    {
      // A stored value of "2" becomes 2. A non-numeric value makes Long.valueOf throw
      // NumberFormatException.
      m_nScpTftpType = Long.valueOf(scpTftpType);
    }

    m_secureCopyPanel.initializeControls(m_nScpTftpType, getIsReadOnly());
  }

  /**
   * Method getTabTitle.
   * 
   * @return String
   */
  @Override
  public String getTabTitle()
  {
    return s_tabName;
  }

  /**
   * Method getHelpContext.
   * 
   * @return String
   */
  @Override
  public String getHelpContext()
  {
    return s_helpContextId;
  }

  @Override
  public void setModelObject(AutoBaseConfiguration so) throws com.galsatix.netmgmt.automation.util.InvalidModelObjectException
  {
    if ((so != null) && (so instanceof ActionConfiguration))
    {
      Log.outMinor("SecureCopySettingContributionConfigurationPanel::setModelObject() - "
          + "setting panel to use ActionConfiguration with id = " + so.getDbid());
      m_modelObject = (ActionConfiguration) so;
    } 
    else
    {
      Log.outMajor("SecureCopySettingsContributionConfigurationPanel::setModelObject() - "
          + "invalid model class provided, class = " + ((so == null) ? "null" : so.getClass().getName()));

      throw new InvalidModelObjectException("SecureCopySettingContributionConfigurationPanel can not "
          + "accept model objects of class = " + ((so == null) ? "null" : so.getClass().getName()));
    }
  }

  @Override
  public void writeToModelObject() throws com.galsatix.netmgmt.automation.util.InvalidModelObjectException,
                                          InvalidConfigurationException
  {
    // Nothing is written while no model object is set.
    if (m_modelObject != null)
    {
      // The sub-panel derives the value from its current control state. It is stored as a decimal
      // string so that initializeControls can parse it back.
      long scpTftpValue = m_secureCopyPanel.computeScpTftpType();

      m_modelObject.setProperty(GroupDeployActionCapability.getPropertyKey(), 
        GroupDeployActionCapability.getPropertyNameScpType(), String.valueOf(scpTftpValue));
    }
  }

 
  @Override
  public Collection<String> isConfigurationValid()
  {
    return null;
  }

  @Override
  public void stateChanged(ChangeEvent ce)
  {
    // Passes the event on to the state interface that the base class keeps from the constructor.
    m_changeIf.stateChanged(ce) ;
  }

  @Override
  public void cancelChanges()
  {
    // Rereads the model property, so the controls go back to the last value written and unsaved
    // edits are dropped.
    initializeControls();
  }
}
