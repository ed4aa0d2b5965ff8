/*
 * Describes the manual trigger type. Its contributor name, type id 105, display name and tree path
 * come from static constants. Every configuration-related getter returns null, an empty string or
 * false, so no configuration GUI or new model is offered. The one object it builds is a
 * ManualTriggerEventDetailsPanel, whose property map holds a single fixed entry.
 */
package com.galsatix.netmgmt.automation.client.contrib.trigger.manual;

import com.hp.clay.StorableObject;
import com.hp.nis.model.AutoBaseConfiguration;
import com.galsatix.netmgmt.automation.client.AuCfgStateIF;
import com.galsatix.netmgmt.automation.client.contrib.TriggerClientCapability;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;

import java.awt.Container;
import java.util.Collection;

import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

public class ManualTriggerClientCapability implements TriggerClientCapability {
    
    private static final String s_contribName = "Policy Manager";
    private static final int    s_typeId = 105;                           // Arbitrary Id 
    private static final String s_typeName = "Manual";             // Display name in GUI
    private static final String s_path = "Home:Alerts";                 // Display location in trigger tree

    public ManualTriggerClientCapability() {
        super();
    }

    public Container getCapContainerCfgGui(AutoBaseConfiguration model, boolean bReadOnly, ChangeListener auChangeLis) throws InvalidModelObjectException {

        return null;
    }

    /**
     * Returns null rather than an empty collection, so code that iterates over the result must
     * test for null first.
     */
    public Collection getCapPanelCfgGui(AutoBaseConfiguration model, boolean bReadOnly, AuCfgStateIF auCfgState) throws InvalidModelObjectException {

        return null;
    }

    public String getContributorComponentName() {
        return s_contribName;
    }

    public String getCreateHelpContext() {
        return "";
    }

    public JPanel getEventDetailsPanel(StorableObject triggerEvent, boolean updateOnModelChange) throws InvalidModelObjectException {
        // Built fresh on every call, with the event and the update flag passed unchanged to the
        // TriggerEventDetailsPanel constructor.
        return new ManualTriggerEventDetailsPanel(triggerEvent, updateOnModelChange);
    }

    public AutoBaseConfiguration getNewConfigurationModelClass() {
        return null;
    }

    public String getPath() {
        return s_path;
    }

    public String getPropertiesText() {
        return "";
    }

    public boolean canInstantiate() {
        return false;
    }

    /**
     * bNagUser is not read, and the result is true in every case.
     */
    public boolean isLicenseCompliant(boolean bNagUser) {
        return true;
    }

    public int getTypeId() {
        return s_typeId;
    }

    public String getTypeName() {
        return s_typeName;
    }

    public void writeToModelComplete() {
    }
}
