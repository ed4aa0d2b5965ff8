/*
 * A credentials tab for manager and operator usernames and passwords, gated by a leave-as-is box
 * and a password-protection box. The constructor stores the model object and the client
 * capability, then builds the layout and loads values through CLIAttrMgr. A checkbox listener,
 * enablePanel and disablePanel keep the nested enablement in step. setReadOnly and
 * isConfigurationValid consult sibling panels fetched from the capability by fixed index: 0 for
 * config settings, 3 for CLI, 4 for SSH. writeToModelObject copies the state back, and every text
 * edit reports a change through the state interface.
 */
package com.hp.nis.devmgr.client.capabilities;

import com.hp.nis.devmgr.client.DM_ClientComp;
import com.hp.nis.devmgr.common.CLIAttrMgr;
import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.AutoBaseConfiguration;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.galsatix.netmgmt.automation.client.AuCfgStateIF;
import com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel;
import com.galsatix.netmgmt.automation.util.InvalidConfigurationException;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;

/**
 * This class implements UI (en)capabilities for User Credential Configuration.
 *
 */

public class UserCredentialActionConfigPanel extends ContributionConfigurationPanel
	implements DocumentListener
{

    /**
     * Assigned only by setModelObject and only for an ActionConfiguration. Otherwise it stays
     * null, and the CLIAttrMgr calls receive null.
     */
    private ActionConfiguration m_modelObject = null;
    private AuCfgStateIF m_changeIf;
    /**
     * Looked up by fixed panel index in setReadOnly and isConfigurationValid. The casts there
     * assume each index holds the expected panel type.
     */
    private CommParaActionClientCapability m_clientCap = null;

    private JTextField m_mgrUnameTxtFld = new JTextField ();
    private JPasswordField m_mgrPwdTxtFld = new JPasswordField ();
    private JTextField m_oprUnameTxtFld = new JTextField ();
    private JPasswordField m_oprPwdTxtFld = new JPasswordField ();
    
    private JCheckBox         m_ebPwdProtectionChkBox  = new JCheckBox(DM_ClientComp.res.getString ("dev_rem_pwd_protection_label"));
    private JCheckBox         m_leaveChkBox = new JCheckBox (DM_ClientComp.res.getString ("dev_leaveas_is_label"));
    private static final String HELP_ID_STRING_USER_CREDENTIAL =
            "devmgr_commparaCapability_user_credentials";
	
	/**
	 * Constructor for UserCredentialActionConfigPanel.
	 *
	 * @param so                  model object
	 * @param isReadOnly          flag whether this is read only panel
	 * @param auChangeIf          interface to notify AU of state changes
	 * @throws InvalidModelObjectException
	 */


    public UserCredentialActionConfigPanel(AutoBaseConfiguration so,
                                boolean isReadOnly,
                                AuCfgStateIF auChangeIf,
                                CommParaActionClientCapability clientCap) throws InvalidModelObjectException
	{
       	super (so, isReadOnly, auChangeIf);
       	// Must run before init, because initializaCntrls reads m_modelObject.
       	setModelObject (so);
        m_changeIf = auChangeIf;
        m_clientCap = clientCap;
        init (isReadOnly);
		
	}



	/**
	 * This method is intended to let the <code>init ()</code> call know
	 * if this is a readonly panel or not. Use this to initialize state
	 * information.
	 */
	private void init (boolean isReadOnly)
	{
        JLabel mgrUnameLabel = new JLabel (DM_ClientComp.res.getString ("mgrusername_label"));
        JLabel mgrPwdLabel = new JLabel (DM_ClientComp.res.getString ("mgrpwd_label"));
        JLabel oprUnameLabel = new JLabel (DM_ClientComp.res.getString ("oprusername_label"));
        JLabel oprPwdLabel = new JLabel (DM_ClientComp.res.getString ("oprpwd_label"));
        
		JPanel pane1 = new JPanel ();
		// Labels and fields sit in two parallel five-row grids with identical row heights, so each
		// label lines up with its field. Row 1 is left empty as top spacing.
		pane1.setLayout(new FormLayout("left:pref",
                                        "50px,35px,35px,35px,35px"));
		CellConstraints c1 = new CellConstraints();
		pane1.add (mgrUnameLabel, c1.xy(1,2));
        pane1.add (mgrPwdLabel, c1.xy(1,3));
        pane1.add (oprUnameLabel, c1.xy(1,4));
        pane1.add (oprPwdLabel, c1.xy(1,5));
        
		JPanel pane2 = new JPanel ();
		pane2.setLayout(new FormLayout("170px",
                                        "50px,35px,35px,35px,35px"));
		CellConstraints c2 = new CellConstraints();
        pane2.add (m_mgrUnameTxtFld, c2.xy(1,2));
        pane2.add (m_mgrPwdTxtFld, c2.xy(1,3));
        pane2.add (m_oprUnameTxtFld, c2.xy(1,4));
        pane2.add (m_oprPwdTxtFld, c2.xy(1,5));

		
		
		JPanel basePanel = new JPanel ();
		basePanel.setLayout (new FormLayout ("left:pref, 10px, left:pref","min"));
		CellConstraints c = new CellConstraints ();
		basePanel.add (pane1, c.xy (1,1));
		basePanel.add (pane2, c.xy (3,1));
		

        JPanel defpane = new JPanel ();
        defpane.setLayout(new javax.swing.BoxLayout(defpane,
											javax.swing.BoxLayout.Y_AXIS));
		defpane.add(javax.swing.Box.createRigidArea(new Dimension(0, 50)));
		defpane.add(m_leaveChkBox);
		defpane.add(m_ebPwdProtectionChkBox);		
		
		JPanel mainPane = new JPanel ();
		mainPane.setLayout (new FormLayout ("left:pref","min, min"));
		CellConstraints cc = new CellConstraints ();
		mainPane.add (defpane, cc.xy (1,1));
		mainPane.add (basePanel, cc.xy (1,2));
		
        setLayout (new BorderLayout ());
		add (mainPane, BorderLayout.CENTER);
		
        CheckBoxActionListener cba = new CheckBoxActionListener ();
        m_leaveChkBox.addActionListener (cba);
        m_ebPwdProtectionChkBox.addActionListener (cba);
		
		// The action listeners are already attached, but setSelected does not fire an ActionEvent.
		// For that reason initializaCntrls sets enablement itself.
		initializaCntrls ();
		
		if (isReadOnly)
			disablePanel ();
			
		addConfigurationChangeListener (m_leaveChkBox);
        addConfigurationChangeListener (m_ebPwdProtectionChkBox);
        
        // The document listeners are attached after the initial load, so the setText calls in
        // initializaCntrls made during construction do not report a change.
        m_mgrUnameTxtFld.getDocument ().addDocumentListener (this);
		m_mgrPwdTxtFld.getDocument ().addDocumentListener (this);
		m_oprUnameTxtFld.getDocument ().addDocumentListener (this);
		m_oprPwdTxtFld.getDocument ().addDocumentListener (this);
		
	}
	
	private void initializaCntrls ()
	{
		// The leave flag takes precedence: when set, the protection box and all four fields are
		// disabled regardless of the stored protection flag.
		boolean leavePrev = CLIAttrMgr.leavePwdCred (m_modelObject);
		
        m_leaveChkBox.setSelected (leavePrev);
        
        m_ebPwdProtectionChkBox.setSelected (CLIAttrMgr.isPwdProtectionEb (m_modelObject));
		
		if (CLIAttrMgr.getMgrUsernameAttribute (m_modelObject) != null)
		{
			m_mgrUnameTxtFld.setText (CLIAttrMgr.getMgrUsernameAttribute (m_modelObject));
		}
		if (CLIAttrMgr.getMgrPwdAttribute (m_modelObject) != null)
		{
			m_mgrPwdTxtFld.setText ((CLIAttrMgr.getMgrPwdAttribute (m_modelObject)));
		}
		if (CLIAttrMgr.getOprUsernameAttribute (m_modelObject) != null)
		{
			m_oprUnameTxtFld.setText ((CLIAttrMgr.getOprUsernameAttribute (m_modelObject)));
		}
		if (CLIAttrMgr.getOprPwdAttribute (m_modelObject) != null)
		{
			m_oprPwdTxtFld.setText ((CLIAttrMgr.getOprPwdAttribute (m_modelObject)));
		}
		
		
        // Loaded credentials are cleared from the fields whenever leave is checked or protection
        // is unchecked. Saving afterwards then writes no credentials.
        if (m_leaveChkBox.isSelected ())
        {
            m_ebPwdProtectionChkBox.setEnabled (false);
			m_mgrUnameTxtFld.setEnabled (false);
			m_mgrPwdTxtFld.setEnabled (false);
			m_oprUnameTxtFld.setEnabled (false);
			m_oprPwdTxtFld.setEnabled (false);
			
			m_mgrUnameTxtFld.setText ("");
			m_mgrPwdTxtFld.setText ("");
			m_oprUnameTxtFld.setText ("");
			m_oprPwdTxtFld.setText ("");
		}
        else
        {
            m_ebPwdProtectionChkBox.setEnabled (true);
            
            if (m_ebPwdProtectionChkBox.isSelected ())
            {
                m_mgrUnameTxtFld.setEnabled (true);
				m_mgrPwdTxtFld.setEnabled (true);
				m_oprUnameTxtFld.setEnabled (true);
				m_oprPwdTxtFld.setEnabled (true);
            }
            else
            {
                m_mgrUnameTxtFld.setEnabled (false);
				m_mgrPwdTxtFld.setEnabled (false);
				m_oprUnameTxtFld.setEnabled (false);
				m_oprPwdTxtFld.setEnabled (false);
				
				m_mgrUnameTxtFld.setText ("");
				m_mgrPwdTxtFld.setText ("");
				m_oprUnameTxtFld.setText ("");
				m_oprPwdTxtFld.setText ("");
            }
        }
		//If CLI & SSH - password are not configured, skip this panel
		
		boolean cliConfigured = CLIAttrMgr.isCLIConfigured (m_modelObject);
		if (cliConfigured)
		{
			boolean telnetEb = CLIAttrMgr.isTelnetEb (m_modelObject);
			if (!telnetEb)
			{

				long authType = 1;
				if (CLIAttrMgr.getSSHAuthTypeAttribute (m_modelObject) != null)
					authType = Integer.valueOf (CLIAttrMgr.getSSHAuthTypeAttribute (m_modelObject)).intValue();
						
				if (authType != 2)	//Password authentication is not selected.
				{
					disablePanel ();
				}
				
			}
		}
		else
			disablePanel ();
	}
	
    /**
     * A read-only switch simply disables the controls. Otherwise enablement is re-derived from
     * sibling panels: CLI must be selected on panel 0, and then either telnet on panel 3 or SSH
     * password on panel 4 enables this tab.
     */
    public void setReadOnly (boolean isReadOnly)
	{
       	super.setReadOnly (isReadOnly);
		
		if (isReadOnly)
		{
           disablePanel ();
        }
		else
		{
			ConfigSettingActionConfigPanel configPanel =
							(ConfigSettingActionConfigPanel) m_clientCap.getPanel (0);
			if (configPanel.isCLISelected ())
			{
				CLISettingActionConfigPanel cliPanel =
									(CLISettingActionConfigPanel) m_clientCap.getPanel (3);
				if (cliPanel.isTelnetEb ())
				{
					enablePanel ();
				}
				else
				{
					SSHActionConfigPanel sshPanel =
									(SSHActionConfigPanel) m_clientCap.getPanel (4);
					if (sshPanel.isSSHPwdEb ())
					{
						enablePanel ();
					}
					else
						disablePanel ();
				}
			}
			else
			{
				disablePanel ();
			}
		}
       
	}



	// ****************** Listener Interfaces
    public void changedUpdate(DocumentEvent e) {
   
        // Each document event passes null to stateChanged, so every inserted or removed character
        // counts as a configuration change.
        m_changeIf.stateChanged(null);
    }

    public void insertUpdate(DocumentEvent e) {
  
        m_changeIf.stateChanged(null);
    }

    public void removeUpdate(DocumentEvent e) {
       
        m_changeIf.stateChanged(null);
    }
	
	/**
	 * Unlike initializaCntrls, this listener only toggles enablement and never clears text. Typed
	 * values survive disabling, but writeToModelObject skips them while the boxes exclude them.
	 */
	private class CheckBoxActionListener implements ActionListener
    {
        public void actionPerformed (ActionEvent event)
        {
			if (event.getSource () == m_ebPwdProtectionChkBox)
			{
				if (m_ebPwdProtectionChkBox.isSelected ())
				{
					m_mgrUnameTxtFld.setEnabled (true);
					m_mgrPwdTxtFld.setEnabled (true);
					m_oprUnameTxtFld.setEnabled (true);
					m_oprPwdTxtFld.setEnabled (true);
				}
				else
				{
					m_mgrUnameTxtFld.setEnabled (false);
					m_mgrPwdTxtFld.setEnabled (false);
					m_oprUnameTxtFld.setEnabled (false);
					m_oprPwdTxtFld.setEnabled (false);
				}
			}
			else if (event.getSource () == m_leaveChkBox)
			{
				if (m_leaveChkBox.isSelected ())
                {
					m_ebPwdProtectionChkBox.setEnabled (false);
					m_mgrUnameTxtFld.setEnabled (false);
					m_mgrPwdTxtFld.setEnabled (false);
					m_oprUnameTxtFld.setEnabled (false);
					m_oprPwdTxtFld.setEnabled (false);
				}
				else
				{
					m_ebPwdProtectionChkBox.setEnabled (true);
					if (m_ebPwdProtectionChkBox.isSelected ())
					{
						m_mgrUnameTxtFld.setEnabled (true);
						m_mgrPwdTxtFld.setEnabled (true);
						m_oprUnameTxtFld.setEnabled (true);
						m_oprPwdTxtFld.setEnabled (true);
					}
				}
			}
		}
	}
    
		
	/**
	 * Disable the panel.
	 * 
	 */
	 public void disablePanel ()
	 {
		// Applies even when not read-only and leaves the field text untouched.
		m_leaveChkBox.setEnabled (false);
        m_ebPwdProtectionChkBox.setEnabled (false);
		m_mgrUnameTxtFld.setEnabled (false);
		m_mgrPwdTxtFld.setEnabled (false);
		m_oprUnameTxtFld.setEnabled (false);
		m_oprPwdTxtFld.setEnabled (false);
		
	 }
	 
	/**
	 * Enable the panel ( components inside it).
	 *
	 */
	 public void enablePanel ()
	 {
		 // Does nothing in read-only mode. Otherwise it follows the same nesting as
		 // initializaCntrls: the leave box is always enabled, the protection box only when leave
		 // is unchecked, and the fields only when protection is also checked.
		 if (!getIsReadOnly())
		 {
            m_leaveChkBox.setEnabled (true);
            if (!m_leaveChkBox.isSelected())
            {
                m_ebPwdProtectionChkBox.setEnabled (true);
                
                if (m_ebPwdProtectionChkBox.isSelected ())
                {
                    m_mgrUnameTxtFld.setEnabled (true);
                    m_mgrPwdTxtFld.setEnabled (true);
                    m_oprUnameTxtFld.setEnabled (true);
                    m_oprPwdTxtFld.setEnabled (true);
                }
                
            }
		 }
	 }
	 
    public void tableChanged(TableModelEvent event) {
         // Forwards table changes as a state change, in the same way as the document events.
         m_changeIf.stateChanged (null);
    }
	
	public String getTabTitle ()
	{
		return "User Credentials";
	}
	
	public void setModelObject (AutoBaseConfiguration so)  throws 
		InvalidModelObjectException
	{
       	// Any other object type leaves the current m_modelObject unchanged.
       	if (so instanceof ActionConfiguration)
        {
            m_modelObject = (ActionConfiguration) so;
        }
	}
	
	public void writeToModelObject ()
					throws InvalidModelObjectException, InvalidConfigurationException
	{
		
		// The leave flag is always written. The protection flag is written only when leave is
		// unchecked, and the four credentials only when protection is also checked. Usernames are
		// trimmed; passwords are stored as typed.
		CLIAttrMgr.setLeavePwdCredAttribute (m_modelObject,
										m_leaveChkBox.isSelected ());
		
		if (!m_leaveChkBox.isSelected ())
        {
            CLIAttrMgr.setPwdProtectionEbAttribute (m_modelObject, 
												m_ebPwdProtectionChkBox.isSelected ());
            if (m_ebPwdProtectionChkBox.isSelected ())
            {
                String mgrUsername = m_mgrUnameTxtFld.getText ().trim ();
                String mgrPwd = new String (m_mgrPwdTxtFld.getPassword ());
                String oprUsername = m_oprUnameTxtFld.getText ().trim ();
                String oprPwd = new String (m_oprPwdTxtFld.getPassword ());
                
                CLIAttrMgr.setMgrUsernameAttribute (m_modelObject, mgrUsername);
                CLIAttrMgr.setMgrPwdAttribute (m_modelObject, mgrPwd);
                CLIAttrMgr.setOprUsernameAttribute (m_modelObject, oprUsername);
                CLIAttrMgr.setOprPwdAttribute (m_modelObject, oprPwd);
            }
        }
	}
	
	/**
	 * Returns null when there is nothing to report. Checks run only when CLI is selected on panel
	 * 0 and either telnet is enabled or SSH with password is enabled. SSH is tested through
	 * isSSHEb here, not the telnet-else-SSH order used in setReadOnly.
	 */
	public Collection<String> isConfigurationValid ()
	{
		ConfigSettingActionConfigPanel configPanel =
							(ConfigSettingActionConfigPanel) m_clientCap.getPanel (0);
		if (configPanel.isCLISelected ())
		{
			boolean check = false;
			CLISettingActionConfigPanel cliPanel =
						(CLISettingActionConfigPanel) m_clientCap.getPanel (3);
			if (cliPanel.isTelnetEb ())
			{
				check = true;
			}
			if (cliPanel.isSSHEb ())
			{
				SSHActionConfigPanel sshPanel =
								(SSHActionConfigPanel) m_clientCap.getPanel (4);
				if (sshPanel.isSSHPwdEb ())
				{
					check = true;
				}
			}
			
			if (check)
			{            
				if (m_leaveChkBox.isSelected ())
					return null;
                if (m_ebPwdProtectionChkBox.isSelected ())
                {
                    String mgrUname = m_mgrUnameTxtFld.getText ().trim ();
                    String mgrPwd = new String (m_mgrPwdTxtFld.getPassword ());
									
					String oprUname = m_oprUnameTxtFld.getText ().trim ();
					String oprPwd = new String (m_oprPwdTxtFld.getPassword ());
					
					
					Vector<String> retVec = new Vector<String> ();
                    // user enabled password protection
                    // pwd should not be empty or space
					
					if (mgrUname.length () != 0)
					{
                        // Manager Username is non-empty
                        // Check password
                        if (mgrPwd.length () == 0)
                        {
							// At most one warning is returned, and the manager check runs first. A
							// manager name with an empty password yields only the manager warning,
							// even if the operator password is also missing. A password with an
							// empty username passes.
							retVec.add (DM_ClientComp.res.getString ("mgr_pwd_warning"));
							return retVec;
						}
					}
				
					if (oprUname.length () != 0)
					{
                        // Operator Username is non-empty
                        // Check password
                        if (oprPwd.length () == 0)
                        {
                            retVec.add (DM_ClientComp.res.getString ("opr_pwd_warning"));
							return retVec;
						}
					}
                }
			}
		}
		return null;
	}


	public String getHelpContext ()
	{
        return HELP_ID_STRING_USER_CREDENTIAL;
	}
	
	public void cancelChanges ()
	{
		// Reloads controls from the model object. The document listeners are attached by now, so
		// these setText calls do report state changes.
		initializaCntrls ();
	}
	
	
}
