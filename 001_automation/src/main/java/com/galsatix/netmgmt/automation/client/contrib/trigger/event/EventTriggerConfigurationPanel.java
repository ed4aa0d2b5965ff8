/*
 * Provides the editing panel for a trigger configuration's event filter, whose criteria are the
 * event count, OID, severity, message content, source address and time period. The outer panel
 * holds the TriggerConfiguration and the shared Resource, and hosts one FilterPanel. FilterPanel
 * reads the trigger's properties into its controls in fillFields and writes them back as strings
 * in writeToModelObject, all under EventTriggerClientCapability.s_propertyKey. Each criterion has
 * a check box whose ChangeListener enables or disables its inputs. The count spinner's listener
 * swaps labels between singular and plural texts and gates the period row. m_resource and
 * m_modelObject must be set before init builds the FilterPanel.
 */
package com.galsatix.netmgmt.automation.client.contrib.trigger.event;

import com.hp.nis.gui.FixedWidthTextField;
import com.hp.nis.model.AutoBaseConfiguration;
import com.hp.nis.model.TriggerConfiguration;
import com.hp.nis.util.common.eventmgr.SeverityEnum;
import com.hp.phluid.Resource;
import com.galsatix.netmgmt.automation.client.AuCfgStateIF;
import com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel;
import com.galsatix.netmgmt.automation.util.InvalidConfigurationException;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;
import com.galsatix.netmgmt.automation.util.Log;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Configuration panel for event trigger filter criteria.
 */
public class EventTriggerConfigurationPanel extends ContributionConfigurationPanel
{
    
    ///////////////////////////////////////////////////////////////////////
    // Constants
    ///////////////////////////////////////////////////////////////////////

    /** Tab name key */
    private final static String s_tabNameKey = "tab_name";

    /** Help context id */
    private final static String s_helpContextId = 
        "EVENT_TRIGGER_CONFIGURATION_PANEL";

    /** An instance of {@link Resource}. */
    private Resource m_resource;
    
    /** The trigger configuration. */
    private TriggerConfiguration m_modelObject = null;
    
    /** The filter panel. */
    private FilterPanel m_filterPanel = null;

    ///////////////////////////////////////////////////////////////////////
    // Methods
    ///////////////////////////////////////////////////////////////////////

    /**
     * Constructor for EventTriggerConfigurationPanel.
     * @param c The trigger configuration model object.
     * @param isReadOnly If in read only mode.
     * @param changeIf The AuCfgStateIf to listen for configuration changes.
     * @throws InvalidModelObjectException If model object is invalid.
     */
    public EventTriggerConfigurationPanel(AutoBaseConfiguration c, 
        boolean isReadOnly, AuCfgStateIF changeIf)
        throws InvalidModelObjectException
    {
        super(c, isReadOnly, changeIf);
        
        // The Resource member variable of the panel must be initialized before 
        // the init method is called.
        m_resource = EventTriggerClientCapability.getInstance().getResource();
        // setModelObject runs before init because init passes m_modelObject to the new
        // FilterPanel. A null or wrong-class argument throws here, so no controls are built.
        setModelObject(c);
        // init builds the filter panel, whose controls are filled from the trigger's stored
        // properties.
        init();

        // Refresh the look and feel of the panel.
        updateUI();
    } // EventTriggerConfigurationPanel()
    
    /** {@inheritDoc} */
    public java.lang.String getTabTitle() 
    {
        // Looks up the localized tab title under the tab_name key of the capability's Resource.
        return m_resource.getString(s_tabNameKey);
    } // getTabTitle()

    /** {@inheritDoc} */
    public java.util.Collection<String> isConfigurationValid() 
    {  
        // Used only when init has not built the filter panel, so that the method returns a
        // one-message list instead of delegating.
        @SuppressWarnings("unchecked")
        Vector<String> v = new Vector();
        
        if (m_filterPanel == null)
        {
            v.add("Filter panel is null");
            return v;
        }
        
        // Delegates to the filter panel, which returns null rather than an empty collection when
        // every check passes, so a null result here means the criteria are valid.
        return (m_filterPanel.isConfigurationValid());
    } // isConfigurationValid()

    /** {@inheritDoc} */
    public void setReadOnly(boolean isReadOnly)
    {
        Log.outMinor("EventContributionConfigurationPanel::setReadOnly() - " + 
            "setting read only to = " + isReadOnly);
        // Uses the base class's two-argument form, passing this panel as the component to act on.
        // The filter panel's check-dependent enabled states are not recomputed here.
        super.setReadOnly(isReadOnly, this);
    } // setReadOnly()
    
    /** {@inheritDoc} */
    public void cancelChanges() 
    {
        // Reloads the controls from the model object, replacing any edits not yet written. The
        // reload is queued on the Swing event thread with invokeLater, so it runs after this call
        // returns.
        Log.outMinor("EventdTriggerConfigurationPanel::cancelChanges()");
        // Update the controls on the GUI.
        SwingUtilities.invokeLater(
            new Runnable()
            {
                public void run()
                {
                    setValues();
                } // run()
            }); // invokeLater()
    } // cancelChanges()
    
    /** {@inheritDoc} */
    public void setModelObject(AutoBaseConfiguration c) 
        throws InvalidModelObjectException 
    {

        // Rejects null and every class other than TriggerConfiguration. The log entry and the
        // exception both name the offending class, or null.
        if ((c == null) || (!(c instanceof TriggerConfiguration)))
        {
            Log.outMajor("EventTriggerConfigurationPanel::setModelObject() - " +
                "invalid model class provided, class = " + 
                ((c == null) ? "null" : c.getClass().getName()));
            throw new InvalidModelObjectException(
                "EventTriggerConfigurationPanel can not accept model " + 
                "objects of class = " +
                ((c == null) ? "null" : c.getClass().getName()));
        } // if
        else
        {
            Log.outMinor("EventTriggerConfigurationPanel::setModelObject() - " +
                "setting panel to use TriggerConfiguration with id = " +
                c.getDbid());
            // Only this outer reference changes. The FilterPanel keeps the TriggerConfiguration it
            // was built with, so its fillFields and writeToModelObject go on using that object.
            m_modelObject = (TriggerConfiguration)c;
        } // else
        
    } // setModelObject()

    /** {@inheritDoc} */
    public void writeToModelObject()
        throws InvalidModelObjectException, InvalidConfigurationException 
    {
        
        // Repeats the type test from setModelObject. A null model object goes to the else branch
        // and throws InvalidModelObjectException.
        if ((m_modelObject != null) && 
            (m_modelObject instanceof TriggerConfiguration))
        {            
            // Any exception from the filter panel's write, including a runtime one, is logged and
            // rethrown as InvalidConfigurationException, so callers see one checked failure type.
            try
            {
                // Write out changed contents of the filter panel.
                m_filterPanel.writeToModelObject();
            } // try
            catch (Exception ioe)
            {
                Log.outMajor("EventTriggerConfigurationPanel::" +
                    "writeToModelObject() - excpetion getting schedule spec = " 
                    + ioe);
                throw new InvalidConfigurationException(
                    "Current schedule specification is invalid");
            } // catch
                        
        } // if
        else
        { 
            Log.outMajor("EventTriggerConfigurationPanel::writeToModelObject() " 
                + "- invalid model class provided, class = " + 
                ((m_modelObject == null) ? "null" : 
                    m_modelObject.getClass().getName()));
            throw new InvalidModelObjectException(
                "EventTriggerConfigurationPanel can not accept model objects of class = " +
                ((m_modelObject == null) ? "null" : 
                    m_modelObject.getClass().getName()));
        } // else

    } // writeToModelObject()
    
    /** {@inheritDoc} */
    public String getHelpContext() 
    {
        return s_helpContextId;
    } // getHelpContext()

    /**
     * Initializes the Event Trigger Configuration Panel.
     * @throws InvalidModelObjectException If model object provided is invalid.
     */
    private void init()
        throws InvalidModelObjectException
    {
        // BorderLayout lets the filter panel fill the whole CENTER area.
        setLayout(new BorderLayout());
    
        // The FilterPanel constructor already fills its controls once from the trigger.
        m_filterPanel = new FilterPanel(m_modelObject, getIsReadOnly());
        add(m_filterPanel, BorderLayout.CENTER);
        
        // Set all edit fields/widgets to read only, if needed.
        super.setReadOnly(getIsReadOnly(), this);
        
        // Filling again after the base read-only pass re-derives each control's enabled state from
        // its check box. Inputs of unchecked criteria end up disabled even when the panel is
        // editable.
        m_filterPanel.fillFields(getIsReadOnly());
                
        // Register the filter panel for configuration change events.
        addConfigurationChangeListener(m_filterPanel);
        
    } // init()
    
    /** 
     * This method refreshes the filter panel from the trigger configuration
     * with change listening disabled. 
     */
    private void setValues() 
    {
        try 
        {
            // Change listening stays off while fillFields rewrites the controls, and is turned
            // back on after fillFields returns normally.
            setIsChangeListenerEnabled(false);
            
            // Update the filter panel.
            m_filterPanel.fillFields(getIsReadOnly());
            setIsChangeListenerEnabled(true);
        } // try
        catch (InvalidModelObjectException ime)
        {
            // A failure to read the trigger's properties is only logged. The controls keep their
            // current values, because fillFields throws while reading, before it touches any
            // control.
            Log.printStackTrace("EventTriggerConfigurationPanel::setValues() " 
                + "- Exception calling fill fields()", ime);
        } // catch
    } // setValues()

    /**
     * Inner class representing a panel for the event filter criteria of a 
     * trigger.
     */
    protected class FilterPanel extends JPanel 
    {

        /**
         * Records whether the count last stood above one, so that CountListener swaps between
         * singular and plural label texts only when the count crosses that boundary.
         */
        private boolean m_pastOne = false;
        /**
         * Trailing text after the count spinner; CountListener changes its wording with the count.
         */
        private JLabel m_countLabel2;
        /**
         * Event count model, limited to 1 through 10 by init.
         */
        private SpinnerNumberModel m_numberModel = null;
        private JTextField m_srcField = null;
        private JTextField m_contentField = null;
        private JCheckBox m_contentCheck = null;
        private JCheckBox m_srcCheck = null;
        private JCheckBox m_sevCheck = null;
        /**
         * Severity comparison operator. The items are localized strings from the Resource, and the
         * selected string itself is what gets stored.
         */
        private JComboBox m_sevOper = null;
        /**
         * Severity level names taken from SeverityEnum.
         */
        private JComboBox m_sevValues = null;
        /**
         * Period unit. The items are the EventTriggerClientCapability metric constants, which
         * writeToModelObject compares against to choose the milliseconds multiplier.
         */
        private JComboBox m_periodMetric = null;
        private JCheckBox m_periodCheck = null;
        /**
         * Period length, from 1 to 1000 units of the selected metric.
         */
        private SpinnerNumberModel m_periodValue = null;
        private JSpinner m_periodSpinner = null;
        /**
         * Trigger read by fillFields and written by writeToModelObject. When it is null, defaults
         * are shown and writes are skipped.
         */
        private TriggerConfiguration m_trigger = null;
        private JCheckBox m_oidCheck = null;
        private JTextField m_oidValue = null;
        
        /** 
		 * Constructor for FilterPanel.
		 * @throws InvalidModelObjectException 
		 */
		public FilterPanel(TriggerConfiguration tc, boolean isReadOnly) 
		    throws InvalidModelObjectException
		{
			super(new BorderLayout());
            m_trigger = tc;
			// init builds the controls and ends with fillFields, which reads m_trigger, so the
			// trigger has to be stored first.
			init(isReadOnly);
		} // Constructor
        
        //
        // Public methods
        //
    
        /**
         * Writes the values displayed in this panel to the properties of the
         * trigger configuration model object.
         */
        public void writeToModelObject()
        {
            // Without a trigger there is nothing to write, and the method returns without error.
            if (m_trigger == null)
            {
                return;
            } // if
            
            // Each criterion is stored as a string property in the s_propertyKey group. The count
            // goes in as a decimal integer; for example, 3 becomes "3".
            int count = m_numberModel.getNumber().intValue();
            m_trigger.setProperty(EventTriggerClientCapability.s_propertyKey, EventTriggerClientCapability.s_eventCountCriteria, 
                Integer.toString(count));

            boolean sevCheck = m_sevCheck.isSelected();
            m_trigger.setProperty(EventTriggerClientCapability.s_propertyKey, EventTriggerClientCapability.s_eventSeverityCheck, 
                Boolean.toString(sevCheck));

            // When severity is unchecked, the defaults are written instead of the combo
            // selections, so the stored operator and level do not follow the disabled combos.
            String severityOp = (String)m_sevOper.getSelectedItem();
            m_trigger.setProperty(EventTriggerClientCapability.s_propertyKey, EventTriggerClientCapability.s_eventOpLevel, 
                sevCheck ? severityOp : EventTriggerClientCapability.s_defSeverityOperator);
            
            String severityLevel = (String)m_sevValues.getSelectedItem();
            m_trigger.setProperty(EventTriggerClientCapability.s_propertyKey, EventTriggerClientCapability.s_eventSeverityLevel, 
                sevCheck ? severityLevel : EventTriggerClientCapability.s_defSeverityLevel);

            boolean contentCheck = m_contentCheck.isSelected();
            m_trigger.setProperty(EventTriggerClientCapability.s_propertyKey, EventTriggerClientCapability.s_eventContentCheck, 
                Boolean.toString(contentCheck));

            // Unchecked content, source and OID criteria are stored as empty strings. Their
            // check-box flags are stored separately as "true" or "false".
            m_trigger.setProperty(EventTriggerClientCapability.s_propertyKey, EventTriggerClientCapability.s_eventContent, 
                contentCheck ? m_contentField.getText() : "");
            
            boolean sourceCheck = m_srcCheck.isSelected();
            m_trigger.setProperty(EventTriggerClientCapability.s_propertyKey, EventTriggerClientCapability.s_eventSourceCheck, 
                Boolean.toString(sourceCheck));
            m_trigger.setProperty(EventTriggerClientCapability.s_propertyKey, EventTriggerClientCapability.s_eventSourceText, 
                sourceCheck ? m_srcField.getText() : "");

            boolean periodCheck = m_periodCheck.isSelected();
            m_trigger.setProperty(EventTriggerClientCapability.s_propertyKey, EventTriggerClientCapability.s_eventPeriodCheck, 
                Boolean.toString(periodCheck));
            // When the period is unchecked, the metric falls back to an empty string and the value
            // to s_defPeriodValue.
            m_trigger.setProperty(EventTriggerClientCapability.s_propertyKey, EventTriggerClientCapability.s_eventPeriodMetric, 
                periodCheck ? (String)m_periodMetric.getSelectedItem() : "");
            m_trigger.setProperty(EventTriggerClientCapability.s_propertyKey, EventTriggerClientCapability.s_eventPeriodValue, 
                periodCheck ? 
                    Long.toString(m_periodValue.getNumber().longValue()) : 
                    Long.toString(EventTriggerClientCapability.s_defPeriodValue));
            // Converts the period to milliseconds by the selected unit: seconds x1000, minutes
            // x60000, hours x3600000, days x86400000. A metric matching none of the four leaves
            // the multiplier at 1.
            long multiplier = 1;
            if (((String)m_periodMetric.getSelectedItem()).
                equalsIgnoreCase(EventTriggerClientCapability.s_eventPeriodMetricSeconds))
            {
                multiplier = 1000;
            } // if
            else if (((String)m_periodMetric.getSelectedItem()).
                equalsIgnoreCase(EventTriggerClientCapability.s_eventPeriodMetricMinutes))
            {
                multiplier = 60 * 1000;
            } // else if
            else if (((String)m_periodMetric.getSelectedItem()).
                equalsIgnoreCase(EventTriggerClientCapability.s_eventPeriodMetricHours))
            {
                multiplier = 3600 * 1000;
            } // else if
            else if (((String)m_periodMetric.getSelectedItem()).
                equalsIgnoreCase(EventTriggerClientCapability.s_eventPeriodMetricDays))
            {
                multiplier = 86400 * 1000;
            } // else if
            long millis = 1;
            // Computed in long arithmetic because multiplier is long. For example, 5 minutes gives
            // 5 x 60000 = 300000, and the top of the range, 1000 days, gives 86400000000, which is
            // beyond the int range.
            millis = m_periodValue.getNumber().longValue() * multiplier;
            // When the period is unchecked, s_defPeriodValue is stored as is, without the
            // multiplier.
            m_trigger.setProperty(EventTriggerClientCapability.s_propertyKey, EventTriggerClientCapability.s_eventPeriodMillis, 
                periodCheck ? Long.toString(millis) : Long.toString(EventTriggerClientCapability.s_defPeriodValue));
            
            // The OID criterion follows the same pattern: the flag first, then the text or an
            // empty string.
            boolean oidCheck = m_oidCheck.isSelected();
            m_trigger.setProperty(EventTriggerClientCapability.s_propertyKey, EventTriggerClientCapability.s_eventOidCheck, 
                Boolean.toString(oidCheck));
            m_trigger.setProperty(EventTriggerClientCapability.s_propertyKey, EventTriggerClientCapability.s_eventOidValue, 
                oidCheck ? m_oidValue.getText() : "");
            
        } // writeToModelObject()

        /**
         * Validates the filter criteria.
         * @return The error messages, or null if the criteria are valid.
         */
        public Collection<String> isConfigurationValid()
        {
            // Collects every failing message instead of stopping at the first, so several can be
            // returned together.
            @SuppressWarnings("unchecked")
            Vector<String> v = new Vector();
            // Only the source and OID texts are trimmed before their checks. Content made only of
            // spaces passes the content check, while an OID made only of spaces fails.
            String addr = m_srcField.getText().trim();
            String cnt = m_contentField.getText();
            String oidValue = m_oidValue.getText();
            
            String retVal = null;
            // At least one of the content, source, OID and severity criteria must be checked.
            // Count and period do not count here, so a filter with only a period selected still
            // fails.
            if ((!m_contentCheck.isSelected()) &&
                (!m_srcCheck.isSelected()) &&
                (!m_oidCheck.isSelected()) &&
                (!m_sevCheck.isSelected()))
            {
                retVal = m_resource.getString("no_config_error");
                v.add(retVal);
            } // if
            
            if (m_contentCheck.isSelected())
            {
                if ((cnt == null) || (cnt.equals("")))
                {
                    retVal = m_resource.getString("content_error");
                    v.add(retVal);
                } // if
            } // if
            
            if (m_srcCheck.isSelected())
            {
                if ((addr == null) || (addr.equals("")))
                {
                    retVal = m_resource.getString("ip_error");
                    v.add(retVal);
                } // if
                else
                {
                    try
                    {
                        InetAddress i = 
                            InetAddress.getByName(m_srcField.getText().trim());
                        m_srcField.setText(i.getHostAddress());
                    } // try
                    catch (UnknownHostException uhe)
                    {
                        // An unresolvable name gives the same ip_error message as an empty field.
                        retVal = m_resource.getString("ip_error");
                        v.add(retVal);
                    } // catch
                } // else
            } // if
            
            if (m_oidCheck.isSelected())
            {
                if (oidValue.trim().equals(""))
                {
                    retVal = m_resource.getString("oid_error");
                    v.add(retVal);
                } // if
            } // if
            
            // Returns null, not an empty collection, when no check failed.
            if (v.size() > 0)
            {
                return v;
            } // if

            return null;
        } // isConfigurationValid()
        
        //
        // Private methods
        //
        
        /**
         * Method to initialize the FilterPanel.
         * @throws InvalidModelObjectException 
         */
        private void init(boolean isReadOnly) 
            throws InvalidModelObjectException
        {
            JPanel panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

            JLabel countLabel1;
            JSpinner numSpinner;

            // Count row: a label, the spinner, then m_countLabel2, whose text CountListener
            // switches.
            JPanel countPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            countLabel1 = new JLabel(m_resource.getString("count_label_1"));
            m_countLabel2 = 
                new JLabel(m_resource.getString("count_label_2"));
            
            // Starts at 1, with bounds 1 to 10 and step 1. At 1, CountListener keeps the period
            // criterion disabled.
            m_numberModel = new SpinnerNumberModel(1,1,10,1);
            
            numSpinner = new JSpinner(m_numberModel);
            
            // The listener sits on the JSpinner, which forwards its model's change events. It
            // therefore fires both for user edits and for setValue calls from fillFields.
            numSpinner.addChangeListener(new CountListener());
            
            countPanel.add(countLabel1);
            countPanel.add(numSpinner);
            countPanel.add(m_countLabel2);
            
            JPanel oidPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            
            m_oidCheck = 
                new JCheckBox(m_resource.getString("oid_check_label"));
            m_oidCheck.addChangeListener(new OidListener());
            // Input fields start disabled. Each becomes editable only while its check box is
            // selected, through its listener or through fillFields.
            m_oidValue = new FixedWidthTextField(35, 17);
            m_oidValue.setEnabled(false);
            
            oidPanel.add(new JLabel("   "));
            oidPanel.add(m_oidCheck);
            oidPanel.add(m_oidValue);
            oidPanel.add(new JLabel(m_resource.getString("and_label")));
            
            JPanel sevPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            m_sevCheck = new JCheckBox(
                m_resource.getString("event_severity_label"));
            m_sevCheck.addChangeListener(new SevListener());
            // Operator strings come from the Resource, so the localized text itself is what
            // writeToModelObject stores and what fillFields later reselects.
            String[] sevOpers = new String[4];
            sevOpers[0] = m_resource.getString("severity_equal");
            sevOpers[1] = m_resource.getString("severity_not_equal");
            sevOpers[2] = m_resource.getString("severity_greater_than");
            sevOpers[3] = m_resource.getString("severity_less_than");

            m_sevOper = new JComboBox(sevOpers);
            m_sevOper.setEnabled(false);
            
            String[] sevValues = new String[5];
            // Levels are listed from SeverityEnum code 5 down to 1. The level's name string is
            // what gets stored.
            sevValues[0] = SeverityEnum.get(5).getName();
            sevValues[1] = SeverityEnum.get(4).getName();
            sevValues[2] = SeverityEnum.get(3).getName();
            sevValues[3] = SeverityEnum.get(2).getName();
            sevValues[4] = SeverityEnum.get(1).getName();
            m_sevValues = new JComboBox(sevValues);
            m_sevValues.setEnabled(false);
            
            sevPanel.add(new JLabel("   "));
            sevPanel.add(m_sevCheck);
            sevPanel.add(m_sevOper);
            sevPanel.add(m_sevValues);
            sevPanel.add(new JLabel(m_resource.getString("and_label")));
            
            JPanel contentPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            m_contentCheck = 
                new JCheckBox(m_resource.getString("content_label"));
            m_contentCheck.addChangeListener(new ContentListener());
            m_contentField = new FixedWidthTextField(35, 17);
            m_contentField.setEnabled(false);
            contentPanel.add(new JLabel("   "));
            contentPanel.add(m_contentCheck);
            contentPanel.add(m_contentField);
            contentPanel.add(new JLabel(m_resource.getString("and_label")));
            
            JPanel srcPanel = new JPanel();
            srcPanel.setLayout(new BoxLayout(srcPanel, BoxLayout.Y_AXIS));
            srcPanel.setBorder(
                BorderFactory.createTitledBorder(
                    m_resource.getString("source_border")));
            JPanel ipPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            JPanel checkPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            m_srcCheck = 
                new JCheckBox(m_resource.getString("source_label"));
            m_srcCheck.addChangeListener(new SrcListener());
            checkPanel.add(m_srcCheck);
            m_srcField = new FixedWidthTextField(35, 17);
            m_srcField.setEnabled(false);
            ipPanel.add(Box.createHorizontalStrut(10));
            ipPanel.add(m_srcField);
            srcPanel.add(checkPanel);
            srcPanel.add(ipPanel);
            
            JPanel periodPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            // The metric items are the constants that writeToModelObject compares against when
            // choosing the multiplier.
            String[] metrics = {EventTriggerClientCapability.s_eventPeriodMetricSeconds, EventTriggerClientCapability.s_eventPeriodMetricMinutes, EventTriggerClientCapability.s_eventPeriodMetricHours, EventTriggerClientCapability.s_eventPeriodMetricDays};
            m_periodMetric = new JComboBox(metrics);
            m_periodCheck = 
                new JCheckBox(m_resource.getString("period_label"));
            // The period check starts disabled because the count starts at 1. CountListener
            // enables it once the count exceeds one.
            m_periodCheck.setEnabled(false);
            m_periodCheck.addChangeListener(new PeriodListener());
            // Period length starts at 1, with bounds 1 to 1000 and step 1, built from Integer
            // values.
            m_periodValue = new SpinnerNumberModel(1,1,1000,1);
            m_periodMetric.setEnabled(false);
            m_periodSpinner = new JSpinner(m_periodValue);
            m_periodSpinner.setEnabled(false);
            periodPanel.add(new JLabel("   "));
            periodPanel.add(m_periodCheck);
            periodPanel.add(m_periodSpinner);
            periodPanel.add(m_periodMetric);
            
            JPanel globalPanel = new JPanel();
            // Five rows of equal height, in this order: count, OID, severity, content, period.
            globalPanel.setLayout(new GridLayout(5, 1, 0, 0));
            globalPanel.add(countPanel);
            globalPanel.add(oidPanel);
            globalPanel.add(sevPanel);
            globalPanel.add(contentPanel);
            globalPanel.add(periodPanel);
            
            JScrollPane jsp = new JScrollPane();
            jsp.setBorder(BorderFactory.createEmptyBorder());
            jsp.setViewportView(globalPanel);
            
            add(panel, BorderLayout.NORTH);
            add(globalPanel, BorderLayout.CENTER);

            // Fills the new controls from the trigger, or from defaults when the trigger is null.
            fillFields(isReadOnly);
        } // init()
        
        /**
         * Gets values from any reference model object and enables/disables 
         * controls and sets values appropriately.
         * @param isReadOnly If in read only mode.
         * @throws InvalidModelObjectException 
         */
        private void fillFields(boolean isReadOnly) 
            throws InvalidModelObjectException
        {
            // Set default values
            int eventCount = EventTriggerClientCapability.s_defEventCount;
            // Every value starts at its EventTriggerClientCapability default and is replaced only
            // by what the trigger holds.
            boolean sourceCheck = EventTriggerClientCapability.s_defSourceCheck;
            String sourceIpText = EventTriggerClientCapability.s_defSourceIpText;
            boolean severityCheck = EventTriggerClientCapability.s_defSeverityCheck;
            String severityOperator = EventTriggerClientCapability.s_defSeverityOperator;
            String severityLevel = EventTriggerClientCapability.s_defSeverityLevel;
            boolean contentCheck = EventTriggerClientCapability.s_defContentCheck;
            String content = EventTriggerClientCapability.s_defContent;
            boolean periodCheck = EventTriggerClientCapability.s_defPeriodCheck;
            long periodValue = EventTriggerClientCapability.s_defPeriodValue;
            String periodMetric = EventTriggerClientCapability.s_defPeriodMetric;
            boolean oidCheck = EventTriggerClientCapability.s_defOidCheck;
            String oidValue = EventTriggerClientCapability.s_defOidValue;
            
            if (m_trigger != null)
            {
                try
                {
                    String eventCountCriteriaStr = 
                        m_trigger.getProperty(EventTriggerClientCapability.s_propertyKey, EventTriggerClientCapability.s_eventCountCriteria);
                    // A missing or blank count keeps the default. Non-numeric text makes parseInt
                    // throw, and the catch below turns that into InvalidModelObjectException.
                    if ((eventCountCriteriaStr != null) && 
                        (!eventCountCriteriaStr.trim().equals("")))
                    {
                        eventCount = Integer.parseInt(eventCountCriteriaStr);
                    } // if
                    
                    String severityCheckStr = 
                        m_trigger.getProperty(EventTriggerClientCapability.s_propertyKey, 
                            EventTriggerClientCapability.s_eventSeverityCheck);
                    // Boolean.parseBoolean gives false for null or for any text other than "true"
                    // in any case, so a missing flag means unchecked. Dependent values are read
                    // only when their flag is true; otherwise their defaults stay.
                    severityCheck = Boolean.parseBoolean(severityCheckStr);
                    if (severityCheck)
                    {
                        String severityOpStr = 
                            m_trigger.getProperty(EventTriggerClientCapability.s_propertyKey, 
                                EventTriggerClientCapability.s_eventOpLevel);
                        severityOperator = severityOpStr;
                        String severityLevelStr = 
                            m_trigger.getProperty(EventTriggerClientCapability.s_propertyKey,
                                EventTriggerClientCapability.s_eventSeverityLevel);
                        severityLevel = severityLevelStr;
                    } // if
                    
                    String contentCheckStr = 
                        m_trigger.getProperty(EventTriggerClientCapability.s_propertyKey, 
                            EventTriggerClientCapability.s_eventContentCheck);
                    contentCheck = Boolean.parseBoolean(contentCheckStr);
                    if (contentCheck)
                    {
                        String contentStr = 
                            m_trigger.getProperty(EventTriggerClientCapability.s_propertyKey, EventTriggerClientCapability.s_eventContent);
                        content = contentStr;
                    } // if
                    
                    String sourceCheckStr = 
                        m_trigger.getProperty(EventTriggerClientCapability.s_propertyKey, 
                            EventTriggerClientCapability.s_eventSourceCheck);
                    sourceCheck = Boolean.parseBoolean(sourceCheckStr);
                    if (sourceCheck)
                    {
                        String sourceIpStr =
                            m_trigger.getProperty(EventTriggerClientCapability.s_propertyKey, EventTriggerClientCapability.s_eventSourceText);
                        sourceIpText = sourceIpStr;
                    } // if
                    
                    String periodCheckStr = 
                        m_trigger.getProperty(EventTriggerClientCapability.s_propertyKey, EventTriggerClientCapability.s_eventPeriodCheck);
                    periodCheck = Boolean.parseBoolean(periodCheckStr);
                    if (periodCheck)
                    {
                        String periodMetricStr = 
                            m_trigger.getProperty(EventTriggerClientCapability.s_propertyKey, 
                                EventTriggerClientCapability.s_eventPeriodMetric);
                        periodMetric = periodMetricStr;
                        String periodValueStr = 
                            m_trigger.getProperty(EventTriggerClientCapability.s_propertyKey, 
                                EventTriggerClientCapability.s_eventPeriodValue);
                        // The stored period value is parsed as an int. Missing or non-numeric text
                        // throws and fails the whole load.
                        periodValue = Integer.parseInt(periodValueStr);
                    } // if
                    
                    String oidCheckStr = 
                        m_trigger.getProperty(EventTriggerClientCapability.s_propertyKey, EventTriggerClientCapability.s_eventOidCheck);
                    oidCheck = Boolean.parseBoolean(oidCheckStr);
                    if (oidCheck)
                    {
                        String oidValueStr =
                            m_trigger.getProperty(EventTriggerClientCapability.s_propertyKey, EventTriggerClientCapability.s_eventOidValue);
                        oidValue = oidValueStr;
                    } // if
                } // try
                catch (Exception e)
                {
                    // Any failure stops the load before a single control changes. The trigger's
                    // dbid goes into the exception message.
                    Log.outMajor("EventTriggerConfigurationPanel::" +
                        "fillFIelds() - exception pulling properties = " +
                        e);
                    Log.printStackTrace("EventTriggerConfigurationPanel::" +
                        "fillFIelds() - exception pulling properties", e);
                    throw new InvalidModelObjectException(
                        "Exception loading properties from trigger configuration "
                        + "with id " + m_trigger.getDbid());
                } // catch
            }			
			
            // If the count differs from the spinner's current value, setValue fires CountListener.
            // That listener updates the count-dependent labels and the period controls' enabled
            // states before the lines below run.
            m_numberModel.setValue(new Integer(eventCount));
            
			//
			// Need to set period check first before setting period metric and
			// value since setting the period check may cause the metric and 
            // value GUI fields to be enabled/disabled as a result of the 
            // listener on the check.
			//
			m_periodCheck.setEnabled(isReadOnly ? false : true);
            // Selecting the check fires PeriodListener, which enables or disables the metric combo
            // and spinner before the branch below sets them.
            m_periodCheck.setSelected(periodCheck);
            
            if (periodCheck)
            {
                // setSelectedItem on a non-editable combo ignores a value that is not in its list,
                // so an unknown stored metric leaves the previous selection shown.
                m_periodMetric.setSelectedItem(periodMetric);
                m_periodMetric.setEnabled(isReadOnly ? false : true);
                // An Integer is given to match the model built from Integer values, since
                // SpinnerNumberModel compares through Comparable when bounds are checked.
                m_periodValue.setValue(new Integer((int)periodValue));
            } // if
            else
            {
                Log.outMajor("EventTriggerConfigPanel.FilterPanel::" +
                    "fillFields - disabling period metric and spinner");
                m_periodMetric.setEnabled(false);
                m_periodSpinner.setEnabled(false);
            } // else
            // Each remaining criterion follows one pattern: its check box is enabled unless
            // read-only and selected from the stored flag, and its input is filled and enabled
            // only when checked.
            m_contentCheck.setEnabled(isReadOnly ? false : true);
            m_contentCheck.setSelected(contentCheck);
            if (contentCheck)
            {
                m_contentField.setText(content);
                m_contentField.setEnabled(isReadOnly ? false : true);
            } // if
            else
            {
                m_contentField.setEnabled(false);
            } // else
			m_sevCheck.setEnabled(isReadOnly ? false : true);
            m_sevCheck.setSelected(severityCheck);
            if (severityCheck)
            {
                // As with the metric, a stored level or operator that is not in its list leaves
                // that combo's previous selection in place.
                m_sevValues.setSelectedItem(severityLevel);
                m_sevValues.setEnabled(isReadOnly ? false : true);
                m_sevOper.setSelectedItem(severityOperator);
                m_sevOper.setEnabled(isReadOnly ? false : true);
            } // if
            else
            {
                m_sevValues.setEnabled(false);
                m_sevOper.setEnabled(false);
            } // else
            m_srcCheck.setEnabled(isReadOnly ? false : true);
            m_srcCheck.setSelected(sourceCheck);
            if (sourceCheck)
            {
                m_srcField.setEnabled(isReadOnly ? false : true);                
                m_srcField.setText(sourceIpText);
            } // if
            else
            {
                m_srcField.setEnabled(false);
            } // else
            m_oidCheck.setEnabled(isReadOnly ? false : true);
            m_oidCheck.setSelected(oidCheck);
            if (oidCheck)
            {
                m_oidValue.setEnabled(isReadOnly ? false : true);                
                m_oidValue.setText(oidValue);
            } // if
            else
            {
                m_oidValue.setEnabled(false);
            } // else
			
        } // fillFields()
        
        /** Class to listen for state changes from the source check. */
        private class SrcListener implements ChangeListener 
        {
            
            /** {@inheritDoc} */
            public void stateChanged(ChangeEvent e) 
            {
                // Keeps the source field editable exactly while its check box is selected.
                // Disabling leaves the text in place.
                if (m_srcCheck.isSelected()) 
                {
                    m_srcField.setEnabled(true);             
                }
                else 
                {  
                    m_srcField.setEnabled(false);                
                }
            } // stateChanged()
            
        } // SrcListener
        
        /** Class to listen for state changes from the content check. */
        private class ContentListener implements ChangeListener 
        {
            
            /** {@inheritDoc} */
            public void stateChanged(ChangeEvent e) 
            {
                // Same rule for the content field. While unchecked, its text stays but
                // writeToModelObject stores an empty string instead.
                if (m_contentCheck.isSelected()) 
                {
                    m_contentField.setEnabled(true);             
                }
                else 
                {  
                    m_contentField.setEnabled(false);                
                }
            } // stateChanged()
            
        } // ContentListener
        
        /** Class to listen for state changes from the OID check. */
        private class OidListener implements ChangeListener 
        {
            
            /** {@inheritDoc} */
            public void stateChanged(ChangeEvent e) 
            {
                // Enables the OID text field only while its check box is selected.
                if (m_oidCheck.isSelected()) 
                {
                    m_oidValue.setEnabled(true);             
                }
                else 
                {  
                    m_oidValue.setEnabled(false);                
                }
            } // stateChanged()
            
        } // OidListener
        
        /** Class to listen for state changes from the severity check. */
        private class SevListener implements ChangeListener 
        {
            
            /** {@inheritDoc} */
            public void stateChanged(ChangeEvent e) 
            {
                // Both severity combos follow the check box together.
                if (m_sevCheck.isSelected()) 
                {
                    m_sevOper.setEnabled(true);             
                    m_sevValues.setEnabled(true);             
                }
                else 
                {  
                    m_sevOper.setEnabled(false);                
                    m_sevValues.setEnabled(false);                
                }
            } // stateChanged()
            
        } // SevListener
        
        /** Class to listen for state changes from the period check. */
        private class PeriodListener implements ChangeListener 
        {
            
            /** {@inheritDoc} */
            public void stateChanged(ChangeEvent e) 
            {
                // Follows the check box only. The count limit is applied separately by
                // CountListener, which disables the period check itself at a count of one.
                if (m_periodCheck.isSelected()) 
                {
                    m_periodMetric.setEnabled(true);             
                    m_periodSpinner.setEnabled(true);             
                }
                else 
                {  
                    m_periodMetric.setEnabled(false);                
                    m_periodSpinner.setEnabled(false);                
                }
            } // stateChanged()
            
        } // PeriodListener
        
        /** Class to listen for state changes from the event count spinner. */
        private class CountListener implements ChangeListener 
        {
            
            /** {@inheritDoc} */
            public void stateChanged(ChangeEvent e) 
            {
                // The model was built from Integer values, so the cast holds for values the
                // spinner produces.
                Integer i = (Integer)m_numberModel.getValue();
                // A count above one makes the period criterion available. For example, moving from
                // 1 to 2 enables the period check, and also its metric and spinner if the check is
                // already selected.
                if (i.intValue() > 1) 
                {
                    m_periodCheck.setEnabled(true);             
                    if (m_periodCheck.isSelected())
                    {
                        m_periodMetric.setEnabled(true);             
                        m_periodSpinner.setEnabled(true);             
                    }
                    // m_pastOne limits relabeling to boundary crossings. Going from 1 to 2
                    // switches the count, source, severity and OID texts to their plural forms, 2
                    // to 3 changes nothing, and a return to 1 restores the singular texts.
                    if (!m_pastOne)
                    {
                        m_pastOne = true;
                        m_countLabel2.setText(
                            m_resource.getString("count_label_2_plural")); 
                        m_srcCheck.setText(
                            m_resource.getString("source_label_plural")); 
                        m_sevCheck.setText(
                            m_resource.getString(
                                "severity_label_plural"));        
                        m_oidCheck.setText(
                            m_resource.getString(
                                "oid_check_label_plural"));
                        // Refreshes this panel's look and feel after the label texts change.
                        updateUI();
                    }
                }
                else 
                {  
                    // At a count of one the period check is disabled but keeps its selected state;
                    // its metric and spinner are disabled too.
                    m_periodCheck.setEnabled(false);                
                    if (m_periodCheck.isSelected())
                    {
                        m_periodMetric.setEnabled(false);                
                        m_periodSpinner.setEnabled(false);                
                    }
                    if (m_pastOne)
                    {
                        m_pastOne = false;
                        m_countLabel2.setText(
                            m_resource.getString("count_label_2")); 
                        m_srcCheck.setText(
                            m_resource.getString("source_label")); 
                        m_sevCheck.setText(
                            m_resource.getString("event_severity_label"));        
                        m_oidCheck.setText(
                            m_resource.getString("oid_check_label"));
                        updateUI();
                    }
                }
            } // stateChanged()
                
        } // CountListener
		
	} // FilterPanel
    
} // class EventTriggerConfigurationPanel
