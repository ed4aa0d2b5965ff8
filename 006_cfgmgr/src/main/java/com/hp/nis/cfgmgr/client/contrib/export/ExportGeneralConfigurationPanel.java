package com.hp.nis.cfgmgr.client.contrib.export;

import com.hp.nis.cfgmgr.client.common.AuCfgMgrResource;
import com.hp.nis.cfgmgr.client.common.GeneralConfigurationPanel;
import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.AutoBaseConfiguration;
import com.galsatix.netmgmt.automation.client.AuCfgStateIF;
import com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel;
import com.galsatix.netmgmt.automation.util.InvalidConfigurationException;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;
import com.galsatix.netmgmt.automation.util.Log;

import java.awt.BorderLayout;
import java.util.Collection;

/**
 * General configuration panel of the export action.
 */
public class ExportGeneralConfigurationPanel extends ContributionConfigurationPanel
{
  /** Parameter m_modelObject is the model object. */
  private ActionConfiguration m_modelObject = null;

  /** Parameter s_tabName is the tab name. */
  private static final String s_tabName = AuCfgMgrResource.getString("ExportGeneralTabName");

  /** Parameter s_helpContextId defines the help context id for this panel. */
  private static final String s_helpContextId = "Export_name_policy";

  /** Parameter s_DESCRIPTION is the first description line. */
  private static final String s_DESCRIPTION = AuCfgMgrResource.getString("ExportGeneralDesc1");

  /** Parameter s_APPEND is the second description line. */
  private static final String s_APPEND = AuCfgMgrResource.getString("ExportGeneralDesc2");

  /** Parameter s_PANEL_TITLE is the panel title. */
  private static final String s_PANEL_TITLE = AuCfgMgrResource.getString("ExportGeneralTitle");


  /**
   * Constructor for ExportGeneralConfigurationPanel.
   * 
   * @param so Parameter so is a model object to be edited.
   * @param readOnly Parameter readOnly is the read/write status of the panel and model.
   * @param changeIf Parameter changeIf is a listener to the panel.
   * @throws InvalidModelObjectException
   */
  public ExportGeneralConfigurationPanel(AutoBaseConfiguration so, boolean readOnly, AuCfgStateIF changeIf)
                                        throws InvalidModelObjectException
  {
    // The read-only flag and model object are applied before init(); setModelObject throws on a
    // null or non-ActionConfiguration model.
    super(so, readOnly, changeIf);
    setReadOnly(readOnly);
    setModelObject(so);
    init();
  }

  /**
   * Method init.
   */
  private void init()
  {
    this.setLayout(new BorderLayout());

    // The two description lines are joined with a newline into one descriptive text block.
    GeneralConfigurationPanel pnlDesc = new GeneralConfigurationPanel(s_PANEL_TITLE, s_DESCRIPTION + "\n" + s_APPEND);
    this.add(pnlDesc, BorderLayout.NORTH);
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
  public void setModelObject(AutoBaseConfiguration so) throws InvalidModelObjectException
  {
    // The null test is covered by instanceof as well; a null model is logged as "null" and
    // rejected.
    if ((so != null) && (so instanceof ActionConfiguration))
    {
      Log.outMinor(this.getClass().getName() + "::setModelObject() - "
          + "setting panel to use ActionConfiguration with id = " + so.getDbid());
      m_modelObject = (ActionConfiguration) so;
    } else
    {
      Log.outMajor(this.getClass().getName() + "::setModelObject() - " + "invalid model class provided, class = "
          + ((so == null) ? "null" : so.getClass().getName()));

      throw new InvalidModelObjectException(this.getClass().getName() + " can not " + "accept model objects of class = "
          + ((so == null) ? "null" : so.getClass().getName()));
    }
  }

  @Override
  public void writeToModelObject() throws InvalidModelObjectException, InvalidConfigurationException
  {
    // Nothing is written to the model here, only a log entry; this reads m_modelObject without a
    // null check.
    Log.outMajor(this.getClass().getName() + "::writeToModelObject - "
      + "setting enable state to TRUE for ActionConfiguration with id = " + m_modelObject.getDbid());
  }

  @Override
  public Collection<String> isConfigurationValid()
  {
    // Returning null reports no validation problems.
    return null;
  }
}
