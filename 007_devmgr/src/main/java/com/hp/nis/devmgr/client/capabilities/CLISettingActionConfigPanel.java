package com.hp.nis.devmgr.client.capabilities;

import com.hp.nis.devmgr.client.DM_ClientComp;
import com.hp.nis.devmgr.common.CLIAttrMgr;
import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.AutoBaseConfiguration;
import com.galsatix.netmgmt.automation.client.AuCfgStateIF;
import com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel;
import com.galsatix.netmgmt.automation.util.InvalidConfigurationException;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Collection;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.TableModelEvent;

/**
 * Wizard tab for the CLI mode step, with telnet (m_Box1) and SSH (m_Box2) check boxes. It drives
 * the SSH and user credential steps through the shared capability.
 */
public class CLISettingActionConfigPanel extends ContributionConfigurationPanel {

    /*
     * The members
     */
    private ActionConfiguration m_modelObject = null;

    private AuCfgStateIF m_changeIf;

    /**
     * Owning capability, used to reach sibling panels by step index.
     */
    private CommParaActionClientCapability m_clientCap = null;

    private JCheckBox m_Box1 = new JCheckBox(DM_ClientComp.res.getString("telnet_label"));

    private JCheckBox m_Box2 = new JCheckBox(DM_ClientComp.res.getString("ssh_label"));
 
    private static final String HELP_ID_STRING_CONFIG_CLI_MODE = "devmgr_commparaCapability_cli_mode";
    
    

    
    /**
     * Constructor - called by the PluginMarkerWizard when the capability's wizard UI is being generated using the
     * definitions provided by the plugin.
     * 
     * @param so -
     *            the Instance of the configuration model to bind this GUI component to. This value can be NULL.
     * @param isReadOnly -
     *            (In most cases the GUI component will be passed true.) If the parameter value is true then it is
     *            assumed that this GUI should use binding logic for go display data without allowing modifications.
     *            If the value is false then the GUI can allow the user to modify the data on the
     *            <code>ModelObject</code>.
     * @throws InvalidModelObjectException -
     *             this happens if the wizard passes the GUI elements a Configuration that does not match the
     *             <code>ModelObject</code> class instance that the GUI components expects.
     */
    public CLISettingActionConfigPanel(AutoBaseConfiguration so, boolean isReadOnly, AuCfgStateIF auChangeIf,
            CommParaActionClientCapability clientCap)
            throws InvalidModelObjectException {
        super(so, isReadOnly, auChangeIf);
        setModelObject(so);
        m_changeIf = auChangeIf;
        // m_clientCap must be set before init because setReadOnly and validation read sibling
        // panels through it.
        m_clientCap = clientCap;
        init(isReadOnly);
    }

    private void init(boolean isReadOnly) {
        setLayout(new BorderLayout());
        setBorder(javax.swing.BorderFactory.createEmptyBorder());

        JLabel lab = new JLabel(DM_ClientComp.res.getString("dev_cli_mode_label"));
        JPanel defpane = new JPanel();
        defpane.setLayout(new BoxLayout(defpane, BoxLayout.Y_AXIS));

        defpane.add(Box.createRigidArea(new Dimension(0, 50)));
        defpane.add(lab);
        JPanel pane = new JPanel();
        pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));

        pane.add(Box.createRigidArea(new Dimension(0, 50)));

        pane.add(m_Box1);
        pane.add(Box.createRigidArea(new Dimension(0, 10)));
        pane.add(m_Box2);

        add(defpane, BorderLayout.NORTH);
        add(pane, BorderLayout.CENTER);

        // Controls are filled before the read-only and license checks so those checks get the last
        // word on enabled state.
        initializaCntrls();
        if(isReadOnly)
            disablePanel();
        boolean bValidLicense = DM_ClientComp.getComplianceState();
        // Without a compliant license SSH stays disabled, even when the panel was enabled above.
        if (!bValidLicense) {
        	m_Box2.setEnabled(false);
        }

        
        
        // Listeners are added after initialization, so the default selections set here are not
        // reported as edits.
        addConfigurationChangeListener(m_Box1);
        addConfigurationChangeListener(m_Box2);

    }

    private void initializaCntrls() {
        m_Box1.setSelected(CLIAttrMgr.isTelnetEb(m_modelObject));
        m_Box2.setSelected(CLIAttrMgr.isSSHEb(m_modelObject));
        
        // When the model has no CLI configuration, both boxes are disabled.
        boolean cliConfigured=CLIAttrMgr.isCLIConfigured(m_modelObject);
        if(!cliConfigured)
            disablePanel();
       // When neither mode is stored, both default to selected, so the validation never sees an
       // empty choice on a fresh action.
       if(!m_Box1.isSelected()&&!m_Box2.isSelected()) {
           m_Box1.setSelected(true);
           m_Box2.setSelected(true);
       }
        
    }

    public void setReadOnly(boolean isReadOnly) {
        super.setReadOnly(isReadOnly);

        if (isReadOnly){
            disablePanel();
        }
        else {
            // Panel 0 must be a ConfigSettingActionConfigPanel; whether CLI is selected there
            // decides if this panel may be edited.
            ConfigSettingActionConfigPanel configPanel = (ConfigSettingActionConfigPanel)m_clientCap.getPanel(0);
            if(configPanel.isCLISelected()) {
            	enablePanel();
            } else {
               disablePanel();
            }
        }
    }

    public void disablePanel() {
        m_Box1.setEnabled(false);
        m_Box2.setEnabled(false);
    }

    public void enablePanel() {
        // A read-only panel is never enabled, and SSH is enabled only with a valid license.
        if(!getIsReadOnly()) {
            m_Box1.setEnabled(true);  
            
            boolean bValidLicense = DM_ClientComp.getComplianceState();
            if (bValidLicense) {
            	//enable ssh only if the license is valid
            	m_Box2.setEnabled(true);
            }
        }
    }
    
    
    /**
     * Not tied to any table here; it only forwards a state change.
     */
    public void tableChanged(TableModelEvent arg0) {
        m_changeIf.stateChanged(null);
    }

    /* (non-Javadoc)
     * @see com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel#getTabTitle()
     */
    public String getTabTitle() {
        return "CLI Mode";
    }

    /**
     * The <code>ContributionConfigurationPanel</code> UI component must support the ability to bind its members to
     * the <code>ModelObject</code> instance. This provides the common binding information. This instance would
     * initially be passed to its <code>readFromModelObject</code> method. If the UI should allow for editing the
     * data then the developer typically saves a reference to the <code>ModelObject</code> instance so that it can
     * write to the modal member elements when its <code>writeToModelObject</code> method is called.
     *
     * @param so -
     *            the reference to the current <code>ModelObject</code> instance.
     * @exception InvalidModelObjectException -
     *                this is raised if the <code>ModelObject</code> instance is not the type that this
     *                <code>ModelObject</code> is looking for.
     */
    public void setModelObject(AutoBaseConfiguration so) throws InvalidModelObjectException {
        // Any other type is ignored and the previous model is kept.
        if (so instanceof ActionConfiguration)
            m_modelObject = (ActionConfiguration) so;
    }

    /**
     * This method is called by the wizard when it is ready for the GUI method to bind the values from the modal
     * member elements into the <code>ModelObject</code> instance. The <code>ModelObject</code> instance that was
     * provided to the GUI element in its constructor or generated by the <code>Action Contribution</code> in the
     * <code>convertFrom</code> method should be updated. The modal objects instance data should be complete enough
     * that the updated <code>ModelObject</code> can be given to the <code>Action Contribution</code> so that it
     * can generate the <code>Action Request</code> to be executed in the conversion method.
     *
     * @exception InvalidModelObjectException -
     *                this is raised if the <code>ModelObject</code> instance is not the type that this
     *                <code>ModelObject</code> is looking for.
     * @exception InvalidConfigurationException -
     *                this is raised if the GUI method detects an error in the Configuration data along its bindings
     *                into the <code>ModelObject</code>.
     */
    public void writeToModelObject() throws InvalidModelObjectException, InvalidConfigurationException {
        CLIAttrMgr.setTelnetEBAttribute(m_modelObject,m_Box1.isSelected());
        CLIAttrMgr.setSShEBAttribute(m_modelObject,m_Box2.isSelected());
        
    }

    
    public Collection<String> isConfigurationValid() {
        // Validation also updates the later wizard steps. It only acts when CLI is selected on the
        // first panel.
        ConfigSettingActionConfigPanel configPanel = (ConfigSettingActionConfigPanel) m_clientCap.getPanel(0);
        if (configPanel.isCLISelected()) {
            // At least one CLI mode must be chosen; otherwise a single warning message is
            // returned.
            if (!m_Box1.isSelected() && !m_Box2.isSelected()) {
                Vector<String> retVec = new Vector<String>();
                
                retVec.add(DM_ClientComp.res.getString("select_cli_setting_warning"));
                return retVec;
            }
            // Telnet always needs user credentials. With SSH only, the credential step depends on
            // whether the SSH panel uses password authentication.
            if(m_Box1.isSelected()) {
                m_clientCap.enablePanel(CommParaActionClientCapability.USER_CREDENTIAL_STEP);
            }
            else {
                SSHActionConfigPanel panel= (SSHActionConfigPanel)m_clientCap.getPanel(CommParaActionClientCapability.SSH_STEP);
                if(panel.isSSHPwdEb())
                    m_clientCap.enablePanel(CommParaActionClientCapability.USER_CREDENTIAL_STEP);
                else
                    m_clientCap.disablePanel(CommParaActionClientCapability.USER_CREDENTIAL_STEP);
            }
            if(m_Box2.isSelected()) {
                m_clientCap.enablePanel(CommParaActionClientCapability.SSH_STEP);
            }
            else {
                m_clientCap.disablePanel(CommParaActionClientCapability.SSH_STEP);
            }
        }
        

        // Null means the configuration is valid.
        return null;
    }

    public String getHelpContext() {
        return HELP_ID_STRING_CONFIG_CLI_MODE;
    }

    /**
     * When the user hits cancel on the wizard, this method is called to give the panels a chance to reset their
     * state to what it was before the starting of the wizard.
     * <p>
     */
    public void cancelChanges() {
        // Re-reads the model and reapplies the default of both boxes selected when neither is
        // stored.
        initializaCntrls();

    }

    public boolean isTelnetEb() {
    	return m_Box1.isSelected();
    }
    public boolean isSSHEb() {
    	return m_Box2.isSelected();
    }

}
