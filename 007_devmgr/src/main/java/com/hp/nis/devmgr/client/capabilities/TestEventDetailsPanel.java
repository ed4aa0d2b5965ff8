/*
 * Supplies the configuration details shown for an executed Test Communication action. It rejects
 * descriptors of any other action type and otherwise returns one label pair read from the
 * TestCommActionClientCapability singleton's resource bundle.
 */
package com.hp.nis.devmgr.client.capabilities;

import com.hp.clay.StorableObject;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.galsatix.netmgmt.automation.client.contrib.ActionEventDetailsPanel;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 *  This is the event details panel for TestComm actions, used in the UI realm
 *    of the <code>TestCommActionClientCapability</code>.
 */
public class TestEventDetailsPanel extends ActionEventDetailsPanel {
    /**
     * Resource keys: the first names the displayed property and the second gives its value.
     */
    private static final String s_configKey = "CONFIG_TEXT";
    private static final String s_testKey = "TEST_TEXT";

    public TestEventDetailsPanel(StorableObject so, boolean updateOnModelChange)
    throws InvalidModelObjectException {
        super(so, updateOnModelChange);
    }

    /**
     * @see com.galsatix.netmgmt.automation.client.contrib.ActionEventDetailsPanel#getConfigurationPropertiesForDisplay(ActionExecutionDescriptor)
     */
    public HashMap<String, String> getConfigurationPropertiesForDisplay(ActionExecutionDescriptor aed) throws InvalidModelObjectException {
        // A LinkedHashMap keeps insertion order while still satisfying the HashMap return type.
        HashMap<String, String> map = new LinkedHashMap<String, String>();
        // Compares against the singleton's type id, 1030; any other id throws before anything is
        // added.
        if (aed.getActionTypeId() != TestCommActionClientCapability.getInstance().getTypeId()) {
            throw new InvalidModelObjectException(
                    "Incorrect ActionTypeId found in ActionExecutionDescriptor");
        }

        // Apart from the type id the descriptor is not read, so every matching event shows the
        // same fixed entry.
        map.put(TestCommActionClientCapability.getInstance().getResource().getString(s_configKey), TestCommActionClientCapability.getInstance().getResource().getString(
                s_testKey));
        return map;
    }
}
