/*
 * Describes the CLI group action to the automation client. Its type name, type id and contributor
 * name come from CLIGroupActionCapability, and it is filed under a fixed path and help context.
 * Editing goes through getCapPanelCfgGui, which builds two panels over the same model, and
 * getEventDetailsPanel wraps a stored execution record for display. New models are plain
 * ActionConfiguration objects. The Container-based GUI hook returns null, so the panel collection
 * is what this class supplies for editing.
 */
package com.hp.nis.cfgmgr.client.contrib.cli;

import com.hp.clay.StorableObject;
import com.hp.nis.cfgmgr.ConfigManagerComponent;
import com.hp.nis.cfgmgr.client.common.AuCfgMgrResource;
import com.hp.nis.cfgmgr.common.CLIGroupActionCapability;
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

public class CLIGroupActionClientCapability
    implements ActionClientCapability
{
    private static final String s_path               = "Home:Actions";
    private static final String s_createHelpContext  = "cm_cli_property";

    public CLIGroupActionClientCapability()
    {
    }

    public String getTypeName()
    {
        return CLIGroupActionCapability.getTypeName();
    }

    public int getTypeId()
    {
        return CLIGroupActionCapability.getTypeUid();
    }

    public String getPath()
    {
        return s_path;
    }

    public String getPropertiesText()
    {
        return AuCfgMgrResource.getString("cli_properties_text");
    }

    public boolean canInstantiate()
    {
        return true;
    }

    /**
     * With nagUser true, the enforcer's checkCompliance decides the result; otherwise the result
     * is just whether the enforcer is enabled.
     */
    public boolean isLicenseCompliant(boolean nagUser)
    {
        if(nagUser)
            return ConfigManagerComponent.s_lEnforcer.checkCompliance();
        else
            return ConfigManagerComponent.s_lEnforcer.isEnabled();
    }

    public String getCreateHelpContext()
    {
        return s_createHelpContext;
    }

    /**
     * Returns null; the editing UI for this capability comes from getCapPanelCfgGui instead.
     */
    public Container getCapContainerCfgGui(AutoBaseConfiguration model,  boolean isReadOnly, ChangeListener auChangeIf)
    {
        return null;
    }

    public Collection<ContributionConfigurationPanel> getCapPanelCfgGui(AutoBaseConfiguration model, boolean isReadOnly, AuCfgStateIF auChangeIf) throws InvalidModelObjectException
    {
        // A new Vector is built on each call. The script panel is added before the output options
        // panel, and both get the same model, read-only flag and change interface.
        Vector<ContributionConfigurationPanel> panels = new Vector<ContributionConfigurationPanel>();

        ContributionConfigurationPanel panel = new CLIScriptConfigurationPanel(model, isReadOnly, auChangeIf);
        panels.add(panel);

        panel = new CLIOutputOptionsConfigurationPanel(model, isReadOnly, auChangeIf);
        panels.add(panel);

        return panels;
    }

    public String getContributorComponentName()
    {
        return CLIGroupActionCapability.getContributorComponentName();
    }

    public AutoBaseConfiguration getNewConfigurationModelClass()
    {
        return new ActionConfiguration();
    }

    public JPanel getEventDetailsPanel(StorableObject so, boolean updateOnModelChange) throws InvalidModelObjectException
    {
        return new CLIGroupActionEventDetailsPanel(so, updateOnModelChange);
    }

    public void writeToModelComplete()
    {
        // Nothing extra to do for a CLI capability
    }
    public boolean requiresTargets()
    {
        return true;
    }

    public boolean supportsRollback() {
        return false;
    }
}
