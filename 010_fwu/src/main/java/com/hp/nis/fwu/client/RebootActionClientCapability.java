package com.hp.nis.fwu.client;

import com.hp.clay.StorableObject;
import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.AutoBaseConfiguration;
import com.hp.phluid.Resource;
import com.galsatix.netmgmt.automation.client.AuCfgStateIF;
import com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability;
import com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;

import java.util.Collection;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * This is the RebootActionClientCapability class which implements the
 * ActionClientCapability interface.
 * 
 * RebootActionClientCapability defines the Action type that is to be instantiated.
 * It has capability to create the configuration gui for the associated action type.
 */

public class RebootActionClientCapability implements ActionClientCapability {

    /*
     * Variables related to type
     */
    private final static String s_contributorName = "Software Update";

    /**
     * Identifies this action type. RebootActionEventDetailsPanel rejects any descriptor whose
     * action type id differs from this value, so changing it breaks the display of events stored
     * under the old id.
     */
    private static int s_typeUid = 1036;

    private final static String s_typeName = "Software Update: Reboot Device(s)";

    private final static String s_path = "Home:Actions";

    private final static String s_createHelpContext = "ActionCreateHelp";

    private static RebootActionClientCapability s_this = null;

    /**
     * Subkey in the configuration's property DB. It holds both the schedule flag and the reboot
     * time. RebootConfigurationPanel writes and reads these three keys by name, so renaming any of
     * them loses existing stored settings.
     */
    public static final String s_RebootPropertyKey = "Reboot_DB";
    
    public static final String s_scheduleEnableFlagPropertyName = "SCHEDULE_ENABLE_FLAG";
    
    public static final String s_scheduleTimePropertyName = "SCHEDULE_REBOOT_TIME";

    private Resource m_resource = new Resource(
            "com.hp.nis.fwu.client.resource.FirmwareUpdate");

    /**
     * Constructor
     */
    public RebootActionClientCapability() {
        super();
        // Each construction replaces the shared instance returned by getInstance(). The panels
        // created here read the resource and type id through it, so they fail with a
        // NullPointerException if no capability has been constructed yet.
        s_this = this;
    }

    /**
     * @param so
     * @param updateOnModelChange
     * @return JPanel
     * 
     * This method is to return details panel associated to this action type.
     * 
     * @throws InvalidModelObjectException
     */
    public JPanel getEventDetailsPanel(StorableObject so,
                                       boolean updateOnModelChange)
        throws InvalidModelObjectException {
        return new RebootActionEventDetailsPanel(so, updateOnModelChange);
    }

    /*
     * Creates ActionConfiguration class object This method is in
     * ActionClientCapability interface.
     */
    public AutoBaseConfiguration getNewConfigurationModelClass() {
        return new com.hp.nis.model.ActionConfiguration();
    }

    /*
     * This method is in ActionClientCapability interface.
     */
    public Collection<ContributionConfigurationPanel> getCapPanelCfgGui(AutoBaseConfiguration model, boolean isReadOnly, AuCfgStateIF auCallbkif)
            throws InvalidModelObjectException {
        ContributionConfigurationPanel panel;
        // Throws InvalidModelObjectException when the model is null or is not an
        // ActionConfiguration.
        panel = new RebootConfigurationPanel(model, isReadOnly, auCallbkif);
        Vector<ContributionConfigurationPanel> v = new Vector<ContributionConfigurationPanel>();
        v.add(panel);
        return v;
    }
    
    /**
     * This method is in ActionClientCapability interface.
     */
    public java.awt.Container getCapContainerCfgGui(AutoBaseConfiguration modelObject, boolean isReadOnly, javax.swing.event.ChangeListener changeCallbackIf)
    		throws InvalidModelObjectException {
    	// No container-based GUI is offered. Configuration is supplied only through the panel
    	// collection from getCapPanelCfgGui.
    	return null;
    }

    /*
     * This method is in ActionClientCapability interface.
     */
    public String getCreateHelpContext() {
        return s_createHelpContext;
    }

    public String getContributorComponentName() {
        return s_contributorName;
    }

    public String getPath() {
        return s_path;
    }

    public int getTypeId() {
        return s_typeUid;
    }

    public String getTypeName() {
        return s_typeName;
    }

    public String getPropertiesText() {
        return m_resource.getString("rebootproperties_text");
    }

    public boolean canInstantiate() {
        return true;
    }

    public boolean isLicenseCompliant(boolean nagUser) {
        if (nagUser) {
            // With nagUser set, compliance is checked through checkCompliance. Otherwise only
            // isEnabled is queried for the same feature number.
            return FirmwareUpdateComponent.s_lEnforcer.checkCompliance(2);
        } else {
            return FirmwareUpdateComponent.s_lEnforcer.isEnabled(2);
        }
    }

    public void writeToModelComplete() {
        return;
    }

    public boolean requiresTargets() {
        // A reboot always needs target devices.
        return true;
    }

    public boolean supportsRollback() {
        return false;
    }

    /*
     * This method is used to get the resource object
     */
    public Resource getResource() {
        return m_resource;
    }

    /*
     * Returns 'this' instance
     */
    protected static RebootActionClientCapability getInstance() {
        // Returns the most recently constructed instance, or null if none has been created.
        return s_this;
    }
}
