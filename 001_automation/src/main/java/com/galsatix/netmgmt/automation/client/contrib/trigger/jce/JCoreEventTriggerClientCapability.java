/*
 * Describes a trigger type for the trigger tree. Its contributor name, type id 1, display name and
 * tree path come from static constants. Both configuration GUI getters and the new-model getter
 * return null, and canInstantiate returns false. The one object it builds is a details panel, a
 * new JCoreEventTriggerEventDetailsPanel on each call, whose property map is empty. The constants
 * are private, so a subclass must override each getter whose value it wants changed.
 */
package com.galsatix.netmgmt.automation.client.contrib.trigger.jce;

import com.hp.clay.StorableObject;
import com.hp.nis.model.AutoBaseConfiguration;
import com.galsatix.netmgmt.automation.client.AuCfgStateIF;
import com.galsatix.netmgmt.automation.client.contrib.TriggerClientCapability;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;

import java.awt.Container;
import java.util.Collection;

import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

/**
 * Capability for trigger on jcore event.
 * General handler that can trigger on any jcore event type.
 * 
 */
public class JCoreEventTriggerClientCapability implements TriggerClientCapability {

    private static final String s_contribName = "Policy Manager";
    /**
     * Returned by getTypeId. The other capabilities shown use 104 and 105, so the three ids are
     * distinct.
     */
    private static final int    s_typeId = 1;                           // Arbitrary Id                          
    private static final String s_typeName = "JCore Event";             // Display name in GUI
    private static final String s_path = "Home:Alerts";                 // Display location in trigger tree



    public JCoreEventTriggerClientCapability() {
        super();
    }

    public Container getCapContainerCfgGui(AutoBaseConfiguration model, boolean bReadOnly, ChangeListener auChangeLis) throws InvalidModelObjectException {

        return null;
    }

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
        // Built fresh on each call, with the event and the update flag passed unchanged to the
        // superclass constructor.
        return new JCoreEventTriggerEventDetailsPanel(triggerEvent, updateOnModelChange);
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
