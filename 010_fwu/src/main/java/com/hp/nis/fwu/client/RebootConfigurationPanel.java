package com.hp.nis.fwu.client;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.AutoBaseConfiguration;
import com.galsatix.netmgmt.automation.client.AuCfgStateIF;
import com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel;
import com.galsatix.netmgmt.automation.util.InvalidConfigurationException;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;
import com.galsatix.netmgmt.automation.util.Log;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingUtilities;

/**
 * The page contains the panels to manage Reboot time of the device(s)-parameters. This panel allow users to edit and view the configuration
 * parameters used by the action.
 * 
 * @see javax.swing.JPanel
 */

public class RebootConfigurationPanel extends ContributionConfigurationPanel {
    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {
        panel1 = new JPanel();
        panel2 = new JPanel();
        label1 = new JLabel();
        label2 = new JLabel();
        label4 = new JLabel();
        panel3 = new JPanel();
        panel4 = new JPanel();
        m_ScheduleOptcheckBox = new JCheckBox();
        panel5 = new JPanel();
        label3 = new JLabel();
        TimeLabel = new JLabel();
        m_DateSpinner = new JSpinner();

        m_ScheduleOptcheckBox.addItemListener (new checkBoxListner());
        // The spinner starts on the model created at field initialisation, which is set to the
        // current time. It stays disabled until the schedule checkbox is selected.
        m_DateSpinner.setModel(m_SpinnerDateModel);
        m_DateSpinner.setEnabled(false);
        
        //======== this ========
        setLayout(new GridLayout(5, 1));

        //======== panel1 ========
        {
            panel1.setPreferredSize(new Dimension(30, 24));
            panel1.setMinimumSize(new Dimension(30, 24));
            panel1.setLayout(new FlowLayout(FlowLayout.LEFT));
        }
        add(panel1);

        //======== panel2 ========
        {
            panel2.setLayout(new GridBagLayout());
            GridBagConstraints gc = new GridBagConstraints();

            //---- label1 ----
            label1.setText("Specify a time of reboot that would be set on the device(s),when the action is executed by its");
            gc.gridx = 0;
            gc.gridy = 0;
            gc.anchor = GridBagConstraints.CENTER;
            panel2.add(label1, gc);
           
            //---- label2 ----
            label2.setText("triggering policy.Device(s) would reboot at the scheduled 'Reboot Time'.\n");
            gc.gridx = 0;
            gc.gridy = 1;
            gc.anchor = GridBagConstraints.CENTER;
            panel2.add(label2, gc);
           
            //---- label4 ----
            label4.setText("If a reboot time is not specified,the device(s) will reboot at the time of execution of the action.");
            gc.gridx = 0;
            gc.gridy = 2;
            gc.anchor = GridBagConstraints.CENTER;
            panel2.add(label4, gc);
            
        }
        add(panel2);

        //======== panel3 ========
        {
            panel3.setLayout(new FlowLayout());

            //======== panel4 ========
            {
                panel4.setLayout(new GridBagLayout());
                ((GridBagLayout)panel4.getLayout()).columnWidths = new int[] {0, 0};
                ((GridBagLayout)panel4.getLayout()).rowHeights = new int[] {0, 0, 0};
                ((GridBagLayout)panel4.getLayout()).columnWeights = new double[] {0.0, 1.0E-4};
                ((GridBagLayout)panel4.getLayout()).rowWeights = new double[] {0.0, 0.0, 1.0E-4};

                //---- m_ScheduleOptcheckBox ----
                m_ScheduleOptcheckBox.setText("schedule reboot time for device(s).");
                panel4.add(m_ScheduleOptcheckBox,
                    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 5, 0), 0, 0));

                //======== panel5 ========
                {
                    panel5.setLayout(new FlowLayout(FlowLayout.LEFT));

                    //---- label3 ----
                    label3.setText("        ");
                    panel5.add(label3);

                    //---- TimeLabel ----
                    TimeLabel.setText("Reboot Time");
                    panel5.add(TimeLabel);
                    panel5.add(m_DateSpinner);
                }
                panel4.add(panel5,
                    new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
            }
            panel3.add(panel4);
        }
        add(panel3);
    }

    private JPanel panel1;
    private JPanel panel2;
    private JLabel label1;
    private JLabel label2;
    private JLabel label4;
    private JPanel panel3;
    private JPanel panel4;
    private JCheckBox m_ScheduleOptcheckBox;
    private JPanel panel5;
    private JLabel label3;
    private JLabel TimeLabel;
    private JSpinner m_DateSpinner;

    /**
     * Starts at the current time with no minimum or maximum. Calendar.HOUR_OF_DAY makes the arrow
     * keys step by one hour.
     */
    private SpinnerDateModel m_SpinnerDateModel = new SpinnerDateModel(new Date(),null,null,Calendar.HOUR_OF_DAY);
    private Object m_value;

    public static final String s_tabName = "Reboot Time";

    public static final String s_helpContextId = "FWU_REBOOT_ACTION";
    
    private ActionConfiguration m_modelObject = null;
    
    /**
     * Tracks the checkbox through checkBoxListner, and writeToModelObject reads it. setSelected in
     * setValues fires the listener only when the selection actually changes, so this flag starts
     * false to match the initially unchecked box.
     */
    private boolean m_ScheduleOption = false;
    
    /**
     * Panel constructor - calls initComponent and registers itself and the date spinner with the panel superclass for change events
     * 
     * @param so
     *            configuration object belonging to the action
     * @param isReadOnly
     *            flag indicating whether or not this is a read only panel
     * @param changeIf
     *            reference to the generic change handler
     * @throws InvalidModelObjectException
     *             model object has incorrect type
     */
    public RebootConfigurationPanel(AutoBaseConfiguration so, boolean isReadOnly, AuCfgStateIF changeIf) throws InvalidModelObjectException {
        // call superclass constructor
        super(so, isReadOnly, changeIf);

        // set the model object before initializing components
        setModelObject(so);

        // initialize the visual components on the page
        initComponents();

        // register itself for generic change notification
        super.addConfigurationChangeListener(this);

        // register the date spinner for generic change notification
        addConfigurationChangeListener(m_DateSpinner);

        // Runs after initComponents because it updates the checkbox and the spinner.
        setValues();
    }

    /**
     * Get the tab panel title
     * 
     * @return tab panel title
     */
    public String getTabTitle() {
        return s_tabName;
    }

    /**
     * @return always null; no validation is performed
     */
    public Collection<String> isConfigurationValid() {
        return null;
    }

    public void cancelChanges() {
        Log.outMinor("RebootConfigurationPanel::cancelChanges()");
        // Restoring the values is queued on the event dispatch thread, so it runs after the
        // current event has been handled.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                setValues();
            }
        });
    }

    /**
     * Set the panel state to readonly or enabled. Call superclass
     * 
     * @param isReadOnly
     *            boolean indicating whether or not the panel is to be set as read only
     */
    public void setReadOnly(boolean isReadOnly) {
        Log.outMinor("RebootConfigurationPanel::setReadOnly() - setting read only to = " + isReadOnly);
        super.setReadOnly(isReadOnly, this);
    }

    /**
     * Check and set model object associated with this config panel
     * 
     * @param so
     *            configuration object belonging to the action
     * @throws InvalidModelObjectException
     *             exception raised when wrong object passed in
     */
    public void setModelObject(AutoBaseConfiguration so) throws InvalidModelObjectException {
        // Rejects null and any configuration type other than ActionConfiguration. On that failure
        // m_modelObject keeps its previous value.
        if ((so != null) && (so instanceof ActionConfiguration)) {
            Log.outMinor("RebootConfigurationPanel::setModelObject() - setting panel to use ActionConfiguration with id = " + so.getDbid());

            m_modelObject = (ActionConfiguration) so;
        } else {
            Log.outMajor("RebootConfigurationPanel::setModelObject() - invalid model class provided, class = "
                    + (so == null ? "null" : so.getClass().getName()));
            throw new InvalidModelObjectException("RebootConfigurationPanel can not accept model objects of class = "
                    + (so == null ? "null" : so.getClass().getName()));
        }
    }

    public void writeToModelObject() throws InvalidConfigurationException {
        
        if(m_ScheduleOption)
        {
            Log.outMajor("RebootConfigurationPanel::fillModelObject() - setting enable state to TRUE for ActionConfiguration with id = "
                + m_modelObject.getDbid());
            
            // The time is stored as epoch milliseconds in decimal text, for example a reboot at
            // 1000 ms is written as "1000". setValues reads it back with getLong.
            m_modelObject.setProperty(RebootActionClientCapability.s_RebootPropertyKey, RebootActionClientCapability.s_scheduleEnableFlagPropertyName,"true");
            m_modelObject.setProperty(RebootActionClientCapability.s_RebootPropertyKey, RebootActionClientCapability.s_scheduleTimePropertyName,Long.toString(getTime()));       
        }
        else
        {
            Log.outMajor("RebootConfigurationPanel::fillModelObject() - setting enable state to FALSE for ActionConfiguration with id = "
                    + m_modelObject.getDbid());
           
            // When scheduling is off, the whole subkey is removed and recreated, so any previously
            // stored reboot time is discarded. Only the flag, set to false, remains.
            PropertyDB storedOptionDB = m_modelObject.getPropertyDB();
           
            storedOptionDB.removeSubkey(RebootActionClientCapability.s_RebootPropertyKey);
            storedOptionDB.addSubkey(RebootActionClientCapability.s_RebootPropertyKey);           
            storedOptionDB.setBoolean(RebootActionClientCapability.s_RebootPropertyKey, RebootActionClientCapability.s_scheduleEnableFlagPropertyName,false);
            
            // The edited DB is set back on the model so the change is written to the
            // configuration.
            m_modelObject.setPropertyDB(storedOptionDB);
         }
    }

    private void setValues() {
        Log.outMinor("RebootConfigurationPanel::setValues() , initializing from ActionConfiguration with id = " + m_modelObject);
        boolean m_schOption = false;
        if (m_modelObject != null) {
            PropertyDB storedOptionDB = m_modelObject.getPropertyDB();
        
            m_schOption = storedOptionDB.getBoolean(RebootActionClientCapability.s_RebootPropertyKey, RebootActionClientCapability.s_scheduleEnableFlagPropertyName, false);
            // Defaults to 1 ms after the epoch when no time is stored. This default is used only
            // for tracing, because it matters only when the flag is true.
            Long dateVal = storedOptionDB.getLong(RebootActionClientCapability.s_RebootPropertyKey, RebootActionClientCapability.s_scheduleTimePropertyName,1L);
            

            FirmwareUpdateComponent.trace(4, " Stored Date is : " + new Date(dateVal.longValue())+" Long Value : "+dateVal);            
            
            if(!m_schOption)
            {
                // This replacement model is never installed on the spinner, so the spinner keeps
                // whatever model and value it already had. Only the checkbox and the enabled state
                // change.
                m_SpinnerDateModel = new SpinnerDateModel(new Date(),null,null,Calendar.HOUR_OF_DAY);
                m_ScheduleOptcheckBox.setSelected(m_schOption);
                m_DateSpinner.setEnabled(m_schOption);
            }
            else
            {
                // Restores the stored time into a new spinner model. Selecting the checkbox
                // afterwards fires the listener, which enables the spinner and sets
                // m_ScheduleOption.
                m_SpinnerDateModel = new SpinnerDateModel(new Date(dateVal.longValue()),null,null,Calendar.HOUR_OF_DAY);
                m_DateSpinner.setModel(m_SpinnerDateModel);
                m_ScheduleOptcheckBox.setSelected(m_schOption);
            }
          FirmwareUpdateComponent.trace(4, "Stored Data : "+ storedOptionDB.toString());
        }
    }

    /**
     * Get the context which represents this panel in the online help system
     * 
     * @return name of the help context
     */
    public String getHelpContext() {
        return s_helpContextId;
    }
    
    /**
     * Registered for the itemstatechange event on the schedule checkbox. On
     * selection the reboot time spinner is enabled and scheduling is turned on;
     * on deselection both are turned off.
     */
    private class checkBoxListner implements ItemListener
    {   
        public void itemStateChanged(ItemEvent ie)
        {           
            // SELECTED and DESELECTED are the only item states, so exactly one branch runs for
            // each event.
            if (ie.getStateChange() == ItemEvent.SELECTED)
            {               
                m_DateSpinner.setEnabled(true);
                m_ScheduleOption=true;
            }

           if (ie.getStateChange() == ItemEvent.DESELECTED)
           {
               // Disabling the spinner leaves its value unchanged. writeToModelObject ignores that
               // value while scheduling is off.
               m_DateSpinner.setEnabled(false);
               m_ScheduleOption=false;
               FirmwareUpdateComponent.trace(4, " Current Selected Time : "+getDate());
           }              
        }       
    }
    
    public Date getDate()
    {
        // The cast depends on the spinner holding a SpinnerDateModel, and every model this panel
        // installs is one.
        m_value = m_DateSpinner.getModel().getValue();
        return (Date)m_value;
    }
    public long getTime()
    {
        m_value = m_DateSpinner.getModel().getValue();     
        return ((Date)m_value).getTime();
    }

    
}
