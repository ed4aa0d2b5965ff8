/*
 * Registers the schedule-driven alert trigger type with the automation client. It supplies the
 * type id, names, help context and menu path, builds a new TriggerConfiguration preset for that
 * type, and hands out the configuration and event-details panels. The constructor stores itself in
 * a static field, and the panels reach the shared Resource bundle through getInstance(). A
 * capability must therefore be constructed before either panel is built. The SCHEDULE_DB /
 * SCHEDULE_SPEC property pair is the key under which the schedule spec string is written to the
 * model and read back from trigger events.
 */
package com.galsatix.netmgmt.automation.client.contrib.schedule;

import com.hp.clay.StorableObject;
import com.hp.nis.model.AutoBaseConfiguration;
import com.hp.nis.model.TriggerConfiguration;
import com.hp.phluid.Resource;
import com.galsatix.netmgmt.automation.client.AuCfgStateIF;
import com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel;
import com.galsatix.netmgmt.automation.client.contrib.TriggerClientCapability;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;

import java.awt.Container;
import java.util.Collection;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

public class ScheduledTriggerClientCapability implements TriggerClientCapability
{

    private static final String s_contributorName = "Policy Manager";
    /**
     * Type id 100 is stamped on every new configuration by getNewConfigurationModelClass and
     * returned by getTypeId; the event details panel rejects trigger events whose type id differs
     * from it.
     */
    private static int s_typeUid = 100;
    private static final String s_typeName = "Policy Manager: Schedule Driven Alert";

    /**
     * Holds the most recently constructed instance; it stays null until the constructor runs, and
     * any later construction replaces it.
     */
    private static ScheduledTriggerClientCapability s_this = null;

    /**
     * Property group and name under which the schedule spec string is written to a
     * TriggerConfiguration and read from a trigger event.
     */
    public static final String s_propertyKey = "SCHEDULE_DB";
    public static final String s_scheduleSpecPropertyName = "SCHEDULE_SPEC";

    private static final String s_createHelpContext = "SCHEDULED_TRIGGER_CREATE";
    private static final String s_path = "Home:Alerts";

    private Resource m_resource = null;


    public ScheduledTriggerClientCapability()
    {

        super();
        m_resource = new Resource("com.galsatix.netmgmt.automation.client.contrib.schedule.resources.ScheduledTriggerClientProperties");
        // Publishes this instance for getInstance(); the panels fetch the resource bundle through
        // it, so this must happen before any panel is built.
        s_this = this;
    }


    /* (non-Javadoc)
		 * @see com.galsatix.netmgmt.automation.client.contrib.TriggerClientCapability#getEventDetailsPanel(com.hp.clay.StorableObject, boolean)
		 */
    @Override
		public JPanel getEventDetailsPanel(StorableObject so, boolean updateOnModelChange) throws InvalidModelObjectException
    {

        // A new details panel is built on every call, and the capability keeps no reference to it.
        return new ScheduledTriggerEventDetailsPanel(so, updateOnModelChange);
    }


    /* (non-Javadoc)
		 * @see com.galsatix.netmgmt.automation.client.contrib.TriggerClientCapability#getNewConfigurationModelClass()
		 */
    @Override
		public AutoBaseConfiguration getNewConfigurationModelClass()
    {

        // Presets a configuration for this type: schedule driven rather than event driven,
        // enabled, editable, deletable and visible, with severity 1, category 0, and neither the
        // physical nor the logical source used as the alert source.
        TriggerConfiguration tc = new TriggerConfiguration();
        tc.setTypeId(s_typeUid);
        tc.setTypeName(s_typeName);
        tc.setIsEventDriven(false);
        tc.setIsDeleteAllowed(true);
        tc.setIsEditAllowed(true);
        tc.setIsEnabled(true);
        tc.setContributorName(s_contributorName);
        tc.setIsScheduleDriven(true);

        // shown in the UI
        tc.setIsHidden(false);
        tc.setSeverity(1);
        tc.setTriggerCategory1(0);
        tc.setUsePhysicalSourceAsAlertSource(false);
        tc.setUseLogicalSourceAsAlertSource(false);

        return tc;
    }


    @Override
    public Collection<ContributionConfigurationPanel> getCapPanelCfgGui(AutoBaseConfiguration model, boolean readOnly, AuCfgStateIF auCallbkif) throws InvalidModelObjectException
    {
        ContributionConfigurationPanel panel = null;

        // Exactly one panel is contributed, wrapped in a Vector so the caller receives a
        // Collection.
        panel = new ScheduledTriggerConfigurationPanel(model, readOnly, auCallbkif);

        Vector<ContributionConfigurationPanel> v = new Vector<ContributionConfigurationPanel>();
        v.add(panel);

        return v;
    }



    /**
     * Returning null means no container is contributed, whatever the model or read-only flag.
     */
    @Override
		public Container getCapContainerCfgGui(AutoBaseConfiguration model, boolean readOnly, ChangeListener auCallbkif) throws InvalidModelObjectException
    {
        // Nothing to contribute
        return null;
    }


    /* (non-Javadoc)
		 * @see com.galsatix.netmgmt.automation.client.contrib.TriggerClientCapability#getContributorComponentName()
		 */
    @Override
		public String getContributorComponentName()
    {
        return ScheduledTriggerClientCapability.s_contributorName;
    }


    @Override
		public int getTypeId()
    {
        return s_typeUid;
    }


    @Override
		public String getPropertiesText()
    {
        // The text comes from the properties_text key of the bundle loaded in the constructor.
        return m_resource.getString("properties_text");
    }


    /* (non-Javadoc)
		 * @see com.galsatix.netmgmt.automation.client.contrib.TriggerClientCapability#canInstantiate()
		 */
    @Override
		public boolean canInstantiate()
    {
        // New instances of this trigger type are always allowed, and isLicenseCompliant likewise
        // always returns true without using nagUser.
        return true;
    }


    /* (non-Javadoc)
		 * @see com.galsatix.netmgmt.automation.client.contrib.TriggerClientCapability#isLicenseCompliant(boolean)
		 */
    @Override
		public boolean isLicenseCompliant(boolean nagUser)
    {
        return true;
    }


    @Override
		public String getTypeName()
    {
        return s_typeName;
    }


    @Override
		public String getPath()
    {
        return s_path;
    }


    @Override
		public String getCreateHelpContext()
    {
        return s_createHelpContext;
    }




    @Override
    public void writeToModelComplete()
    {
        // NO-OP
    } // end writeToModelComplete()


    public Resource getResource()
    {
        return m_resource;
    }


    protected static ScheduledTriggerClientCapability getInstance()
    {
        return s_this;
    }


}
