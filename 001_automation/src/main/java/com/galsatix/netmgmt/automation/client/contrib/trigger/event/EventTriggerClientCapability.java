/*
 * Describes an event-driven alert trigger type to the automation client: it returns fixed identity
 * values (type id, type name, contributor, path, help context), builds the configuration and
 * details panels, and creates new TriggerConfiguration models prefilled with default criteria. All
 * criteria are stored as string properties under one property group, using the public key
 * constants that the panels also read and write. The first instance constructed is kept in a
 * static field that getInstance returns, and the source selection panel fetches the shared
 * Resource through it. A capability must therefore be constructed before that panel is; until then
 * getInstance returns null.
 */
package com.galsatix.netmgmt.automation.client.contrib.trigger.event;

import com.hp.clay.StorableObject;
import com.hp.nis.model.AutoBaseConfiguration;
import com.hp.nis.model.TriggerConfiguration;
import com.hp.phluid.Resource;
import com.galsatix.netmgmt.automation.client.AuCfgStateIF;
import com.galsatix.netmgmt.automation.client.contrib.TriggerClientCapability;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;

import java.awt.Container;
import java.util.Collection;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

public class EventTriggerClientCapability implements TriggerClientCapability
{
    /**
     * A singleton instance of this object.
     */
    private static EventTriggerClientCapability s_this = null;

    private static final String s_contributorName = "Policy Manager";

    /**
     * Type id stamped into every new configuration and returned by getTypeId, so configurations
     * created here can be matched back to this capability.
     */
    private static int s_typeUid = 101;

    private static final String s_typeName = "Policy Manager: Event-based Alert";

    private static final String s_path = "Home:Alerts";

    private static final String s_createHelpContext = "EVENT_TRIGGER_CREATE";

    private Resource m_resource = null;


    /**
     * Property group under which every event criterion is stored; each s_event* constant below
     * names one property inside this group, and EventTriggerDetailsPanel reads them back with the
     * same pair of keys.
     */
    public static final String s_propertyKey = "EVENT_DB";

    public static final String s_eventCountCriteria = "EVENT_COUNT";

    public static final String s_eventOidCheck = "EVENT_OID_CHECK";

    public static final String s_eventOidValue = "EVENT_OID_VALUE";

    public static final String s_eventSeverityCheck = "EVENT_SEVERITY_CHECK";

    public static final String s_eventOpLevel = "EVENT_SEVERITY_OPERATOR";

    public static final String s_eventSeverityLevel = "EVENT_SEVERITY_LEVEL";

    public static final String s_eventContentCheck = "EVENT_CONTENT_CHECK";

    public static final String s_eventContent = "EVENT_CONTENT";

    public static final String s_eventSourceCheck = "EVENT_SOURCE_CHECK";

    public static final String s_eventSourceText = "EVENT_SOURCE_TEXT";

    public static final String s_eventPeriodCheck = "EVENT_PERIOD_CHECK";

    public static final String s_eventPeriodMetric = "EVENT_PERIOD_METRIC";

    public static final String s_eventPeriodValue = "EVENT_PERIOD_VALUE";


    /**
     * A new configuration stores s_defPeriodValue here as well, so the value and millis properties
     * both start as "1".
     */
    public static final String s_eventPeriodMillis = "EVENT_PERIOD_MILLIS";

    public static final String s_eventPeriodMetricSeconds = "seconds";

    public static final String s_eventPeriodMetricMinutes = "minutes";

    public static final String s_eventPeriodMetricHours = "hours";

    public static final String s_eventPeriodMetricDays = "days";

    public static final int s_defEventCount = 1;

    public static final boolean s_defSourceCheck = false;

    public static final String s_defSourceIpText = "";

    public static final boolean s_defSeverityCheck = false;

    public static final String s_defSeverityOperator = "equals";

    /**
     * Severity level written when the severity check is off, paired with the "equals" operator.
     */
    public static final String s_defSeverityLevel = "-1";

    public static final boolean s_defContentCheck = false;

    public static final String s_defContent = "";

    public static final boolean s_defPeriodCheck = false;

    public static final long s_defPeriodValue = 1;

    public static final String s_defPeriodMetric = "";

    /**
     * True selects the physical source as the alert source; the logical and physical flags are
     * always written as complements of this value.
     */
    public static final boolean s_defAlertSourceAsPhysSource = true;

    public static final boolean s_defOidCheck = false;

    public static final String s_defOidValue = "";

    /**
     * Only the first instance is registered in s_this; every instance, including later ones, loads
     * its own resource bundle.
     */
    public EventTriggerClientCapability()
    {

        if (s_this == null)
        {
            s_this = this;
        }

        m_resource = new Resource("com.galsatix.netmgmt.automation.client.contrib.trigger.event.resources.EventTriggerClientProperties");
    }

    public Container getCapContainerCfgGui(AutoBaseConfiguration model, boolean readOnly,
                                     ChangeListener auCallbkif) throws InvalidModelObjectException {
        // The GUI is supplied as panels through getCapPanelCfgGui instead, so this container is
        // always null.
        return null;
    }

    public Collection getCapPanelCfgGui(AutoBaseConfiguration model, boolean readOnly,
                                        AuCfgStateIF auCallbkif) throws InvalidModelObjectException
    {
       // Panels are returned in this order, criteria first and then source selection, both bound
       // to the same model and callback. The source selection panel's constructor reads the
       // resource through getInstance, which is already set because this method runs on an
       // instance.
       Vector panels = new Vector();
       panels.add(new EventTriggerConfigurationPanel(model, readOnly, auCallbkif));
       panels.add(new EventTriggerSourceSelectionPanel(model, readOnly, auCallbkif));
       return panels;
    }

    public String getContributorComponentName()
    {
        return s_contributorName;
    }

    public String getCreateHelpContext()
    {
        return s_createHelpContext;
    }

    public JPanel getEventDetailsPanel(StorableObject so, boolean updateOnModelChange)
                               throws InvalidModelObjectException
    {
        // Builds a read-only view of a stored trigger's criteria, formatted by
        // EventTriggerDetailsPanel.
        return new EventTriggerDetailsPanel(so, updateOnModelChange);
    }

    /**
     * Creates a new trigger configuration filled with the default event criteria.
     *
     * @return  the new trigger configuration.
     */
    public AutoBaseConfiguration getNewConfigurationModelClass()
    {
        TriggerConfiguration tc = new TriggerConfiguration();
        tc.setTypeId(s_typeUid);
        tc.setTypeName(s_typeName);
        tc.setIsEventDriven(true);
        tc.setIsDeleteAllowed(true);
        tc.setIsEditAllowed(true);
        tc.setIsEnabled(true);
        tc.setContributorName(s_contributorName);
        tc.setIsScheduleDriven(false);
        tc.setIsHidden(false);

        // Each criterion is stored as a string; the default count of 1 becomes "1".
        tc.setProperty(s_propertyKey, s_eventCountCriteria, Integer.toString(s_defEventCount));

        boolean sevCheck = s_defSeverityCheck;
        tc.setProperty(s_propertyKey, s_eventSeverityCheck, Boolean.toString(sevCheck));
        // With the severity check off by default, the operator resolves to "equals" and the level
        // below to "-1", so a new model holds both values even though they are unused.
        String severityOp = sevCheck ? s_defSeverityOperator : "equals";
        tc.setProperty(s_propertyKey, s_eventOpLevel, severityOp);
        String severityLevel = sevCheck ? s_defSeverityLevel : "-1";
        tc.setProperty(s_propertyKey, s_eventSeverityLevel, severityLevel);

        boolean contentCheck = s_defContentCheck;
        tc.setProperty(s_propertyKey, s_eventContentCheck, Boolean.toString(contentCheck));
        tc.setProperty(s_propertyKey, s_eventContent, s_defContent);

        boolean sourceCheck = s_defSourceCheck;
        tc.setProperty(s_propertyKey, s_eventSourceCheck, Boolean.toString(sourceCheck));
        tc.setProperty(s_propertyKey, s_eventSourceText, s_defSourceIpText);

        boolean periodCheck = s_defPeriodCheck;
        tc.setProperty(s_propertyKey, s_eventPeriodCheck, Boolean.toString(periodCheck));
        tc.setProperty(s_propertyKey, s_eventPeriodMetric, s_defPeriodMetric);
        tc.setProperty(s_propertyKey, s_eventPeriodValue, Long.toString(s_defPeriodValue));
        // Both the period value and the millis property receive Long.toString(1), that is "1".
        tc.setProperty(s_propertyKey, s_eventPeriodMillis, Long.toString(s_defPeriodValue));

        boolean oidCheck = s_defOidCheck;
        tc.setProperty(s_propertyKey, s_eventOidCheck, Boolean.toString(oidCheck));
        tc.setProperty(s_propertyKey, s_eventOidValue, s_defOidValue);

        // With the default true, the logical flag becomes false and the physical flag true; the
        // source selection panel reads the physical flag to choose which radio button starts
        // selected.
        tc.setUseLogicalSourceAsAlertSource(s_defAlertSourceAsPhysSource == false);
        tc.setUsePhysicalSourceAsAlertSource(s_defAlertSourceAsPhysSource == true);

    return tc;
    }

    public String getPath()
    {
        return s_path;
    }

    public int getTypeId()
    {
        return s_typeUid;
    }

    public String getTypeName()
    {
        return s_typeName;
    }


  public String getPropertiesText() {
    // Looks up the "properties_text" key in the resource bundle loaded by the constructor.
    return m_resource.getString("properties_text");
  }

    public void writeToModelComplete()
    {
        //nothing needed here
    }

    /**
     * Returns true unconditionally; no instantiation or licence checks are made for this trigger
     * type.
     */
    public boolean canInstantiate()
        {
          return true;
        }

        public boolean isLicenseCompliant(boolean nagUser)
        {
          return true;
        }

    // Non-interface methods.
    public Resource getResource()
  {
    return m_resource;
  }

        /**
         * Used to retrieve the single instance of this object.
         */
        protected static EventTriggerClientCapability getInstance()
  {
    // Returns the first instance ever constructed, or null if none has been created yet.
    return s_this;
  }


}
