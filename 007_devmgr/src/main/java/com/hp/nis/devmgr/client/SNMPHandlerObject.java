package com.hp.nis.devmgr.client;

import com.hp.clay.StorableList;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.agentmgr.client.AgentMgrDialogIF;
import com.hp.nis.agentmgr.client.AgentMgrTabBasePanel;
import com.hp.nis.devmgr.common.DevMgrUtils;
import com.hp.nis.devmgr.common.USMUser;
import com.hp.nis.devmgr.server.DM_Interface;
import com.hp.nis.model.Agent;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.usermgr.UserLookupClass;
import com.hp.nis.util.TextEncoder;
import com.hp.phluid.Resource;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Configuration tab for the agent's default SNMP settings: discovery versions, timeout, retries,
 * community names and the USM user. On commit, the values are saved and pushed to each
 * interconnect device of the agent that uses the defaults.
 */
public class SNMPHandlerObject extends AgentMgrTabBasePanel {

    private static final String DEVICE_ACCESS_SNMP = "SNMP";
    private static final String DEVICE_ACCESS_SNMP_RETRIES = "Retries";
    private static final String DEVICE_ACCESS_SNMP_RETRIES_MAX_NAME = "Max";
    private static final int DEVICE_ACCESS_SNMP_RETRIES_MAX_VALUE = 5;
    private static final String DEVICE_ACCESS_SNMP_RETRIES_MIN_NAME = "Min";
    private static final int DEVICE_ACCESS_SNMP_RETRIES_MIN_VALUE = 1;
    private static final String DEVICE_ACCESS_SNMP_RETRIES_VAL_NAME = "Value";
    private static final int DEVICE_ACCESS_SNMP_RETRIES_VAL_VALUE = 3;
    
    private static final String DEVICE_ACCESS_SNMP_VERSION = "Version";
    private static final String DEVICE_ACCESS_SNMP_VERSION_PRM_NAME = "PrimaryVersion";
    private static final String DEVICE_ACCESS_SNMP_VERSION_SEC_NAME = "SecondaryVersion";
    
    private static final String DEVICE_ACCESS_SNMP_USMUSER = "USMUser";
    private static final String DEVICE_ACCESS_SNMP_USMUSER_PRV_PASS_NAME = "PrivacyPassword";
    private static final String DEVICE_ACCESS_SNMP_USMUSER_USR_NAME = "UserName";
    private static final String DEVICE_ACCESS_SNMP_USMUSER_AUTH_PRT_NAME = "AuthenticationProtocol";
    private static final String DEVICE_ACCESS_SNMP_USMUSER_PRV_PRT_NAME = "PrivacyProtocol";
    private static final String DEVICE_ACCESS_SNMP_USMUSER_AUTH_PASS_NAME = "AuthenticationPassword";
    
    private static final String DEVICE_ACCESS_SNMP_TIMEOUT = "Timeout";
    private static final String DEVICE_ACCESS_SNMP_TIMEOUT_MAX_NAME = "Max";
    private static final int DEVICE_ACCESS_SNMP_TIMEOUT_MAX_VALUE = 60000;
    private static final String DEVICE_ACCESS_SNMP_TIMEOUT_MIN_NAME = "Min";
    private static final int DEVICE_ACCESS_SNMP_TIMEOUT_MIN_VALUE = 1000;
    private static final String DEVICE_ACCESS_SNMP_TIMEOUT_VAL_NAME = "Value";
    private static final int DEVICE_ACCESS_SNMP_TIMEOUT_VAL_VALUE = 5000;
    
    private static final String DEVICE_ACCESS_SNMP_CMNTYNAMES = "CommunityNames";
    private static final String DEVICE_ACCESS_SNMP_CMNTYNAMES_READ_NAME = "Read";
    private static final String DEVICE_ACCESS_SNMP_CMNTYNAMES_WRITE_NAME = "Write";
    
    private static final String DEVICE_ACCESS_SNMP_HELP_ID = "tools_snmp";
    /**
     * Static, so every instance shares it and the last constructed instance wins. The static
     * getters read it, so they need a constructed instance and must not run after shutdown().
     */
    private static PropertyDB m_propDb;

    private AgentDeviceAccessConfigPanel.ResponseHandler responseHandler;
    private Agent agent;
    protected DM_Interface m_compMgr;
    
    public static final Resource res = new Resource("com.hp.nis.devmgr.client.resource.devicemanager");
    /**
     * Static and reassigned by every constructor. ConfigPanel checks it to decide whether any
     * control stays editable.
     */
    public static long s_AgentSNMPConfigPermision = 0;

    private ConfigPanel m_configPanel;

    public SNMPHandlerObject(AgentMgrDialogIF amd, String contributorID,
                             Agent agent, PropertyDB config, 
                             AgentDeviceAccessConfigPanel.ResponseHandler respHandler,
                                ComponentMgr mgr) {
        
        super(amd, contributorID, agent, config);

        m_propDb = m_configData.getSubkeyDB(DEVICE_ACCESS_SNMP);
        m_compMgr = (DM_Interface) mgr.getServerInterface("DeviceManager");
        responseHandler = respHandler;
        
        this.agent = agent;
        
        // Both m_propDb and this permission must be set before the panel is built. ConfigPanel
        // reads the static getters and checks the permission in its constructor.
        s_AgentSNMPConfigPermision = UserLookupClass.getPermission(res.getString("PERMISSION_TO_AGENT_DEV_ACCESS"));
        
        // build the configuration panel
        getBaseViewPanelTabs();    
    }
    
    /**
     * Always passes; the real checks run in validateChanges().
     */
    public String validateData() {
        return null;
    }

    /**
     * Saves and pushes the settings only once the panel has been built. Call validateChanges()
     * first, because no check is made here.
     */
    public void commitChanges() {
      
        if (m_configPanel != null) {
        	m_configPanel.recordStateChanged();
        }
    }
    
    /**
     *  Validates the tab and returns an error, if any.
     *
     *  @return <code>String</code> - the validation error if any
     */
    public String validateChanges() {
        if ( m_configPanel != null) {
            return m_configPanel.validateStateChanged();
        }
        return null;
    }
    
    public void setEnabledFields(boolean enable)  {
    }

    public String getParentName() {
        return DM_ClientComp.res.getString("snmp_parent_name");
    }
    
    /**
     * After this, every static getter fails on the null m_propDb.
     */
    public void shutdown() {
        m_propDb = null;
    }
    
    public String getName() {
        return DM_ClientComp.res.getString("snmp_handler_name");
    }
    
    /**
     * For example, "Parent: Name" from the two resource strings.
     */
    public String getTitle() {
        return getParentName() + ": " + getName();
    }
    
    public String getHelpContext() {
        return DEVICE_ACCESS_SNMP_HELP_ID;
    }
    
    public String getHelpID() {
        return DEVICE_ACCESS_SNMP_HELP_ID;
    }
    
    /**
     * For example, a stored 5000 gives 5 and 1500 gives 1, because integer division drops the
     * remainder.
     */
    public static int getTimeout() {
    	//Convert millisec into sec
        return m_propDb.getInteger(DEVICE_ACCESS_SNMP_TIMEOUT, DEVICE_ACCESS_SNMP_TIMEOUT_VAL_NAME, DEVICE_ACCESS_SNMP_TIMEOUT_VAL_VALUE) / 1000;
    }
    
    public static int getRetries()  {
        return m_propDb.getInteger(DEVICE_ACCESS_SNMP_RETRIES, DEVICE_ACCESS_SNMP_RETRIES_VAL_NAME, DEVICE_ACCESS_SNMP_RETRIES_VAL_VALUE);
    }
    
    /**
     * Stored encrypted. An empty value is returned as it is, without decrypting.
     */
    public static String getReadCommunityName() {
    String temp = m_propDb.getString(DEVICE_ACCESS_SNMP_CMNTYNAMES, DEVICE_ACCESS_SNMP_CMNTYNAMES_READ_NAME, new String(""));
	if ( ((temp == null) && (temp.equals("")) ) 
		|| (temp==null) || (temp.equals(""))) {
		return temp;
	}
    return TextEncoder.decryptString(temp);
    }

    /**
     * Stored encrypted. Empty gives "" without decrypting.
     */
    public static String getWriteCommunityName() {
        String temp = m_propDb.getString(DEVICE_ACCESS_SNMP_CMNTYNAMES, DEVICE_ACCESS_SNMP_CMNTYNAMES_WRITE_NAME, new String(""));
    	if( ((temp == null) && (temp.equals("")) ) 
    		|| (temp==null) || (temp.equals(""))) {
    		return "";
    	}
        return TextEncoder.decryptString(temp);
       
    }
    
    /**
     * The user name is stored in plain text, unlike the passwords.
     */
    public static String getSNMPUSMUserName() {
    	return m_propDb.getString(DEVICE_ACCESS_SNMP_USMUSER, DEVICE_ACCESS_SNMP_USMUSER_USR_NAME, new String(""));
    }
    
    /**
     * Defaults to 0 when unset. The panel treats 1 as the value that turns off the auth password
     * and the privacy controls.
     */
    public static int getSNMPAuthProtocol() {
    	return m_propDb.getInteger(DEVICE_ACCESS_SNMP_USMUSER, DEVICE_ACCESS_SNMP_USMUSER_AUTH_PRT_NAME, 0);
    }
    
    /**
     * Stored encrypted. Empty gives "" without decrypting.
     */
    public static String getSNMPAuthPwd() {
        String temp = m_propDb.getString(DEVICE_ACCESS_SNMP_USMUSER, DEVICE_ACCESS_SNMP_USMUSER_AUTH_PASS_NAME, new String(""));
    	if( ((temp == null) && (temp.equals("")) ) 
    		|| (temp==null) || (temp.equals(""))) {
    		return "";
    	}
        return TextEncoder.decryptString(temp);
    }
    
    /**
     * Defaults to 0. In the panel, 0 turns off the privacy password.
     */
    public static int getSNMPPrivProtocol() {
    	return m_propDb.getInteger(DEVICE_ACCESS_SNMP_USMUSER, DEVICE_ACCESS_SNMP_USMUSER_PRV_PRT_NAME, 0);
    }
    
    /**
     * Stored encrypted. Empty gives "" without decrypting.
     */
    public static String getSNMPPrivPwd() {
    	String temp = m_propDb.getString(DEVICE_ACCESS_SNMP_USMUSER, DEVICE_ACCESS_SNMP_USMUSER_PRV_PASS_NAME, new String(""));
    	if( ((temp == null) && (temp.equals("")) ) 
    		|| (temp==null) || (temp.equals(""))) {
    		return "";
    	}
        return TextEncoder.decryptString(temp);
    }
    
    /**
     * Defaults to 2. The panel shows any other value as SNMPv3.
     */
    public static int getSNMPPrimaryDiscoVersion() {
    	return m_propDb.getInteger(DEVICE_ACCESS_SNMP_VERSION, DEVICE_ACCESS_SNMP_VERSION_PRM_NAME, 2);
    }
    
    /**
     * Defaults to 3. The panel shows values other than 2 and 3 as "None", and saving "None" writes
     * 0.
     */
    public static int getSNMPSecondaryDiscoVersion() {
    	return m_propDb.getInteger(DEVICE_ACCESS_SNMP_VERSION, DEVICE_ACCESS_SNMP_VERSION_SEC_NAME, 3);
    }
   
    /**
     * Called from the constructor, so ConfigPanel is built during construction.
     */
    protected void getBaseViewPanelTabs()  {
        
        m_configPanel = new ConfigPanel();
        
        JScrollPane scrollPane = new JScrollPane(m_configPanel);
        
        setLayout(new BorderLayout());
        add(scrollPane, BorderLayout.CENTER);
    }
    
    /**
     * Edits the SNMP subkey of the config data. Every edit calls responseHandler.fireChanges();
     * nothing is stored until recordStateChanged().
     */
    public class ConfigPanel extends JPanel implements ChangeListener, DocumentListener {
        
        private PropertyDB m_remoteDb;
        private SpinnerNumberModel m_timeoutModel;
        private SpinnerNumberModel m_retriesModel;
        private JPasswordField m_readCommunityNameField;
        private JPasswordField m_writeCommunityNameField;
        private JTextField m_usmUserNameField;
        private JComboBox m_privProtoBox;
        private JComboBox m_authProtoBox;
        private JPasswordField m_privPwdField;
        private JPasswordField m_authPwdField;
        
        private JRadioButton m_secV2RadBtn;
        private JRadioButton m_secV3RadBtn;
        private JRadioButton m_secNoneRadBtn;
        private JRadioButton m_primV2RadBtn;
        private JRadioButton m_primV3RadBtn;
        private static final String PRIM_V2_CMD = "PrimaryDiscoVer2";
        private static final String PRIM_V3_CMD = "PrimaryDiscoVer3";
        private static final String SEC_V2_CMD = "SecondaryDiscoVer2";
        private static final String SEC_V3_CMD = "SecondaryDiscoVer3";
        private static final String SEC_NONE_CMD = "SecondaryDiscoVerNone";
        private static final String AUTH_PROTOCOL_CMD = "AuthenticationProtocol";
        private static final String PRIV_PROTOCOL_CMD = "PrivacyProtocol";
        
        /**
         * This is a column count for field width. It does not cap how many characters can be
         * typed.
         */
        protected static final int TEXT_FIELD_LIMIT = 15;
        
        public ConfigPanel() {
        	
        	m_remoteDb = m_configData.getSubkeyDB(DEVICE_ACCESS_SNMP);
        	
            JLabel timeoutTitle1 = new JLabel(DM_ClientComp.res.getString("snmp_timeout_title1"));
            JLabel timeoutTitle2 = new JLabel(DM_ClientComp.res.getString("snmp_timeout_title2"));
           
            // Limits are stored in milliseconds and shown in seconds. The defaults 1000 and 60000
            // give a range of 1 to 60.
            int min = m_remoteDb.getInteger(DEVICE_ACCESS_SNMP_TIMEOUT, DEVICE_ACCESS_SNMP_TIMEOUT_MIN_NAME, DEVICE_ACCESS_SNMP_TIMEOUT_MIN_VALUE) / 1000;
            int max = m_remoteDb.getInteger(DEVICE_ACCESS_SNMP_TIMEOUT, DEVICE_ACCESS_SNMP_TIMEOUT_MAX_NAME, DEVICE_ACCESS_SNMP_TIMEOUT_MAX_VALUE) / 1000;
            int initValue = SNMPHandlerObject.getTimeout();
            // SpinnerNumberModel throws IllegalArgumentException if the stored value, after
            // dividing by 1000, falls outside min..max.
            m_timeoutModel = new SpinnerNumberModel(initValue, min, max ,1);
            JSpinner timeOutSpnr = new JSpinner(m_timeoutModel);
            // Added after the model is set up, so the initial value does not mark the tab as
            // changed.
            timeOutSpnr.addChangeListener(this);

            JLabel retriesTitle1 = new JLabel(DM_ClientComp.res.getString("snmp_retries_title1"));
            min = m_remoteDb.getInteger(DEVICE_ACCESS_SNMP_RETRIES, DEVICE_ACCESS_SNMP_RETRIES_MIN_NAME, DEVICE_ACCESS_SNMP_RETRIES_MIN_VALUE);
            max = m_remoteDb.getInteger(DEVICE_ACCESS_SNMP_RETRIES, DEVICE_ACCESS_SNMP_RETRIES_MAX_NAME, DEVICE_ACCESS_SNMP_RETRIES_MAX_VALUE);
            initValue = SNMPHandlerObject.getRetries();
            m_retriesModel = new SpinnerNumberModel(initValue, min, max, 1);
            JSpinner retrySpnr = new JSpinner(m_retriesModel);
            retrySpnr.addChangeListener(this);
            
            // Add the time Out Panel
            JPanel timeoutPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            // The fixed label width lines up the timeout and retry spinners.
            timeoutTitle1.setMaximumSize(new Dimension(80,21));
            timeoutTitle1.setMinimumSize(new Dimension(80,21));
            timeoutTitle1.setPreferredSize(new Dimension(80,21));
            timeoutPanel.add(timeoutTitle1);
            timeoutPanel.add(timeOutSpnr);
            timeoutPanel.add(timeoutTitle2);
            
            // Add the retry Panel
            JPanel retryPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            retriesTitle1.setMaximumSize(new Dimension(80,21));
            retriesTitle1.setMinimumSize(new Dimension(80,21));
            retriesTitle1.setPreferredSize(new Dimension(80,21));

            retryPanel.add(retriesTitle1);
            retryPanel.add(retrySpnr);
            
            //Let us use the SNMP community names
            JLabel readCommLabel = new JLabel(DM_ClientComp.res.getString("snmp_readComm_label"));
            JLabel writeCommLabel = new JLabel(DM_ClientComp.res.getString("snmp_writeComm_label"));
            
            // The initial text is set before the listener is added, so loading the field does not
            // fire a change.
            m_readCommunityNameField = new JPasswordField(getReadCommunityName(), TEXT_FIELD_LIMIT);
            m_readCommunityNameField.getDocument().addDocumentListener(this);
            
            m_writeCommunityNameField = new JPasswordField(getWriteCommunityName(), TEXT_FIELD_LIMIT);
            m_writeCommunityNameField.getDocument().addDocumentListener(this);
        
            JPanel fldPanel = new JPanel();
            // Columns are label, 5px gap, field.
            fldPanel.setLayout(new FormLayout("left:pref,5px, left:pref", "35px, 35px, 5px"));

            CellConstraints cc = new CellConstraints();

            fldPanel.add(readCommLabel, cc.xy(1, 1));
            fldPanel.add(m_readCommunityNameField, cc.xy(3, 1));

            fldPanel.add(writeCommLabel, cc.xy(1, 2));
            fldPanel.add(m_writeCommunityNameField, cc.xy(3, 2));
            
            JPanel v2Panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            v2Panel.add(fldPanel);
            
            JLabel usmUsernameLabel = new JLabel(DM_ClientComp.res.getString("snmp_username_label"));
            JLabel authProtocolLabel = new JLabel(DM_ClientComp.res.getString("snmp_authprotocol_label"));
            JLabel authPwdLabel = new JLabel(DM_ClientComp.res.getString("snmp_authpwd_label"));
            JLabel privProtocolLabel = new JLabel(DM_ClientComp.res.getString("snmp_privprotocol_label"));
            JLabel privPwdLabel = new JLabel(DM_ClientComp.res.getString("snmp_privpwd_label"));
            
            
            m_usmUserNameField = new JTextField(getSNMPUSMUserName(), TEXT_FIELD_LIMIT);
            m_usmUserNameField.getDocument().addDocumentListener(this);
            m_authProtoBox = new JComboBox();
            // This order sets the drop-down order. The saved value is an int, mapped back through
            // USMUser.getAuthProtoInt.
            m_authProtoBox.addItem(USMUser.getAuthProtoStr(2));
            m_authProtoBox.addItem(USMUser.getAuthProtoStr(3));
            m_authProtoBox.addItem(USMUser.getAuthProtoStr(1));
            // Selected before ComboBoxActionListener is attached, so loading does not fire a
            // change.
            m_authProtoBox.setSelectedItem(USMUser.getAuthProtoStr(getSNMPAuthProtocol()));
            m_authProtoBox.setActionCommand(AUTH_PROTOCOL_CMD);
            m_authPwdField = new JPasswordField(getSNMPAuthPwd(), TEXT_FIELD_LIMIT);
            m_authPwdField.getDocument().addDocumentListener(this);
            
             
            m_privProtoBox = new JComboBox();
            m_privProtoBox.addItem(USMUser.getPrivProtoStr(1));
            m_privProtoBox.addItem(USMUser.getPrivProtoStr(0));
            m_privProtoBox.setSelectedItem(USMUser.getPrivProtoStr(getSNMPPrivProtocol()));
            m_privProtoBox.setActionCommand(PRIV_PROTOCOL_CMD);
            m_privPwdField = new JPasswordField(getSNMPPrivPwd(), TEXT_FIELD_LIMIT);
            m_privPwdField.getDocument().addDocumentListener(this);
            
            // Matches the ComboBoxActionListener rules: auth 1 turns off the auth password and all
            // privacy controls, and privacy 0 turns off only the privacy password.
            if (getSNMPAuthProtocol() == 1) {
            	m_authPwdField.setEnabled(false);
            	m_privProtoBox.setEnabled(false);
            	m_privPwdField.setEnabled(false);
            }
            else {
            	if (getSNMPPrivProtocol() == 0) {
            		m_privPwdField.setEnabled(false);
            	}
            }
            
            JPanel v3FldPanel = new JPanel();
            v3FldPanel.setLayout(new FormLayout("left:pref,20px, left:pref", "35px, 35px, 35px, 35px, 35px"));

            v3FldPanel.add(usmUsernameLabel, cc.xy(1, 1));
            v3FldPanel.add(m_usmUserNameField, cc.xy(3, 1));

            v3FldPanel.add(authProtocolLabel, cc.xy(1, 2));
            v3FldPanel.add(m_authProtoBox, cc.xy(3, 2));
            
            v3FldPanel.add(authPwdLabel, cc.xy(1, 3));
            v3FldPanel.add(m_authPwdField, cc.xy(3, 3));

            v3FldPanel.add(privProtocolLabel, cc.xy(1, 4));
            v3FldPanel.add(m_privProtoBox, cc.xy(3, 4));
            
            v3FldPanel.add(privPwdLabel, cc.xy(1, 5));
            v3FldPanel.add(m_privPwdField, cc.xy(3, 5));
                        
            JPanel v3Panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            v3Panel.add(v3FldPanel);
            
            
          //=================================================================
            // primary discovery version radio button
            JLabel primVerLab = new JLabel(DM_ClientComp.res.getString("snmp_primaryversion_label"));
            // The fixed label width lines up the primary and secondary radio buttons.
            primVerLab.setMaximumSize(new Dimension(170, 21));
            primVerLab.setMinimumSize(new Dimension(170, 21));
            primVerLab.setPreferredSize(new Dimension(170, 21));

            m_primV2RadBtn = new JRadioButton(DM_ClientComp.res.getString("snmp_snmpv2_label"));
            m_primV2RadBtn.setActionCommand(PRIM_V2_CMD);

            m_primV3RadBtn = new JRadioButton(DM_ClientComp.res.getString("snmp_snmpv3_label"));
            m_primV3RadBtn.setActionCommand(PRIM_V3_CMD);

            // The group makes the two primary choices exclusive.
            ButtonGroup primaryGrp = new ButtonGroup();
            primaryGrp.add(m_primV2RadBtn);
            primaryGrp.add(m_primV3RadBtn);
		
            // Any stored value other than 2 selects V3.
            if(getSNMPPrimaryDiscoVersion() == 2) {
                m_primV2RadBtn.setSelected(true);
            } 
            else {
                m_primV3RadBtn.setSelected(true);
            }
           
            // secondary discovery version radio button
            JLabel  secVerLabel = new JLabel(DM_ClientComp.res.getString("snmp_secondaryversion_label"));
            secVerLabel.setMaximumSize(new Dimension(170, 21));
            secVerLabel.setMinimumSize(new Dimension(170, 21));
            secVerLabel.setPreferredSize(new Dimension(170, 21));

            m_secV2RadBtn = new JRadioButton(DM_ClientComp.res.getString("snmp_snmpv2_label"));
            m_secV2RadBtn.setActionCommand(SEC_V2_CMD);

            m_secV3RadBtn = new JRadioButton(DM_ClientComp.res.getString("snmp_snmpv3_label"));
            m_secV3RadBtn.setActionCommand(SEC_V3_CMD);

            m_secNoneRadBtn = new JRadioButton(DM_ClientComp.res.getString("snmp_none_label"));
            m_secNoneRadBtn.setActionCommand(SEC_NONE_CMD);

            ButtonGroup secondaryGrp = new ButtonGroup();
            secondaryGrp.add(m_secV2RadBtn);
            secondaryGrp.add(m_secV3RadBtn);
            secondaryGrp.add(m_secNoneRadBtn);

            // Values other than 2 and 3 select None.
            if(getSNMPSecondaryDiscoVersion() == 2) {
                m_secV2RadBtn.setSelected(true);
            }
		    else if(getSNMPSecondaryDiscoVersion() == 3) {
                m_secV3RadBtn.setSelected(true);
		    }
            else {
                m_secNoneRadBtn.setSelected(true);

            }
		
		    // Primary and secondary may never name the same version, so the matching secondary
		    // button is disabled. With V3 primary and no secondary, the community names are
		    // unused.
		    if(m_primV2RadBtn.isSelected()) {
                m_secV2RadBtn.setEnabled(false);
		    } 
            else if(m_primV3RadBtn.isSelected()) { 
                m_secV3RadBtn.setEnabled(false);
                if (m_secNoneRadBtn.isSelected()) {
                    m_readCommunityNameField.setEnabled(false);
                    m_writeCommunityNameField.setEnabled(false);
                }
            }

            // The same rule applied from the secondary side.
            if(m_secV2RadBtn.isSelected()) {
                m_primV2RadBtn.setEnabled(false);
            }
            else if(m_secV3RadBtn.isSelected()) { 
                m_primV3RadBtn.setEnabled(false);
            } 	
            
            // With V2 only, the USM user fields are unused.
            if (m_secNoneRadBtn.isSelected() && m_primV2RadBtn.isSelected()) {
            	m_usmUserNameField.setEnabled(false);
                m_authProtoBox.setEnabled(false);
                m_authPwdField.setEnabled(false);
                m_privProtoBox.setEnabled(false);
                m_privPwdField.setEnabled(false);

            }
		
            //=================================================================
            // Add the Primary Version Panel
            JPanel primVersionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            primVersionPanel.add(primVerLab);
            primVersionPanel.add(m_primV2RadBtn);
            primVersionPanel.add(m_primV3RadBtn);

            
            // Add the Secondary Version Panel
            JPanel secVersionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            secVersionPanel.add(secVerLabel);
            secVersionPanel.add(m_secV2RadBtn);
            secVersionPanel.add(m_secV3RadBtn);
            secVersionPanel.add(m_secNoneRadBtn);

            
            
            // Add panels to top panel
        	JPanel basePanel = new JPanel();
        	basePanel.setLayout(new FormLayout("left:pref", "min, min, min, min, min, min"));
        	
        	basePanel.add(primVersionPanel,cc.xy(1, 1));
        	basePanel.add(secVersionPanel,cc.xy(1, 2));
        	basePanel.add(timeoutPanel, cc.xy(1, 3));
        	basePanel.add(retryPanel, cc.xy(1, 4));
        	basePanel.add(v2Panel, cc.xy(1, 5));
        	basePanel.add(v3Panel, cc.xy(1, 6));
        
        	basePanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),DM_ClientComp.res.getString("snmp_panel_title")));

            setLayout(new BorderLayout());
            add(basePanel,BorderLayout.NORTH);            
            
            // Without a valid license, the radio listeners are never attached, so the
            // cross-disabling rules never run. Only the primary V2 button stays enabled.
            boolean bValidLicense = DM_ClientComp.getComplianceState();
            if (bValidLicense == true){
            	RadioButtonActionListener rbl = new RadioButtonActionListener();
                m_primV2RadBtn.addActionListener(rbl);
                m_primV3RadBtn.addActionListener(rbl);
                m_secV2RadBtn.addActionListener(rbl);
                m_secV3RadBtn.addActionListener(rbl);
                m_secNoneRadBtn.addActionListener(rbl);
            } 
            else{
            	// Re-enables primary V2 even if a secondary V2 selection disabled it above.
            	m_primV2RadBtn.setEnabled(true);
            	m_primV3RadBtn.setEnabled(false);
            	m_secV2RadBtn.setEnabled(false);
            	m_secV3RadBtn.setEnabled(false);
            	m_secNoneRadBtn.setEnabled(false);
            	m_usmUserNameField.setEnabled(false);
            	m_authProtoBox.setEnabled(false);
            	m_privProtoBox.setEnabled(false);
            	m_authPwdField.setEnabled(false);
            	m_privPwdField.setEnabled(false);
            }
            
            // The combo box listeners are attached in both license cases.
            ComboBoxActionListener cbl = new ComboBoxActionListener();
            m_authProtoBox.addActionListener(cbl);
            m_privProtoBox.addActionListener(cbl);

            // Runs last, so a missing permission disables everything, overriding the license and
            // version rules above.
            if(!UserLookupClass.checkPermission(s_AgentSNMPConfigPermision)){
            	m_primV2RadBtn.setEnabled(false);
            	m_primV3RadBtn.setEnabled(false);
            	m_secV2RadBtn.setEnabled(false);
            	m_secV3RadBtn.setEnabled(false);
            	m_secNoneRadBtn.setEnabled(false);
            	timeOutSpnr.setEnabled(false);
            	retrySpnr.setEnabled(false);
            	m_readCommunityNameField.setEnabled(false);
            	m_writeCommunityNameField.setEnabled(false);
            	
            	m_usmUserNameField.setEnabled(false);
            	m_authProtoBox.setEnabled(false);
            	m_authPwdField.setEnabled(false);
            	m_privProtoBox.setEnabled(false);
            	m_privPwdField.setEnabled(false);            	
            }

        }
        
        /**
         * Passing false masks all four secret fields. Passing true only re-enables the community
         * fields and leaves any masked text in place.
         */
        public void setupPasswordFieldVisibility(boolean bOn) {

            m_readCommunityNameField.setEnabled(bOn);
            m_writeCommunityNameField.setEnabled(bOn);
      

             String txt = "************";

    
            if(!bOn) {
                // Each listener is removed around setText, so masking does not fire a change.
                m_readCommunityNameField.getDocument().removeDocumentListener(this);
                m_readCommunityNameField.setText(txt);
                m_readCommunityNameField.getDocument().addDocumentListener(this);

                m_writeCommunityNameField.getDocument().removeDocumentListener(this);
                m_writeCommunityNameField.setText(txt);
                m_writeCommunityNameField.getDocument().addDocumentListener(this);

                m_privPwdField.getDocument().removeDocumentListener(this);
                m_privPwdField.setText(txt);
                m_privPwdField.getDocument().addDocumentListener(this);

                m_authPwdField.getDocument().removeDocumentListener(this);
                m_authPwdField.setText(txt);
                m_authPwdField.getDocument().addDocumentListener(this);        
            }
        }

        /**
         * Returns the first error message found, or null when valid. Checks run in this order:
         * community names, user name, auth password, privacy password.
         */
        public String validateStateChanged() {
            String eRead =  new String(m_readCommunityNameField.getPassword());
            // If V2 is used as primary or secondary, both community names must be non-empty.
            if (m_primV2RadBtn.isSelected() || m_secV2RadBtn.isSelected()){
                // there will not be null password values
                if(eRead.equals(""))
                    return DM_ClientComp.res.getString("read_comm_name_warning");
                String eWrite =  new String(m_writeCommunityNameField.getPassword());
                if(eWrite.equals("")) 
                    return DM_ClientComp.res.getString("write_comm_name_warning");	  
            }   
    	
            // If V3 is used, a non-blank user name is needed. Password checks apply only when auth
            // is not 1, and the privacy password only when privacy is not 0.
            if (m_primV3RadBtn.isSelected() || m_secV3RadBtn.isSelected()){
                String usmUserNamePwd = new String(m_usmUserNameField.getText().trim());
                if(usmUserNamePwd.equals(""))
                        return DM_ClientComp.res.getString("usmusername_warning");
                if (USMUser.getAuthProtoInt((String)m_authProtoBox.getSelectedItem()) != 1) {
                	String authPwd = new String(m_authPwdField.getPassword());
                	if (authPwd.length() == 0 ) 
                		return DM_ClientComp.res.getString("usmauthPwd_warning");
                	// An empty password and one shorter than 8 characters give different messages.
                	if (authPwd.length() < 8 ) 
                		return DM_ClientComp.res.getString("invalid_usmauthPwd_warning");
                	
                    if (USMUser.getPrivProtoInt((String)m_privProtoBox.getSelectedItem()) != 0) {
                    	String privPwd = new String(m_privPwdField.getPassword());
                    	if (privPwd.length() == 0)
                    		return DM_ClientComp.res.getString("usmprivacyPwd_warning");
                    	if (privPwd.length() < 8)
                    		return DM_ClientComp.res.getString("invalid_usmprivacyPwd_warning");
                    }  
                }
            }
            
            return null;
        }

        /**
         * Writes the settings to m_remoteDb, hands them to the response handler, and then pushes
         * them to the devices on a background thread.
         */
        public void recordStateChanged() {
            String eRead =  new String(m_readCommunityNameField.getPassword());
            String eWrite =  new String(m_writeCommunityNameField.getPassword());
            // Community names are always saved, even when neither group selects V2.
            m_remoteDb.setString(DEVICE_ACCESS_SNMP_CMNTYNAMES, DEVICE_ACCESS_SNMP_CMNTYNAMES_READ_NAME, TextEncoder.encryptString(eRead));
            m_remoteDb.setString(DEVICE_ACCESS_SNMP_CMNTYNAMES, DEVICE_ACCESS_SNMP_CMNTYNAMES_WRITE_NAME, TextEncoder.encryptString(eWrite));
            String usmUserNamePwd = new String(m_usmUserNameField.getText().trim());
            int authProtocol = USMUser.getAuthProtoInt((String)m_authProtoBox.getSelectedItem());
            
            String authPwd = null;
            int privProtocol = 0;
            String privPwd = null;
            m_remoteDb.setString(DEVICE_ACCESS_SNMP_USMUSER, DEVICE_ACCESS_SNMP_USMUSER_USR_NAME, usmUserNamePwd);
            m_remoteDb.setInteger(DEVICE_ACCESS_SNMP_USMUSER, DEVICE_ACCESS_SNMP_USMUSER_AUTH_PRT_NAME, authProtocol);
            // When auth is 1, the auth password, privacy protocol and privacy password are not
            // written, so their earlier stored values stay. The thread then gets null passwords
            // and privacy 0.
            if (authProtocol != 1) {
                authPwd = new String(m_authPwdField.getPassword());
			    m_remoteDb.setString(DEVICE_ACCESS_SNMP_USMUSER, DEVICE_ACCESS_SNMP_USMUSER_AUTH_PASS_NAME, TextEncoder.encryptString(new String(authPwd)));
			    privProtocol = USMUser.getPrivProtoInt((String)m_privProtoBox.getSelectedItem());
                m_remoteDb.setInteger(DEVICE_ACCESS_SNMP_USMUSER, DEVICE_ACCESS_SNMP_USMUSER_PRV_PRT_NAME, privProtocol);                
                if (privProtocol != 0) {
                    privPwd = new String(m_privPwdField.getPassword());
                    m_remoteDb.setString(DEVICE_ACCESS_SNMP_USMUSER, DEVICE_ACCESS_SNMP_USMUSER_PRV_PASS_NAME, TextEncoder.encryptString(new String(privPwd)));
				}
			}
			
             // Spinner values are in seconds. For example, 5 is stored as 5000, but the thread
             // receives 5.
             int timeout = m_timeoutModel.getNumber().intValue();
             int retry = m_retriesModel.getNumber().intValue();
            // The time-out is in Milliseconds
             m_remoteDb.setInteger(DEVICE_ACCESS_SNMP_TIMEOUT, DEVICE_ACCESS_SNMP_TIMEOUT_VAL_NAME, timeout*1000);
             m_remoteDb.setInteger(DEVICE_ACCESS_SNMP_RETRIES, DEVICE_ACCESS_SNMP_RETRIES_VAL_NAME, retry);
             
             // Primary is always 2 or 3.
             int primVersion = 2;
             if  ((m_primV3RadBtn.isSelected()) ) {
                 primVersion = 3;
             }
 		    

		    // 0 records "None" for the secondary version.
		    int secVersion =  0;
		    if (m_secV2RadBtn.isSelected()) { 
                secVersion = 2;
		    }
            else if (m_secV3RadBtn.isSelected()) {
                secVersion = 3;
		    }

            m_remoteDb.setInteger(DEVICE_ACCESS_SNMP_VERSION, DEVICE_ACCESS_SNMP_VERSION_PRM_NAME, primVersion);   
            m_remoteDb.setInteger(DEVICE_ACCESS_SNMP_VERSION, DEVICE_ACCESS_SNMP_VERSION_SEC_NAME, secVersion);   
            
            // Runs before the thread starts, so the handler has the saved values even if a device
            // update fails.
            responseHandler.setConfigData(m_remoteDb, DEVICE_ACCESS_SNMP);
            new SetDefaultCommParamsThread(primVersion, timeout, retry, eRead, eWrite, usmUserNamePwd, authProtocol, authPwd, privProtocol, privPwd).start();
        }
    
    	/**
    	 * Pushes the default settings to each interconnect device of the agent, one remote call
    	 * per setting.
    	 */
    	class SetDefaultCommParamsThread extends Thread {
			private int m_primVersion;
			private int m_timeout;
			private int m_retry;
	   		private String m_readComm = null;
	   		private String m_writeComm = null;
	   		private String m_usmUsername = null;
			private int m_authProto;
			private String m_authPwd = null;
	   		private int m_privProto;
			private String m_privPwd = null;
			
			// constructor
			SetDefaultCommParamsThread(int primaryVer, int timeout, int retry, String readComm, String writeComm, String usmUsername, int authProto, String authPwd, int privProto, String privPwd)
			{
			    super("SetDefaultCommParamsThread");
			    // A daemon thread, so it does not keep the JVM alive if the client exits
			    // mid-update.
			    setDaemon(true);
				m_primVersion = primaryVer;
				m_timeout = timeout;
				m_retry = retry;
				m_readComm = readComm;
				m_writeComm = writeComm;
				m_usmUsername = usmUsername;
				m_authProto = authProto;
				if (authPwd != null)
					m_authPwd = authPwd;
				m_privProto = privProto;
				if (privPwd != null)
					m_privPwd = privPwd;
			}
			 
			public void run() {
				// The wait cursor covers the whole loop and is reset at the end.
				m_configPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				StorableList icDevicesList = InterconnectDevice.getInterconnectDevicesByAgentAddress(agent.getAddress());
				int icDeviceSize = icDevicesList.size();
				for (int i = 0; i < icDeviceSize; i++) {
					try {
						InterconnectDevice icdev = (InterconnectDevice)icDevicesList.get(i);
						if (icdev != null) {
							// Each setting is pushed only to devices flagged to use the defaults
							// for that setting. Null entries are skipped.
							if(icdev.getDeviceSecurityInfo().getUseDefaultManagementSnmpVersion()) {
								// V3 goes only to devices that support it directly or in PCM. V2
								// is sent to every flagged device.
								if (m_primVersion == 3) {
								    if (DevMgrUtils.devSupportsSNMPV3(icdev) || DevMgrUtils.devSupportsSNMPV3InPCM(icdev))
								    	m_compMgr.setDefaultSNMPversion(icdev.getDbid(),m_primVersion);
								}
								else
								    m_compMgr.setDefaultSNMPversion(icdev.getDbid(),m_primVersion);
							}
							if (icdev.getDeviceSecurityInfo().getUseDefaultSnmpTimeoutAndRetries()) 
								m_compMgr.setSNMPDefaultTimeOutAndRetry(icdev.getDbid(), m_timeout, m_retry);
							if (icdev.getDeviceSecurityInfo().getUseDefaultSnmpV2Credentials()) 
								m_compMgr.setDefaultCommName(m_readComm, m_writeComm, icdev.getDbid());
							if (icdev.getDeviceSecurityInfo().getUseDefaultSnmpV3Credentials()) {
							    USMUser us = new USMUser(m_usmUsername, m_authProto, m_authPwd, m_privProto, m_privPwd);
							    m_compMgr.setDefaultUSMUser(us, icdev.getDbid());				
							}
						}
					} 
					catch (RemoteException re) {
				   		DM_ClientComp.trace(4, "DeviceManagerClient::SNMPHandlerObject::SetDefaultCommParamsThread:" + re.getMessage());
					}
				}
				m_configPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
		};
    
        /**
         * The ChangeEvent is ignored, which lets the action listeners pass null.
         */
        public void stateChanged(ChangeEvent e) {
        	responseHandler.fireChanges();
        }
        public void changedUpdate(DocumentEvent e) {
        	responseHandler.fireChanges();
        }
        
        public void insertUpdate(DocumentEvent e) {
            responseHandler.fireChanges();
            
        }

        public void removeUpdate(DocumentEvent e) {
            responseHandler.fireChanges();
        }
        
        /**
         * Keeps the version rules while the user clicks. A primary choice disables the same
         * version in the secondary group and the reverse. Fields for versions in neither group are
         * disabled.
         */
        private class RadioButtonActionListener implements ActionListener {

            public void actionPerformed(ActionEvent event) {
                String cmd = event.getActionCommand();
                
                // V2 is now in use, so the community names must be editable.
                if(cmd.equals(PRIM_V2_CMD)) {
                    m_secV2RadBtn.setEnabled(false);
                    m_secV3RadBtn.setEnabled(true);
                    m_secNoneRadBtn.setEnabled(true);
                    m_readCommunityNameField.setEnabled(true);
                    m_writeCommunityNameField.setEnabled(true);
                    if (m_secNoneRadBtn.isSelected()) {
	                	m_usmUserNameField.setEnabled(false);
	                	m_authProtoBox.setEnabled(false);
	                	m_authPwdField.setEnabled(false);
	                	m_privProtoBox.setEnabled(false);
	                	m_privPwdField.setEnabled(false);
	                }
                } 
                else if(cmd.equals(PRIM_V3_CMD)) {
                    // The USM fields follow the auth and privacy protocol rules, the same as in
                    // the constructor.
                    m_secV3RadBtn.setEnabled(false);
                    m_secV2RadBtn.setEnabled(true);
                    m_secNoneRadBtn.setEnabled(true);
                    if (m_secNoneRadBtn.isSelected()) {
                    	m_readCommunityNameField.setEnabled(false);
                    	m_writeCommunityNameField.setEnabled(false);
                    }   
                    if (USMUser.getAuthProtoInt((String)m_authProtoBox.getSelectedItem()) != 1) {
	                	m_usmUserNameField.setEnabled(true);
	                	m_authProtoBox.setEnabled(true);
	                	m_authPwdField.setEnabled(true);
	                	if (USMUser.getPrivProtoInt((String)m_privProtoBox.getSelectedItem()) != 0) {
	                		m_privProtoBox.setEnabled(true);
	                		m_privPwdField.setEnabled(true);
	                	}
	                	else {
	                		m_privProtoBox.setEnabled(false);
	                		m_privPwdField.setEnabled(false);
	                	}
                    }
                    else {
                    	m_usmUserNameField.setEnabled(true);
	                	m_authProtoBox.setEnabled(true);                 	
	                	m_authPwdField.setEnabled(false);
	                	m_privProtoBox.setEnabled(false);
	                	m_privPwdField.setEnabled(false);                          	
                    }
                    
                } 
                else if(cmd.equals(SEC_V2_CMD)) {
                    m_primV2RadBtn.setEnabled(false);
                    m_primV3RadBtn.setEnabled(true);
                    m_readCommunityNameField.setEnabled(true);
                    m_writeCommunityNameField.setEnabled(true);
                } 
                else if(cmd.equals(SEC_V3_CMD)) {
                    // The same USM field rules as for primary V3.
                    m_primV3RadBtn.setEnabled(false);
                    m_primV2RadBtn.setEnabled(true);
                    if (USMUser.getAuthProtoInt((String)m_authProtoBox.getSelectedItem()) != 1) {
	                	m_usmUserNameField.setEnabled(true);
	                	m_authProtoBox.setEnabled(true);
	                	m_authPwdField.setEnabled(true);
	                	if (USMUser.getPrivProtoInt((String)m_privProtoBox.getSelectedItem()) != 0) {
	                		m_privProtoBox.setEnabled(true);
	                		m_privPwdField.setEnabled(true);
	                	}
	                	else{
	                		m_privProtoBox.setEnabled(false);
	                		m_privPwdField.setEnabled(false);                 		
	                	}
                    }
                    else {
                    	m_usmUserNameField.setEnabled(true);
	                	m_authProtoBox.setEnabled(true);                 	
	                	m_authPwdField.setEnabled(false);
	                	m_privProtoBox.setEnabled(false);
	                	m_privPwdField.setEnabled(false);                          	
                    }                    
                }
                else if(cmd.equals(SEC_NONE_CMD)) {                    
       		        // With no secondary, both primary choices become available again.
       		        m_primV2RadBtn.setEnabled(true);
		            m_primV3RadBtn.setEnabled(true);
		            if (m_primV2RadBtn.isSelected()) {
	                	m_usmUserNameField.setEnabled(false);
	                	m_authProtoBox.setEnabled(false);
	                	m_authPwdField.setEnabled(false);
	                	m_privProtoBox.setEnabled(false);
	                	m_privPwdField.setEnabled(false);
	                } 
		            else if (m_primV3RadBtn.isSelected()) { 
	                	m_readCommunityNameField.setEnabled(false);
	                	m_writeCommunityNameField.setEnabled(false);
	                }                 
                }
                // Radio buttons have no change listener of their own, so this marks the tab as
                // changed.
                ConfigPanel.this.stateChanged(null);
            }
        }
        
        /**
         * Enables or disables the password fields as the auth and privacy protocols change, then
         * marks the tab as changed.
         */
        private class ComboBoxActionListener implements ActionListener {
            public void actionPerformed(ActionEvent event) {
                String cmd = event.getActionCommand();

                if( cmd.equals(AUTH_PROTOCOL_CMD)) {
                    // Auth 1 turns off the auth password and all privacy controls.
                    if (USMUser.getAuthProtoInt((String)m_authProtoBox.getSelectedItem()) == 1) {
                    	m_privProtoBox.setEnabled(false);
                    	m_privPwdField.setEnabled(false);
                    	m_authPwdField.setEnabled(false);
                    }
                    else {
                    	m_authPwdField.setEnabled(true);
                    	m_privProtoBox.setEnabled(true);
                    	// The privacy password is enabled only when privacy is not 0.
                    	if (USMUser.getPrivProtoInt((String)m_privProtoBox.getSelectedItem()) != 0) {
                    		m_privPwdField.setEnabled(true);
                    	}
                    }
                }
                else if (cmd.equals(PRIV_PROTOCOL_CMD)) {
                	// Privacy 0 needs no privacy password.
                	if (USMUser.getPrivProtoInt((String)m_privProtoBox.getSelectedItem()) == 0) {
                		m_privPwdField.setEnabled(false);
                	}
                	else {
                		m_privPwdField.setEnabled(true);
                	}
                	
                }
                // Combo boxes have no change listener of their own, so this marks the tab as
                // changed.
                ConfigPanel.this.stateChanged(null);
            }
        }
    }
}
