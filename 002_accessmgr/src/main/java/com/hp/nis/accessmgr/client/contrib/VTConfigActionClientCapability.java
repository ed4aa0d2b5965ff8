/*
 * Connects the VT configuration action to the automation client framework. It supplies the
 * configuration panel, the event-details panel, a new model object, and the type identity taken
 * from VTConfigActionCapability. Each constructor call records the new instance in a static field.
 * VTConfigActionContribPanel and VTConfigActionEventDetailsPanel reach this instance through
 * getInstance, so an instance must exist before they are used. License checks are delegated to
 * AccessMgrClientComponent's licEnforcer.
 */
package com.hp.nis.accessmgr.client.contrib;

import com.hp.clay.StorableObject;
import com.hp.nis.accessmgr.client.AccessMgrClientComponent;
import com.hp.nis.accessmgr.common.VTConfigActionCapability;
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

public class VTConfigActionClientCapability implements ActionClientCapability 
{
    private Resource                   m_resource;
    /**
     * Holds the most recently constructed instance; it is null until the first construction, and
     * getInstance returns it unchanged.
     */
    private static VTConfigActionClientCapability s_this = null;
    
    private static final String s_createHelpContext = "VTActionHelp";

    private static final String s_path = "Home:Actions";

    protected static VTConfigActionClientCapability getInstance()
    {
        return s_this;
    }

    public VTConfigActionClientCapability()
    {
        m_resource = new Resource("com.hp.nis.accessmgr.client.resource.VTConfigActionClientCapability");
        // Replaces any earlier instance, so getInstance always returns the latest one.
        s_this = this;
    }

    public JPanel getEventDetailsPanel(StorableObject so,
            boolean updateOnModelChange) throws InvalidModelObjectException
    {
        return new VTConfigActionEventDetailsPanel(so, updateOnModelChange);
    }

    public AutoBaseConfiguration getNewConfigurationModelClass()
    {
        // Returns a fresh ActionConfiguration, the only model class that
        // VTConfigActionContribPanel.setModelObject accepts.
        return new ActionConfiguration();
    }

    public Container getCapContainerCfgGui(AutoBaseConfiguration modelObject,
            boolean isReadOnly, ChangeListener changeIf)
            throws InvalidModelObjectException
    {
        return null;
    }

    public Collection<ContributionConfigurationPanel> getCapPanelCfgGui(
            AutoBaseConfiguration model, boolean isReadOnly,
            AuCfgStateIF changeIf) throws InvalidModelObjectException
    {
        // Wraps a single panel in a Vector; its constructor throws InvalidModelObjectException
        // unless the model is an ActionConfiguration.
        ContributionConfigurationPanel panel = new VTConfigActionContribPanel(
                model, isReadOnly, changeIf);
        Vector<ContributionConfigurationPanel> v = new Vector<ContributionConfigurationPanel>();
        v.add(panel);
        return v;
    }

    public String getCreateHelpContext()
    {
        return s_createHelpContext;
    }

    public String getContributorComponentName()
    {
        return VTConfigActionCapability.getContributorComponentName();
    }

    public String getPath()
    {
        return s_path;
    }

    public int getTypeId()
    {
        return VTConfigActionCapability.getTypeUid(); 
    }

    public String getTypeName()
    {
        return VTConfigActionCapability.getTypeName();
    }

    public void writeToModelComplete()
    {
    }

    public boolean supportsRollback()
    {
        return false;
    }

    public String getPropertiesText()
    {
        return m_resource.getString("properties_text");
    }

    public boolean canInstantiate()
    {
        return true;
    }

    public boolean isLicenseCompliant(boolean nagUser)
    {
        // With nagUser set, the result comes from checkCompliance; otherwise only isEnabled is
        // queried.
        if (nagUser) {
            return AccessMgrClientComponent.licEnforcer.checkCompliance();
        }
        else return AccessMgrClientComponent.licEnforcer.isEnabled();
    }

    public boolean requiresTargets()
    {
        return true;
    }

    /**
     * Retrieves the resource bundle associated with this action capability.
     * @return the resource bundle
     */
    public Resource getResource()
    {
        // VTConfigActionContribPanel reads its tab title and error text from this bundle.
        return m_resource;
    }
}
