/*
 * Supplies the details-panel content for manual triggers. It hands the event to the shared
 * TriggerEventDetailsPanel base and answers with a fixed property map.
 */
package com.galsatix.netmgmt.automation.client.contrib.trigger.manual;

import com.hp.clay.StorableObject;
import com.hp.nis.model.AutomationTriggerEvent;
import com.galsatix.netmgmt.automation.client.contrib.TriggerEventDetailsPanel;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;

import java.util.HashMap;

public class ManualTriggerEventDetailsPanel extends TriggerEventDetailsPanel {
    
public ManualTriggerEventDetailsPanel(StorableObject triggerEvent, boolean updateOnModelChange) throws InvalidModelObjectException {
    super(triggerEvent, updateOnModelChange);
}

/**
 * Returns a map of properties.  Key is property name, value is property value.
 */
public HashMap<String, String> getConfigurationPropertiesForDisplay(AutomationTriggerEvent triggerEvent) throws InvalidModelObjectException {
    // A new map is built on each call, so a caller may change it without affecting later calls.
    // triggerEvent is not read, so every event gets the same single entry.
    HashMap<String, String> retHash = new HashMap<String, String>();

    retHash.put("Configuration", "manual, no configuration");

    return retHash;
}

}
