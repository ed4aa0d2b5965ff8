/*
 * Turns a stored event trigger's criteria into ordered label/value rows for display, reading the
 * property group and keys defined by EventTriggerClientCapability. The count row is added only
 * when its value is non-blank. Each other criterion has a check flag: when the flag parses to true
 * the stored value is shown, otherwise the row reads "any".
 */
package com.galsatix.netmgmt.automation.client.contrib.trigger.event;

import com.hp.clay.StorableObject;
import com.hp.nis.model.AutomationTriggerEvent;
import com.galsatix.netmgmt.automation.client.contrib.TriggerEventDetailsPanel;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class EventTriggerDetailsPanel extends TriggerEventDetailsPanel
{
    public EventTriggerDetailsPanel(StorableObject so, boolean updateOnModelChange)
                             throws InvalidModelObjectException
    {
        super(so, updateOnModelChange);
    }


    /**
     * Builds the label/value pairs describing the event criteria of the trigger.
     *
     * @param   ate  the trigger event whose properties are displayed.
     *
     * @return  the display properties, in display order.
     */
    public HashMap<String, String> getConfigurationPropertiesForDisplay(AutomationTriggerEvent ate)
            throws InvalidModelObjectException
    {
        // A LinkedHashMap keeps insertion order, so rows come out as count, OID, severity,
        // contents, period; the declared HashMap return type still returns this ordered object.
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

        String eventCountCriteriaStr = ate.getProperty(EventTriggerClientCapability.s_propertyKey, EventTriggerClientCapability.s_eventCountCriteria);
        // A missing or blank count drops the row entirely, unlike the other criteria, which always
        // produce a row.
        if (eventCountCriteriaStr != null && !eventCountCriteriaStr.trim().equals("")) {
            map.put("Count", eventCountCriteriaStr);
        }

        String oidCheckStr = ate.getProperty(EventTriggerClientCapability.s_propertyKey, EventTriggerClientCapability.s_eventOidCheck);
        // Boolean.parseBoolean yields false for null or for any text other than "true" in any
        // letter case, so a missing flag shows "any".
        boolean oidCheck = Boolean.parseBoolean(oidCheckStr);
        if(oidCheck) {
            String oidValueStr = ate.getProperty(EventTriggerClientCapability.s_propertyKey, EventTriggerClientCapability.s_eventOidValue);
            // Unlike the count, the value is added without a null or blank check.
            map.put("with OID", oidValueStr);
        } else {
            map.put("with OID", "any");
        }

        String severityCheckStr = ate.getProperty(EventTriggerClientCapability.s_propertyKey, EventTriggerClientCapability.s_eventSeverityCheck);
        boolean severityCheck = Boolean.parseBoolean(severityCheckStr);
        if(severityCheck) {
            String severityOpStr = ate.getProperty(EventTriggerClientCapability.s_propertyKey, EventTriggerClientCapability.s_eventOpLevel);
            String severityLevelStr = ate.getProperty(EventTriggerClientCapability.s_propertyKey, EventTriggerClientCapability.s_eventSeverityLevel);
            String severityOp = severityOpStr;
            String severityLevel = severityLevelStr;
            // The operator is folded into the label, so operator "equals" with level "3" gives the
            // row "Severity equals" mapped to "3".
            map.put("Severity " + severityOp, severityLevel);
        } else {
            map.put("Severity", "any");
        }

        String contentCheckStr = ate.getProperty(EventTriggerClientCapability.s_propertyKey, EventTriggerClientCapability.s_eventContentCheck);
        boolean contentCheck = Boolean.parseBoolean(contentCheckStr);
        if(contentCheck) {
            String contentStr = ate.getProperty(EventTriggerClientCapability.s_propertyKey, EventTriggerClientCapability.s_eventContent);
            map.put("Contains", contentStr);
        } else {
            map.put("Contains", "any");
        }

        String periodCheckStr = ate.getProperty(EventTriggerClientCapability.s_propertyKey, EventTriggerClientCapability.s_eventPeriodCheck);
        boolean periodCheck = Boolean.parseBoolean(periodCheckStr);
        if(periodCheck) {
            String periodMetricStr = ate.getProperty(EventTriggerClientCapability.s_propertyKey, EventTriggerClientCapability.s_eventPeriodMetric);
            String periodMetric = periodMetricStr;
            String periodValueStr = ate.getProperty(EventTriggerClientCapability.s_propertyKey, EventTriggerClientCapability.s_eventPeriodValue);
            // The value and unit are joined with a space, for example "5" and "minutes" give "5
            // minutes"; the millis property is not displayed.
            map.put("Within period", periodValueStr + " " + periodMetricStr);
        } else {
            map.put("Within period", "any");
        }

        return map;
    }
}
