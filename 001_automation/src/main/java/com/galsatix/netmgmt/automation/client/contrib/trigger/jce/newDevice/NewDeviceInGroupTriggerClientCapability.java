/*
 * Reuses the JCore event capability and changes only its identity: the contributor name, type id
 * 104 and display name. These getters are overridden because the parent's getters read the
 * parent's own private constants. getPath is inherited, and the details panel is the parent's,
 * with an empty property map.
 */
package com.galsatix.netmgmt.automation.client.contrib.trigger.jce.newDevice;

import com.galsatix.netmgmt.automation.client.contrib.trigger.jce.JCoreEventTriggerClientCapability;

public class NewDeviceInGroupTriggerClientCapability extends
		JCoreEventTriggerClientCapability {

    private static final String s_contribName = "Policy Manager";
    private static final int    s_typeId = 104;                           // Arbitrary Id                          
    private static final String s_typeName = "Policy Manager: New Device In Group";             // Display name in GUI
    private static final String s_path = "Home:Alerts";                 // Display location in trigger tree

    @Override
    public String getContributorComponentName() {
        return s_contribName;
    }

    @Override
    public int getTypeId() {
        return s_typeId;
    }

    @Override
    public String getTypeName() {
        return s_typeName;
    }

}
