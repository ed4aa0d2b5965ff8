package com.galsatix.netmgmt.automation.client.contrib.schedule;

import com.hp.nis.gui.SchedulerPanel;
import com.hp.nis.model.AutoBaseConfiguration;
import com.hp.nis.model.TriggerConfiguration;
import com.hp.nis.util.SchedulerSpec;
import com.hp.nis.util.SchedulerSpecException;
import com.hp.phluid.Resource;
import com.galsatix.netmgmt.automation.client.AuCfgStateIF;
import com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel;
import com.galsatix.netmgmt.automation.util.InvalidConfigurationException;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;
import com.galsatix.netmgmt.automation.util.Log;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Configuration tab that edits the schedule spec of a TriggerConfiguration through a
 * SchedulerPanel.
 */
public class ScheduledTriggerConfigurationPanel extends ContributionConfigurationPanel
{


    private static final String s_tabNameKey = "tab_name";
    private static final String s_helpContextId = "AUTOMATION_SCHEDULE_CONFIGURATION_PANEL";

    private TriggerConfiguration m_modelObject = null;

    private Resource m_resource = null;


    // GUI Widgets
    // =================================================
    private SchedulerPanel m_schedPanel;


    // =================================================


    private String m_tabName = "";

    /**
     * Create an instance of the configuration panel.
     *
     * @param so Model object, expected to be a <code>TriggerConfiguration</code>.
     * @param isReadOnly Whether the panel is read only.
     * @param changeIf An interface used to provide a mechanism to allow for save,
     *        reset, cancel operations.
     * @throws InvalidModelObjectException Thrown when a model object is provided in
     *         the constructor that is not understood by the contribution
     *         ContributionConfigurationPanel derivative.
     */
    public ScheduledTriggerConfigurationPanel(AutoBaseConfiguration so, boolean isReadOnly, AuCfgStateIF changeIf) throws InvalidModelObjectException
    {

        super(so, isReadOnly, changeIf);
        Log.outMinor("ScheduledTriggerConfigurationPanel()");

        // Requires a ScheduledTriggerClientCapability to have been constructed already, otherwise
        // getInstance() is null and this throws NullPointerException.
        m_resource = ScheduledTriggerClientCapability.getInstance().getResource();
        m_tabName = m_resource.getString(s_tabNameKey);

        // The model must be set before init(), which reads the existing spec from it to prefill
        // the scheduler panel.
        setModelObject(so);

        init();
    }


    @Override
    public String getTabTitle()
    {
        return m_tabName;
    }


    /**
     * check if the schedule spec in the panel can be read
     *
     * @return error message collection, or null
     */
    @Override
    public Collection<String> isConfigurationValid()
    {
        // check spec validity
        Vector<String> v = new Vector<String>();
        // init() leaves the panel null when the stored spec fails to parse, so validation reports
        // that case as an error.
        if (m_schedPanel == null)
        {
            v.add("Schedule panel is null");
            return v;
        }

        try
        {
            String spec = m_schedPanel.getSpecString();

            SchedulerSpec schedSpec = new SchedulerSpec(spec);

            // A spec that parses is accepted only when isValid() holds; an invalid spec or an
            // exception while reading or parsing the spec produces an error message.
            if (schedSpec.isValid())
                return null;

            // else, spec isn't valid => return an error
            v.add("Please provide a valid schedule");
            return v;
        }
        catch (Exception e)
        {
            Log.outMajor("ScheduledTriggerConfigurationPanel::isConfigurationValid - exception getting spec string from panel = " + e);
            v.add("Please provide a valid schedule");
            return v;
        }

    }


    /* (non-Javadoc)
		 * @see com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel#setReadOnly(boolean)
		 */
    @Override
		public void setReadOnly(boolean isReadOnly)
    {
        Log.outMinor("ScheduledTriggerConfigurationPanel::setReadOnly() - setting read only to = " + isReadOnly);
        super.setReadOnly(isReadOnly, this);
    }


    @Override
    public void cancelChanges()
    {
        Log.outMinor("ScheduledTriggerConfigurationPanel::cancelChanges()");
        // Rebuilding is deferred to the event dispatch thread because setValues() removes and
        // re-adds Swing components.
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                setValues();
            }
        }

        );
    }


    /**
     * Set the model object for the configuration panel.
     *
     * @param so An <code>AutoBaseConfiguration</code>, expected to be a <code>TriggerConfiguration</code>
     * @throws InvalidModelObjectException
     */
    @Override
    public void setModelObject(AutoBaseConfiguration so) throws InvalidModelObjectException
    {
        // Null and any class other than TriggerConfiguration are rejected with an exception; the
        // current model is left unchanged in that case.
        if (so != null && so instanceof TriggerConfiguration)
        {
            Log.outMinor("ScheduledTriggerConfigurationPanel::setModelObject() - setting panel to use TriggerConfiguration with id = " + so.getDbid());
            m_modelObject = (TriggerConfiguration) so;
        }
        else
        {
            Log.outMajor("ScheduledTriggerConfigurationPanel::setModelObject() - invalid model class provided, class = " + ((so == null) ? "null" : so.getClass().getName()));
            throw new InvalidModelObjectException("ScheduledTriggerConfigurationPanel can not accept model objects of class = " + ((so == null) ? "null" : so.getClass().getName()));
        }
    }


    /**
     * @throws InvalidModelObjectException
     * @throws InvalidConfigurationException
     * @see com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel#writeToModelObject()
     */
    @Override
		public void writeToModelObject() throws InvalidModelObjectException, InvalidConfigurationException
    {
        String spec;

        if (m_modelObject != null && m_modelObject instanceof TriggerConfiguration)
        {
            try
            {
                // Any failure here, including a null m_schedPanel after a failed init(), is
                // reported to the caller as an invalid configuration.
                spec = m_schedPanel.getSpecString();

                Log.outMinor("ScheduledTriggerConfigurationPanel::writeToModelObject() - spec = " + spec);

                // Stored under the same keys that init() and the event details panel read.
                m_modelObject.setProperty(ScheduledTriggerClientCapability.s_propertyKey, ScheduledTriggerClientCapability.s_scheduleSpecPropertyName, spec);
            }
            catch (Exception e)
            {
                Log.outMajor("ScheduledTriggerConfigurationPanel::writeToModelObject() - excpetion getting schedule spec = " + e);
                throw new InvalidConfigurationException("Current schedule specification is invalid");
            }
        }
        else
        {
            Log.outMajor("ScheduledTriggerConfigurationPanel::writeToModelObject() - invalid model class provided, class = " + ((m_modelObject == null) ? "null" : m_modelObject.getClass().getName()));
            throw new InvalidModelObjectException("ScheduledTriggerConfigurationPanel can not accept model objects of class = " + ((m_modelObject == null) ? "null" : m_modelObject.getClass().getName()));
        }

    }


    /* (non-Javadoc)
		 * @see com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel#getHelpContext()
		 */
    @Override
		public String getHelpContext()
    {
        return s_helpContextId;
    }


    // PRIVATE API

    /*
     * Method to initialize the widgets
     */
    private void init()
    {
        // Called both from the constructor and from setValues(), so it must leave exactly one
        // scheduler panel added and listened to.
        setLayout(new BorderLayout());

        // create sub-panels etc here
        m_schedPanel = null;

        try
        {
            if (m_modelObject != null)
            {
                // use any info passed to panel - only works is non-null spec -
                // otherwise create
                // panel from scratch...

                String specStr = m_modelObject.getProperty(ScheduledTriggerClientCapability.s_propertyKey,
                    ScheduledTriggerClientCapability.s_scheduleSpecPropertyName);

                // An empty or whitespace-only spec falls through to a default scheduler panel
                // instead of being parsed.
                if ((specStr != null) && (!specStr.trim().equals("")))
                {
                    Log.outMinor("ScheduledTriggerConfigurationPanel::init() - spec == " + specStr);

                    SchedulerSpec specObj = new SchedulerSpec(specStr);

                    if (super.getIsReadOnly())
                    {
                        m_schedPanel = new SchedulerPanel(specObj); // FIXME -
                                                                    // flag to
                                                                    // set mode?
                        m_schedPanel.enablePanelFields(false);
                    }
                    else
                    {
                        m_schedPanel = new SchedulerPanel(specObj);
                    }
                }
                else
                {
                    m_schedPanel = new SchedulerPanel(); // basic default panel
                }
            }
            else
                m_schedPanel = new SchedulerPanel();

            Log.outMinor("ScheduledTriggerConfigurationPanel::init() - adding sched panel " + m_schedPanel);

            add(m_schedPanel, BorderLayout.CENTER);

            if (super.getIsReadOnly())
            {
                // Applied after construction as well, so a read-only panel is disabled even when
                // it was built from scratch without a stored spec.
                m_schedPanel.setEnabled(false);
            }

            // FIXME - always need change listening - thus add now - control via
            // flag in panel class??
            super.addConfigurationChangeListener(m_schedPanel);

        }
        catch (SchedulerSpecException e)
        {
            // On a parse failure no panel is added and m_schedPanel stays null;
            // isConfigurationValid() then reports the problem.
            Log.outMajor("ScheduledTriggerConfigurationPanel::init() - exception creating panel = " + e);
            e.printStackTrace();
        }

    } // end init()


    private void setValues()
    {
        // Change notifications are suspended while the panel is rebuilt from the model, so a reset
        // is not reported as a user edit.
        super.setIsChangeListenerEnabled(false);

        // remove old panel
        if (m_schedPanel != null)
            remove(m_schedPanel);

        // add new one via init
        init();
        updateUI();

        super.setIsChangeListenerEnabled(true);
    } // end setValues()



}
