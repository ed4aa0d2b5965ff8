package com.hp.nis.fwu.client;

import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.AutoBaseConfiguration;
import com.hp.phluid.Resource;
import com.galsatix.netmgmt.automation.client.AuCfgStateIF;
import com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel;
import com.galsatix.netmgmt.automation.util.InvalidConfigurationException;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.Collection;

import javax.swing.JLabel;

/**
 * Read-only description tab for the download index action; it holds no settings, so validation,
 * cancel and write are no-ops.
 */
public class DownloadIndexActionConfigurationPanel extends ContributionConfigurationPanel {
    // tab name
    public static final String s_tabName = "Action Description";
    public static final String s_helpContextId="FUW_DESCRIPTION_PANEL";
    // model object associated with this GUI component
    private ActionConfiguration m_modelObject = null;
    private Resource m_resource = null;
    private JLabel fwuDescriptionLabel;

    public DownloadIndexActionConfigurationPanel(
    AutoBaseConfiguration so,
    boolean isReadOnly, AuCfgStateIF changeIf)
    throws InvalidModelObjectException {
        super(so, isReadOnly, changeIf);
        // The resource comes from the capability singleton, so that capability must be constructed
        // before this panel or this line fails.
        m_resource = DownloadIndexPolicyCapabilities.getInstance().getResource();
        init();
    }
    /**
     *  Name to display on this tab.
     *
     * @return String informational title of panel
     */
    public String getTabTitle() {
        return s_tabName;
    }

    /**
     *  Set a new model object to configure.
     *
     * @param so an AutoBaseModelObject
     * @throws InvalidModelObjectException if there is a problem with the object
     */
    public void setModelObject(AutoBaseConfiguration so)
    throws InvalidModelObjectException {
    }

    /**
     *  Check whether the configuration is valid.
     *
     * @return null if configuration is valid, or a collection of error messages
     */
    public Collection<String> isConfigurationValid() {
        // Null means valid; this panel has nothing to validate.
        return null;
    }
    /**
     *  Get the help context sensitive Id.
     *
     * @return "FUW_DESCRIPTION_PANEL" String
     */
    public String getHelpContext() {
        return s_helpContextId;
    }

    /**
     *  Configuration changes cancelled.
     *  Set back all information to original settings, if changed.
     */
    public void cancelChanges() {
    }

    /**
     * Write the cached data into the Model Object.
     */
    public void writeToModelObject() throws InvalidConfigurationException {
    }

    /**
     * Builds a single label from two resource strings; the panel holds no editable fields.
     */
    private void init() {
        // the layout of the configuration panel;
        setLayout(new BorderLayout());
        fwuDescriptionLabel = new JLabel();
        // This FlowLayout replaces the BorderLayout set above, so the CENTER constraint passed to
        // add is not used for placement.
        setLayout(new FlowLayout(FlowLayout.LEFT));

        // The description is two resource entries joined with no separator, so any spacing must be
        // inside the strings.
        String descrip_msg  = m_resource.getString("policy_description_1") +
        	                  m_resource.getString("policy_description_2");
        fwuDescriptionLabel.setText(descrip_msg);
        add(fwuDescriptionLabel, BorderLayout.CENTER);
    }
}
