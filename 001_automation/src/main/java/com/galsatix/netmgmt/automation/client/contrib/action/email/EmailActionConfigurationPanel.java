/*
 * Edits the email action's settings (recipient, sender, subject, body template and SMTP profile),
 * which are stored as properties of an ActionConfiguration, and checks them before they are
 * written back. The constructor checks the model type, builds the form in init and starts a
 * background thread that fetches SMTP profiles from the event manager server. Once the profiles
 * arrive, the combo box is filled on the event dispatch thread and setValues copies the model's
 * values into the fields. writeToModelObject copies the fields back under the same property keys,
 * cancelChanges reloads them from the model, and isConfigurationValid reports each problem as a
 * localized message.
 */
package com.galsatix.netmgmt.automation.client.contrib.action.email;

import com.hp.nis.eventmgr.server.SMTPProfile;
import com.hp.nis.evtbrowser.EventBrowserComponent;
import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.AutoBaseConfiguration;
import com.hp.nis.util.common.WellKnownNamesEnum;
import com.hp.phluid.Resource;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;
import com.galsatix.netmgmt.automation.client.AuCfgStateIF;
import com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel;
import com.galsatix.netmgmt.automation.util.InvalidConfigurationException;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;
import com.galsatix.netmgmt.automation.util.Log;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

public class 
EmailActionConfigurationPanel 
        extends ContributionConfigurationPanel 
{
    // panel title for tabs
    public static final String s_tabName           = "Email";
    
    // help context name
    public static final String s_helpContextId     = "EMAIL_CONFIGURATION_PANEL";
    
    // regular expression used to validate email address
    public static final String s_emailRE           = "^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,}$";

    // this is the model class we will edit...
    private ActionConfiguration m_modelObject      = null;

    // resource for displaying/retrieving localized strings
    private Resource               m_resource          = null;
    
    // ui components
    private JTextField             m_toField           = null;
    private JTextField             m_fromField         = null;
    private JTextField             m_subjField         = null;
    private JTextPane              m_body              = null;
    private JComboBox              m_smtpComboBox      = null;
    
    // smtp profiles fetched from the server
    private Vector<SMTPProfile>    m_smtpProfiles      = null;
    
    /**
     * Constructor
     */
    public 
    EmailActionConfigurationPanel(AutoBaseConfiguration so, boolean isReadOnly, AuCfgStateIF changeIf)
            throws InvalidModelObjectException
    {
        super(so, isReadOnly, changeIf);
        
        // check model object
        setModelObject(so);

        // init resource
        m_resource = EmailActionClientCapability.getInstance().getResource();
        
        // Created before init because init starts the fetcher thread, which adds to this vector.
        // The resource lookup above needs getInstance to already return a capability, or it fails
        // with a NullPointerException.
        m_smtpProfiles  = new Vector<SMTPProfile>();
        
        // finish initialization...
        init();
    }

    public String 
    getHelpContext()
    {
        return s_helpContextId;
    }
    
    public String 
    getTabTitle() 
    {
        return s_tabName;
    }

    /**
     * this method will return a collection of strings indicating what is wrong with
     * the configuration.  if the configuration is valid this will return null
     */
    public Collection<String>
    isConfigurationValid()
    {
        Log.outMinor("EmailActionConfigurationPanel::isConfigurationValid()");
        
        // Messages are collected in check order (to, from, subject, body, SMTP profile), so one
        // call reports every problem at once. Each address field yields at most one message, and
        // an empty value takes precedence over a malformed one.
        Vector v =  new Vector();
        
        // email regexp
        Pattern pattern = Pattern.compile(s_emailRE, Pattern.CASE_INSENSITIVE);

        if (
                (m_toField.getText() == null) ||
                (m_toField.getText().equals(""))
            )
        {
            v.add(m_resource.getString("invalid_no_to"));
            Log.outMinor("EmailActionConfigurationPanel::isConfigurationValid() - cfg invalid due to empty 'to' field");
        }
        else
        if (!pattern.matcher(m_toField.getText()).matches())
        {
            v.add(m_resource.getString("invalid_email_to"));
            Log.outMinor("EmailActionConfigurationPanel::isConfigurationValid() - cfg invalid due to bad 'to' email address");
        }
        
        if (
                (m_fromField.getText() == null) ||
                (m_fromField.getText().equals(""))
            )
        {
            v.add(m_resource.getString("invalid_no_from"));
            Log.outMinor("EmailActionConfigurationPanel::isConfigurationValid() - cfg invalid due to empty 'from' field");
        }
        else
        if (!pattern.matcher(m_fromField.getText()).matches())
        {
            v.add(m_resource.getString("invalid_email_from"));
            Log.outMinor("EmailActionConfigurationPanel::isConfigurationValid() - cfg invalid due to bad 'from' email address");
        }
        
        if (
                (m_subjField.getText() == null) ||
                (m_subjField.getText().equals(""))
            )
        {
            v.add(m_resource.getString("invalid_no_subject"));
            Log.outMinor("EmailActionConfigurationPanel::isConfigurationValid() - configuration invalid due to empty 'subj' field");
        }
        
        if (
                (m_body.getText() == null) ||
                (m_body.getText().equals(""))
            )
        {
            v.add(m_resource.getString("invalid_no_body"));
            Log.outMinor("EmailActionConfigurationPanel::isConfigurationValid() - configuration invalid due to empty 'body' field");
        }

        // A selection whose toString is blank after trimming counts as no profile, the same as no
        // selection, since the name written to the model comes from toString.
        if (
                (m_smtpComboBox.getSelectedItem() == null) ||
                (((SMTPProfile)m_smtpComboBox.getSelectedItem()).toString().trim().equals(""))
            )
        {
            v.add(m_resource.getString("invalid_no_smtp"));
            Log.outMinor("EmailActionConfigurationPanel::isConfigurationValid() - configuration invalid due to empty smtp profile field");
        }
        
        // Null rather than an empty collection signals a valid configuration.
        if (v.size() > 0)
        {
            return v;
        }
        
        Log.outMinor("EmailActionConfigurationPanel::isConfigurationValid() - configuration valid");
        return null;
    }
    
    /**
     * this will set the modeule object we will use.
     * 
     * we require a model object of type nis ActionConfiguration
     * 
     * if the model does not match this type we will throw an exception
     */
    public void
    setModelObject(AutoBaseConfiguration so)
        throws InvalidModelObjectException
    {
        // A null model fails the same way as a wrong type, with the class reported as null in both
        // the log and the exception text.
        if ((so != null) && (so instanceof ActionConfiguration))
        {
            Log.outMinor("EmailActionConfigurationPanel::setModelObject() - setting panel to use ActionConfiguration with id = " + so.getDbid());
            m_modelObject = (ActionConfiguration)so;
        }
        else
        {
            Log.outMajor("EmailActionConfigurationPanel::setModelObject() - invalid model class provided, class = " + ((so == null) ? "null" : so.getClass().getName()));
            throw new InvalidModelObjectException("EmailActionConfigurationPanel can not accept model objects of class = " + ((so == null) ? "null" : so.getClass().getName()));
        }
    }
    
    /**
     * this gets called when the changes should be canceled.
     */
    public void
    cancelChanges()
    {
        // Edits are discarded by copying the model's stored values back into the fields; setValues
        // is queued onto the event dispatch thread, where Swing components are updated.
        Log.outMinor("EmailActionConfigurationPanel::cancelChanges()");

        // reset the values on the event dispatch thread
        SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
                setValues();
            }
        });
    }

    /**
     * this is called externally and will write the local user interface changes into the model object.
     */
    public void
    writeToModelObject()
        throws InvalidModelObjectException, InvalidConfigurationException
    {
        Log.outMinor("EmailActionConfigurationPanel::writeToModelObject() - model object = " + m_modelObject);
        // Fails before any field is read, so no property is written when the model is missing.
        if (m_modelObject == null)
        {
            throw new InvalidModelObjectException("Model object is null");
        }
        
        // No checking happens here and the text is stored exactly as typed; empty or malformed
        // values are caught only by isConfigurationValid.
        String to = m_toField.getText();
        Log.outMinor("EmailActionConfigurationPanel::writeToModelObject() - model object = " + m_modelObject + ", to = " + to);
        m_modelObject.setProperty(EmailActionClientCapability.s_propertyKey, EmailActionClientCapability.s_toKey, to);
        
        String from = m_fromField.getText();
        Log.outMinor("EmailActionConfigurationPanel::writeToModelObject() - model object = " + m_modelObject + ", from = " + from);
        m_modelObject.setProperty(EmailActionClientCapability.s_propertyKey, EmailActionClientCapability.s_fromKey, from);
        
        String subject = m_subjField.getText();
        Log.outMinor("EmailActionConfigurationPanel::writeToModelObject() - model object = " + m_modelObject + ", subj = " + subject);
        m_modelObject.setProperty(EmailActionClientCapability.s_propertyKey, EmailActionClientCapability.s_subjectKey, subject);
        
        String body = m_body.getText();
        Log.outMinor("EmailActionConfigurationPanel::writeToModelObject() - model object = " + m_modelObject + ", body tempalte = " + body);
        m_modelObject.setProperty(EmailActionClientCapability.s_propertyKey, EmailActionClientCapability.s_bodyTemplateKey, body);
        
        // The profile is stored by its toString name, which setValues later matches
        // case-insensitively through selectSMTPProfileByName. BODY_SENT is not written by this
        // panel.
        String smtp = m_smtpComboBox.getSelectedItem().toString();
        Log.outMinor("EmailActionConfigurationPanel::writeToModelObject() - model object = " + m_modelObject + ", smtp profile = " + smtp);
        m_modelObject.setProperty(EmailActionClientCapability.s_propertyKey, EmailActionClientCapability.s_smtpProfileKey, smtp);
    }

    /**
     * this creates all the user interface
     */
    private void
    init()
    {
        Log.outMinor("EmailActionClientCapability::init() - model object = " + m_modelObject);

        // A vertical BoxLayout stacks the header form, the body scroll pane and the substitution
        // list. Each is given LEFT_ALIGNMENT below because BoxLayout lines children up by their X
        // alignment, and mixed values would offset them.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createTitledBorder("Message Header"));
        // labels
        JLabel toLabel = new JLabel(m_resource.getString("to_label"));
        JLabel fromLabel = new JLabel(m_resource.getString("from_label"));
        JLabel subjLabel = new JLabel(m_resource.getString("subject_label"));
        JLabel bodyLabel = new JLabel(m_resource.getString("body_label"));
        JLabel smtpLabel = new JLabel(m_resource.getString("smtp_profile_label"));
        
        // text fields & combo boxes
        m_toField = new JTextField();
        m_fromField = new JTextField();
        m_subjField = new JTextField();
        m_body = new JTextPane();
        m_smtpComboBox = new JComboBox();
        // The listener also fires on programmatic selections, including setSelectedItem in
        // selectSMTPProfileByName, so any selection change overwrites the from field.
        m_smtpComboBox.addActionListener(new SMTPActionListener());
        
        // scroll pane
        final JScrollPane jsp = new JScrollPane();
        jsp.setViewportView(m_body);
        
        CellConstraints cc = new CellConstraints();
        // There are three columns: right-aligned labels, the standard label gap, and fields that
        // fill and take all extra width (weight 1.0). The rows are an 8-dialog-unit top spacer,
        // then rows 2, 4, 6 and 8 for the four label/field pairs separated by line gaps, and a
        // final row with vertical weight 1.0.
        panel.setLayout(new FormLayout(
            new ColumnSpec[] {
                new ColumnSpec(ColumnSpec.RIGHT, Sizes.DEFAULT, 0.0),
                FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1.0),
            },
            new RowSpec[] {
                new RowSpec(RowSpec.TOP, Sizes.dluY(8), 0.0),
                FormFactory.DEFAULT_ROWSPEC,
                FormFactory.LINE_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC,
                FormFactory.LINE_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC,
                FormFactory.LINE_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC,
                FormFactory.LINE_GAP_ROWSPEC,
                new RowSpec(RowSpec.FILL, Sizes.DEFAULT, 1.0),
            }
        ));
        
        // add to panel
        panel.add(smtpLabel, cc.xy(1, 2));
        panel.add(m_smtpComboBox, cc.xy(3, 2));
        panel.add(toLabel, cc.xy(1, 4));
        panel.add(m_toField, cc.xy(3, 4));
        panel.add(fromLabel, cc.xy(1, 6));
        panel.add(m_fromField, cc.xy(3, 6));
        panel.add(subjLabel, cc.xy(1, 8));
        panel.add(m_subjField, cc.xy(3, 8));
        
        jsp.setViewportView(m_body);
        jsp.setAlignmentX(Component.LEFT_ALIGNMENT);
        jsp.setBorder(BorderFactory.createTitledBorder("Message Body"));

        panel.setAlignmentX(Component.LEFT_ALIGNMENT);
        add(panel);
        jsp.setAlignmentX(Component.LEFT_ALIGNMENT);
        add(jsp);
        SubPane subPane = new SubPane();
        subPane.setAlignmentX(Component.LEFT_ALIGNMENT);
        add(subPane);
        
        // The panel registers itself with its parent as the configuration change listener. The
        // fetcher thread is started last, after every field that it and setValues touch has been
        // created.
        super.addConfigurationChangeListener(this);
        
        (new Thread(new SMTPProfileFetcher(m_smtpComboBox))).start();
    }
    
    /**
     * called after the user interface is created and when the model changes this method is called to set the UI values
     */
    private void
    setValues()
    {
        // Runs both from cancelChanges and from the fetcher's event-thread callback, which has
        // just re-enabled the listener. The listener is disabled again here while model values are
        // copied in and is re-enabled at the end.
        super.setIsChangeListenerEnabled(false);
        
        if (m_modelObject != null)
        {
            String profile = m_modelObject.getProperty(EmailActionClientCapability.s_propertyKey, EmailActionClientCapability.s_smtpProfileKey);
            // The profile is selected before the text fields are set because selecting it fires
            // SMTPActionListener, which overwrites the from field with the profile's reply
            // address. Setting from afterwards keeps the stored value, and if no profile name
            // matches, the selection is left as it was.
            selectSMTPProfileByName(profile);
            String to = m_modelObject.getProperty(EmailActionClientCapability.s_propertyKey, EmailActionClientCapability.s_toKey);
            
            m_toField.setText(to);
            
            String from = m_modelObject.getProperty(EmailActionClientCapability.s_propertyKey, EmailActionClientCapability.s_fromKey);
            m_fromField.setText(from);

            String subj = m_modelObject.getProperty(EmailActionClientCapability.s_propertyKey, EmailActionClientCapability.s_subjectKey);
            m_subjField.setText(subj);

            String body = m_modelObject.getProperty(EmailActionClientCapability.s_propertyKey, EmailActionClientCapability.s_bodyTemplateKey);
            m_body.setText(body);
        }
        // In read-only mode the inputs are disabled, but the model values copied above are still
        // shown.
        if (getIsReadOnly()==true)
        {
            m_smtpComboBox.setEnabled(false);
            m_toField.setEnabled(false);
            m_fromField.setEnabled(false);
            m_subjField.setEnabled(false);
            m_body.setEnabled(false);
        }
        super.setIsChangeListenerEnabled(true);
    } 

    /**
     * passes this panel to the parent's read-only handling
     */
    public void
    setReadOnly(boolean b)
    {
        super.setReadOnly(b, this);
    }

    /**
     * class to display the available substitution values to the user
     */
    protected class
    SubPane
            extends JScrollPane
    {
        public
        SubPane()
        {
            // Lists the substitution variable names from WellKnownNamesEnum, each with a
            // description of what it stands for. The outer scroll pane's border is set to empty so
            // only the titled inner border shows.
            JPanel subPanel = new JPanel();
            subPanel.setLayout(new BoxLayout(subPanel, BoxLayout.Y_AXIS));
            subPanel.setBorder(BorderFactory.createTitledBorder("Substitution List"));
            subPanel.add(new JLabel(WellKnownNamesEnum.KEY_SUBVAR_POLICY.getName() + " for the name of the policy that executed this action"));
            subPanel.add(new JLabel(WellKnownNamesEnum.KEY_SUBVAR_ALERT.getName() + " for the name of the alert that triggered the policy"));
            subPanel.add(new JLabel(WellKnownNamesEnum.KEY_SEVERITY.getName() + " for the severity of the alert"));
            subPanel.add(new JLabel(WellKnownNamesEnum.KEY_DATE.getName() + " for the date of the alert"));
            subPanel.add(new JLabel(WellKnownNamesEnum.KEY_SUBVAR_TEXT.getName() + " for the description of the alert's source event (if any)"));
            subPanel.add(new JLabel(WellKnownNamesEnum.KEY_IP.getName() + " for the alert's source IP address (if any)"));
            subPanel.add(new JLabel(WellKnownNamesEnum.KEY_SUBVAR_PORTNAME.getName() + " for the alert's source port name (if any)"));
            subPanel.add(new JLabel(WellKnownNamesEnum.KEY_SUBVAR_PORTIF.getName() + " for the alert's source port index (if any)"));
            subPanel.add(new JLabel(WellKnownNamesEnum.KEY_SOURCE_DNS.getName() + " for the alert's source hostname (if any)"));
            subPanel.add(new JLabel(WellKnownNamesEnum.KEY_SOURCE_MAC.getName() + " for the alert's source MAC address (if any)"));
            setViewportView(subPanel);
            setBorder(BorderFactory.createEmptyBorder());
        }
    }
    
    /**
     * given a profile name select it in the combo box
     * @param name
     */
    private void
    selectSMTPProfileByName(String name)
    {
        // Walks the combo box model in order and selects the first item whose toString equals name
        // ignoring case. Null items are skipped, and a null name or no match returns without
        // changing the selection.
        ComboBoxModel model = m_smtpComboBox.getModel();
        for (int i = 0; i < model.getSize(); i++)
        {
            Object o = model.getElementAt(i);
            if ((o != null) && (o.toString().equalsIgnoreCase(name)))
            {
                m_smtpComboBox.setSelectedItem(o);
                return;
            }
        }
    }
    
    /**
     * remembers the profiles fetched from the server
     * @param c
     */
    private void
    setSMTPProfiles(Collection<SMTPProfile> c)
    {
        m_smtpProfiles.addAll(c);
    }
    
    /**
     * class to get the smtp profiles from the server, this needs to be done in a separate thread because its a network call
     */
    private class
    SMTPProfileFetcher
            implements Runnable
    {
        private JComboBox m_jcb = null;
        public
        SMTPProfileFetcher(JComboBox jcb)
        {
            m_jcb = jcb;
        }

        // this should execute in a separate thread
        public void
        run()
        {
            try
            {
                // The server call runs on this worker thread so the event dispatch thread is not
                // blocked; setSMTPProfiles is also called here, off the event thread.
                final Collection<SMTPProfile> profiles = EventBrowserComponent.getEventMgrServerIF().getSMTPProfiles();
                
                setSMTPProfiles(profiles);
                
                try
                {
                    // invokeAndWait makes the worker wait until the items are added and setValues
                    // has run on the event dispatch thread. The change listener is off while items
                    // are added, and setValues comes last so the stored profile name can be found
                    // among the new items.
                    SwingUtilities.invokeAndWait(new Runnable(){
                        public void
                        run()
                        {
                            setIsChangeListenerEnabled(false);
                            Iterator iterator = profiles.iterator();
                            while (iterator.hasNext() == true)
                            {
                                Object o = (SMTPProfile)iterator.next();
                                Log.outMinor("EmailActionConfigurationPanel.SMTPProfileFetcher::run() - adding profile = " + o);
                                m_jcb.addItem(o);
                            }
                            setIsChangeListenerEnabled(true);
                            setValues();
                        }
                    });
                }
                catch (InterruptedException e)
                {
                    // Interruption while waiting, or an exception thrown inside the event-thread
                    // block, only prints a stack trace.
                    e.printStackTrace();
                }
                catch (InvocationTargetException e)
                {
                    e.printStackTrace();
                }
            }
            catch (Exception e)
            {
                // Any failure of the server call lands here and is logged; the combo box then
                // stays empty and setValues is not run from this path.
                Log.printStackTrace("EmailActionConfigurationPanel.SMTPProfileFetcher::run() - Exception fetching profiles = " + e, e);
            }
        }
    }

    /**
     * class to respond to user selected an smtp profile
     */
    private class
    SMTPActionListener extends AbstractAction
    {
        public void
        actionPerformed(ActionEvent e)
        {
            // Runs on every selection change, whether made by the user or by code, and replaces
            // whatever is in the from field with the selected profile's reply address.
            SMTPProfile profile = (SMTPProfile)m_smtpComboBox.getSelectedItem();
            String from = profile.getReplyAddr();
            m_fromField.setText(from);
        }
    }
}
