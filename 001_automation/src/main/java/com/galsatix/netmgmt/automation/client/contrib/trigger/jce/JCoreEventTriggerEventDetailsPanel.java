package com.galsatix.netmgmt.automation.client.contrib.trigger.jce;

import com.hp.clay.StorableObject;
import com.hp.nis.model.AutomationTriggerEvent;
import com.galsatix.netmgmt.automation.client.contrib.TriggerEventDetailsPanel;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;

import java.util.HashMap;

/**
 * Returns the properties of this specific trigger type.
 * General handler that can trigger on any jcore event type.
 * 
 */
public class JCoreEventTriggerEventDetailsPanel extends TriggerEventDetailsPanel {

    
    public JCoreEventTriggerEventDetailsPanel(StorableObject triggerEvent, boolean updateOnModelChange) throws InvalidModelObjectException {
        super(triggerEvent, updateOnModelChange);
    }

    /**
     * Returns a map of properties.  Key is property name, value is property value.
     */
    public HashMap<String, String> getConfigurationPropertiesForDisplay (AutomationTriggerEvent triggerEvent) throws InvalidModelObjectException {
        // A new empty map is built on each call, so nothing is listed for display and a caller may
        // change the result without affecting later calls.
        return new HashMap<String, String>();
    }

}
