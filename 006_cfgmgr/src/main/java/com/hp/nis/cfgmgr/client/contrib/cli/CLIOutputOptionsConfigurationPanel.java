package com.hp.nis.cfgmgr.client.contrib.cli;

import com.hp.nis.cfgmgr.client.common.AuCfgMgrResource;
import com.hp.nis.cfgmgr.common.CLIGroupActionCapability;
import com.hp.nis.gui.ScaledConstraints;
import com.hp.nis.gui.ScaledLayout;
import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.AutoBaseConfiguration;
import com.galsatix.netmgmt.automation.client.AuCfgStateIF;
import com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel;
import com.galsatix.netmgmt.automation.util.InvalidConfigurationException;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;
import com.galsatix.netmgmt.automation.util.Log;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * Output options tab: a capture checkbox, plus a filename and append flag that only apply while
 * capture is selected.
 */
public class CLIOutputOptionsConfigurationPanel extends ContributionConfigurationPanel
{

    private ActionConfiguration m_modelObject = null;

    private static final String s_tabName = AuCfgMgrResource.getString("CLIOutputOptionsTabName");
    private static final String s_helpContextId = "Cliwiz_output_options";

    private JCheckBox m_cbCapture;
    private JCheckBox m_cbAppend;
    private JTextField m_txtName;

    /**
     * Values loaded from the model; listeners compare against these to decide whether to report a
     * change, and cancelChanges reloads them.
     */
    private boolean m_bOrigCapture;
    private boolean m_bOrigAppend;
    private String m_origFileName;

    public CLIOutputOptionsConfigurationPanel(AutoBaseConfiguration modelObject, boolean isReadOnly, AuCfgStateIF changeIf) throws InvalidModelObjectException
    {

        // The base constructor runs before setModelObject, so m_modelObject is still null during
        // super; init must follow setModelObject so the controls load model values.
        super(modelObject, isReadOnly, changeIf);

        // Set read-only flag
        setReadOnly(isReadOnly);

        // Set the model object
        setModelObject(modelObject);

        // Initialize layout and selections
        init();
    }

    private void init()
    {
        setLayout(new BorderLayout());

        // Borrows the default label font so the read-only description text matches label text.
        Font font = (new JLabel(".")).getFont();

        JTextArea txtA = new JTextArea();
        txtA.setFont(font);
        txtA.setBackground(getBackground());
        txtA.setRows(4);
        txtA.setEditable(false);
        txtA.setLineWrap(true);
        txtA.setWrapStyleWord(true);
        // TOP, LEFT, BOTTOM, RIGHT
        txtA.setBorder(BorderFactory.createEmptyBorder(8, 5, 5, 3));
        txtA.setText(AuCfgMgrResource.getString("CLIOutputOptionsDesc"));
        this.add(txtA, BorderLayout.NORTH);

        // ***************************************************************************
        // This class uses the ScaledLayout manager to lay out the controls.

        JPanel pnl = new JPanel(new ScaledLayout());
        pnl.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10, 5, 10, 5), BorderFactory.createEtchedBorder()));
        m_cbCapture = new JCheckBox(AuCfgMgrResource.getString("CLIOutputOptionsCaptureLabel"));
        pnl.add(m_cbCapture, new ScaledConstraints(0.1f, 0.05f, -1f, -1f));

        pnl.add(new JLabel(AuCfgMgrResource.getString("CLIOutputOptionsFilenameLabel"), SwingConstants.LEFT), new ScaledConstraints(0.2f, -3, -1f, -1f));
        m_txtName = new JTextField(10);
        // Append starts checked; initializeControls overwrites this from the model.
        m_cbAppend = new JCheckBox(AuCfgMgrResource.getString("CLIOutputOptionsAppendLabel"), true);

        pnl.add(m_txtName, new ScaledConstraints(-3, -4, -1f, -1f));
        pnl.add(m_cbAppend, new ScaledConstraints(0.2f, -3, -1f, -1f));

        this.add(pnl, BorderLayout.CENTER);

        // Initialize state and settings of the controls
        initializeControls();

        // Add listeners for checkbox and document changes
        CBListener cdListener = new CBListener();
        m_cbCapture.addItemListener(cdListener);
        m_cbAppend.addItemListener(cdListener);
        m_txtName.getDocument().addDocumentListener(new MyDocumentListener());

    }

    private void initializeControls()
    {
        m_origFileName = getFilename();
        m_bOrigCapture = getCaptureFlag();
        m_bOrigAppend = getAppendFlag();

        m_cbCapture.setSelected(m_bOrigCapture);
        m_cbAppend.setSelected(m_bOrigAppend);
        m_txtName.setText(m_origFileName);

        enableControls();
    }

    private void enableControls()
    {
        // In read-only mode every control stays disabled whatever the capture state.
        if( getIsReadOnly() )
        {
            m_cbCapture.setEnabled(false);
            m_txtName.setEnabled(false);
            m_cbAppend.setEnabled(false);
        }
        else
        {
            // Filename and append are only editable while capture is checked.
            boolean bEnable = m_cbCapture.isSelected();
            m_txtName.setEnabled(bEnable);
            m_cbAppend.setEnabled(bEnable);
        }
    }

    private String getFilename()
    {
        // Null when there is no model or the property is unset; setText treats null as empty.
        String fileName = null;
        if( m_modelObject != null )
        {
            fileName = m_modelObject.getProperty(
                    CLIGroupActionCapability.getPropertyKey(), 
                    CLIGroupActionCapability.getPropertyNameOutputFile() );
        }

        return fileName;
    }

    private boolean getCaptureFlag()
    {
        boolean bFlag = false;
        if( m_modelObject != null )
        {
            String str = m_modelObject.getProperty(
                    CLIGroupActionCapability.getPropertyKey(), 
                    CLIGroupActionCapability.getPropertyNameOutputCapture() );
            // A missing or unparsable property reads as false, so capture defaults to off.
            bFlag = Boolean.valueOf(str).booleanValue();
        }

        return bFlag;
    }

    private boolean getAppendFlag()
    {
        // Defaults to true only when there is no model; with a model, a missing property reads as
        // false.
        boolean bFlag = true;
        if( m_modelObject != null )
        {
            String str = m_modelObject.getProperty(
                    CLIGroupActionCapability.getPropertyKey(), 
                    CLIGroupActionCapability.getPropertyNameOutputAppend() );
            bFlag = Boolean.valueOf(str).booleanValue();
        }

        return bFlag;
    }

    /*************************************************
     * These methods override ContributionConfigurationPanel
     *************************************************/

    public String getTabTitle()
    {
        return s_tabName;
    }

    public String getHelpContext()
    {
        return s_helpContextId;
    }

    /**
     * Called by the client code to set the model class used by the CP instance.
     * The model will always match the type of object returned by the
     * ActionClientCapability that this CP instance was registered with.
     * @param model this method should throw an InvalidModelObject exception if
     *        it does not recognize the model.
     * @throws InvalidModelObjectException
     */
    public void setModelObject(AutoBaseConfiguration model) throws InvalidModelObjectException
    {
        // Null and non-ActionConfiguration models are both logged and rejected; m_modelObject is
        // then left unchanged.
        if (model != null && model instanceof ActionConfiguration)
        {
            Log.outMinor(getClass().getName()
                    + "::setModelObject() - setting panel to use ActionConfiguration with id = "
                    + model.getDbid());
            m_modelObject = (ActionConfiguration) model;
        }
        else
        {
            Log.outMajor(getClass().getName()
                    + "::setModelObject() - invalid model class provided, class = "
                    + ((model == null) ? "null" : model.getClass().getName()));
            throw new InvalidModelObjectException(getClass().getName()
                    + " can not accept model objects of class = "
                    + ((model == null) ? "null" : model.getClass().getName()));
        }
    }

    /**
     * Ask the Panel to write any changes to the model object. If the panel
     * determines it can not cope with data that has been entered, it should
     * throw an InvalidModelObjectException with an appropriate message.
     * @throws InvalidConfigurationException,InvalidModelObjectException
     */
    public void writeToModelObject() throws InvalidModelObjectException, InvalidConfigurationException
    {
        // The model's id is read before the null check below, so a null model fails here rather
        // than being skipped.
        Log.outMajor("STPContributionConfigurationPanel::fillModelObject() - setting enable state to TRUE for ActionConfiguration with id = "+ m_modelObject.getDbid());
        if( m_modelObject != null )
        {
            // All three values are written even when capture is off, so a disabled filename and
            // append flag are still stored.
            m_modelObject.setProperty(
                    CLIGroupActionCapability.getPropertyKey(), 
                    CLIGroupActionCapability.getPropertyNameOutputFile(), 
                    m_txtName.getText() );

            m_modelObject.setProperty(
                    CLIGroupActionCapability.getPropertyKey(), 
                    CLIGroupActionCapability.getPropertyNameOutputCapture(), 
                    String.valueOf(m_cbCapture.isSelected()) );

            m_modelObject.setProperty(
                    CLIGroupActionCapability.getPropertyKey(), 
                    CLIGroupActionCapability.getPropertyNameOutputAppend(), 
                    String.valueOf(m_cbAppend.isSelected()) );
        }
    }
    
    /**
     * Return a collection of messages that indicate the validity of a configuration.
     * If the collection is empty or null, the configuration is valid.  If the
     * collection is not empty, then the caller should convert the items in the
     * collection to strings and display (or log) the resulting error messages.
     * 
     * @return Collection either the collection of messages, or null if the configuration is valid
     */
    public Collection<String> isConfigurationValid()
    {
        // Null, not an empty collection, means valid. A filename is required only when capture is
        // on; whitespace-only counts as empty.
        Collection<String> ret = null;

        if( m_cbCapture.isSelected() )
        {
            String fileName = m_txtName.getText();
            if( fileName == null || fileName.trim().length() <= 0 )
            {
                ret = new Vector<String>();
                ret.add( AuCfgMgrResource.getString("CLIOutputOptionsFilenameRequired") );
            }
        }

        return ret;
    }

    public void stateChanged(ChangeEvent e)
    {
        m_changeIf.stateChanged(e);
    }
    
    /**
     * Reloads from the model, discarding edits; setSelected may fire item events that compare
     * against the reloaded originals.
     */
    public void cancelChanges()
    {
        initializeControls();
    }


    /*************************************************
     * Inner Classes to handle events and callbacks
     *************************************************/

    private class CBListener implements ItemListener
    {
        public void itemStateChanged(ItemEvent e)
        {
            enableControls();
            Object src = e.getItemSelectable();
            // && binds tighter than ||: a change is reported only when the checkbox that fired now
            // differs from its original value. Enabling is refreshed on every event.
            if( src == m_cbCapture && m_bOrigCapture != m_cbCapture.isSelected() ||
                src == m_cbAppend && m_bOrigAppend != m_cbAppend.isSelected() )
            {
                // Call base class to propegate the changed condition up to the main window
                CLIOutputOptionsConfigurationPanel.this.stateChanged( new ChangeEvent(this) );
            }
        }
    }

    private class MyDocumentListener implements DocumentListener
    {
        public void changedUpdate(DocumentEvent e)
        {
            Document sourceDoc = e.getDocument();

            try
            {
                if(sourceDoc == m_txtName.getDocument() )
                {
                    boolean bChange = false;
                    // With no original filename, any edit counts as a change, even clearing the
                    // field.
                    if( m_origFileName == null )
                    {
                        bChange = true;
                    }
                    else
                    {
                        // Compares the whole current text against the original, so typing and then
                        // restoring the original text raises no change event.
                        String str = sourceDoc.getText(0, sourceDoc.getLength());
                        if( ! str.equals(m_origFileName) )
                        {
                            bChange = true;
                        }
                    }

                    if( bChange )
                    {
                        // Call base class to propegate the changed condition up to the main window
                        CLIOutputOptionsConfigurationPanel.this.stateChanged( new ChangeEvent(this) );
                    }
                }
            }
            catch(Exception ex)
            {
                Log.outMajor("MyDocumentListener::changeUpdate() - exception on Document.getText "+ex.getMessage());
            }
        }
        /**
         * Insertions and removals go through the same comparison as attribute changes.
         */
        public void insertUpdate(DocumentEvent e)
        {
            changedUpdate(e);
        }
        public void removeUpdate(DocumentEvent e)
        {
            changedUpdate(e);
        }
    }
}
