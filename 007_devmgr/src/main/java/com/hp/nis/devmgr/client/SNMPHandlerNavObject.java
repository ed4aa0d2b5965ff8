/*
 * Provides the configuration-dialog page for default SNMP access settings, plus static readers for
 * those settings. The constructor looks up the local properties component and the remote device
 * manager, then loads the SNMP property subtree into the static m_propDb, which every static
 * getter reads. getBaseViewPanelTabs builds the inner ConfigPanel on its first call and wraps it
 * in a single tab. The panel fills its controls from the static getters. validateChanges and
 * commitChanges hand off to the panel's validate and record methods. Recording writes the controls
 * back into the subtree and starts a daemon thread that pushes the new defaults to each
 * interconnect device that uses them.
 */
package com.hp.nis.devmgr.client;

import com.hp.jcore.framework.ComponentInfo;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cfgui.ConfigNavObject;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.devmgr.common.DevMgrUtils;
import com.hp.nis.devmgr.common.USMUser;
import com.hp.nis.devmgr.server.DM_Interface;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.util.TextEncoder;
import com.hp.phluid.Config;
import com.hp.phluid.NavSelector;
import com.hp.phluid.ProgressIndicator;
import com.hp.phluid.Resource;
import com.hp.phluid.ViewPanelTab;
import com.hp.phluid.widget.I18nOptionPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Navigation entry for the SNMP settings page. Its static getters read the shared m_propDb field,
 * so they return stored values only after a constructor has loaded that subtree.
 */
public class SNMPHandlerNavObject extends ConfigNavObject
{
	// Component references
	protected  ComponentInfo    m_compInfo;
	protected  ComponentMgr     m_compMgr;
	/**
	 * Static so the static getters can reach it. Each constructor that finds the properties
	 * component replaces it for every caller, and shutdown sets it back to null.
	 */
	protected  static PropertyDB m_propDb = null;

	/**
	 * Component that loads and stores the SNMP subtree; it stays null when the lookup by name
	 * fails.
	 */
	LocalPropertiesIF    m_cpr = null;
    /**
     * Remote device manager, passed to the panel and used only by its background update thread.
     */
    private DM_Interface    m_remDevMgr;
    /**
     * Created on the first getBaseViewPanelTabs call. Until then commitChanges does nothing and
     * validateChanges returns null.
     */
    private ConfigPanel        m_configPanel;

    
	public SNMPHandlerNavObject( ComponentInfo entry, ComponentMgr mgr )
	{
	    super( null );
		m_compInfo = entry;
		m_compMgr = mgr;
		
		//Check for errors
		boolean failure = false;
		
		// A null lookup only marks failure, and the constructor goes on, so both lookups are tried
		// before one message is shown.
		m_cpr =(LocalPropertiesIF) 
					m_compMgr.getInterface("PropertiesClientComponent");		
		if( m_cpr == null ) 
		{
			failure = true;
		}
	    else
	    {
	        // commitChanges stores the subtree back under this same path.
	        m_propDb = m_cpr.getSubTree("Global.DeviceAccess.SNMP");
	    }
	    
	    m_remDevMgr = (DM_Interface)mgr.getServerInterface("DeviceManager");
	    // A null result also only sets the failure flag.
	    if (m_remDevMgr == null)
	    {
	        failure = true;
	    }
		
		// One information dialog covers either failure. The object is still built, with m_propDb
		// untouched or m_remDevMgr null.
		if (failure)
		{
		    I18nOptionPane.showMessageDialog(getCfgIF().getConfigDialog(),
					DM_ClientComp.res.getString("cfg_nav_obj_ERROR_001"),
					DM_ClientComp.res.getString("cfg_nav_obj_error_dialog_title"),
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
	}
	
	/**
	 * Pushes the panel's control values into the subtree, then stores the whole subtree through
	 * the properties component.
	 */
	public void commitChanges() 
	{
	    if (m_configPanel != null)
	    {
	        // The order matters. The panel writes its values into m_propDb first, so storing the
	        // subtree afterwards saves the edited values rather than the loaded ones.
	        m_configPanel.recordStateChanged ();
			m_cpr.storeSubTree("Global.DeviceAccess.SNMP",m_propDb);
	     }
    }
	   
	/**
	 * Returns the panel's first validation message, or null when there is nothing to complain
	 * about or no panel has been built.
	 */
	public String validateChanges() 
	{
	    if (m_configPanel != null)
	        return m_configPanel.validateStateChanged ();
	    else
	        return null;
	}

	public String getParentName()
	{
	    // Localized name of the parent node; getTitle joins it with getName.
	    return DM_ClientComp.res.getString ("snmp_parent_name");
	}

	/**
	 * Clears the shared subtree reference. The static getters read that field, so a constructor
	 * has to load it again before they are used.
	 */
	public void shutdown()
	{
	    m_propDb = null;
	}

	public String getName()
	{
	    return DM_ClientComp.res.getString ("snmp_handler_name");
	}
	
	/**
	 * Joins the two localized names as "parent: name".
	 */
	public String getTitle()
	{
	    return getParentName() + ": " + getName();
	}
	
	public String getHelpContext()
	{
		// Help key returned to the dialog framework for this page.
		return "tools_snmp";
	}
    //==========================================================================================
    // Get SNMP parameters                                                                       
    // --TIMEOUT                                                                                 
    // --RETRIES                                                                                 
    // --READ COMMUNITY                                                                          
    // --WRITE COMMUNITY                                                                         
    //==========================================================================================

    public static int getTimeout()
    {
        // The value is stored in milliseconds and returned in seconds. The default 30000 gives 30,
        // and integer division drops any remainder, so 45500 gives 45.
        return(m_propDb.getInteger("Timeout", "Value", 30000)/1000);
    }
    
    public static int getRetries()
    {
        // Retry count, stored as is, with a default of 3.
        return(m_propDb.getInteger("Retries", "Value", 3));
    }

    public static String getReadCommunityName()
    {
        // Stored community names are encoded with TextEncoder. An empty stored value is returned
        // as the empty string without decoding.
        String temp = m_propDb.getString("CommunityNames", "Read", new String(""));
        if (temp != null &&  !temp.equals( "")) {
           temp = TextEncoder.decryptString(temp);
        }
        return(temp);
    }
    
    public static String getWriteCommunityName()
    {
        // A null or empty stored value comes back as the empty string; anything else is decoded
        // first.
        String temp = m_propDb.getString("CommunityNames", "Write", new String(""));
        if (temp != null &&  !temp.equals( "")) {
           temp = TextEncoder.decryptString(temp);
        } else {
          temp = "";
        }
        return(temp);
    }
    public static  String getSNMPUSMUserName()
    {
    	// The user name is stored as plain text, unlike the passwords and community names.
    	return(m_propDb.getString("USMUser", "UserName", new String("")));
    } 
    
    public static int getSNMPAuthProtocol()
    {
    	// Default code 1. The panel treats code 1 as the case that disables the authentication
    	// password and all privacy controls.
    	return(m_propDb.getInteger("USMUser", "AuthenticationProtocol", 1));
    }
    public static  String getSNMPAuthPwd()
    {
     	 // Same pattern as the write community: encoded when stored, decoded here, with empty or
     	 // null returned as the empty string.
     	 String temp =  m_propDb.getString("USMUser", "AuthenticationPassword", new String(""));
        if (temp != null &&  !temp.equals( "")) {
           temp = TextEncoder.decryptString(temp);
        } else {
          temp = "";
          }
        return(temp);
    }

    public static int getSNMPPrivProtocol()
    {
    	// Default code 0. The panel treats code 0 as the case that disables the privacy password.
    	return(m_propDb.getInteger("USMUser", "PrivacyProtocol", 0));
    }
    
    /**
     * Decodes the stored privacy password, returning the empty string when nothing is stored.
     */
    public static  String getSNMPPrivPwd()
    {
     	 String temp =  m_propDb.getString("USMUser", "PrivacyPassword", new String(""));
        if (temp != null &&  !temp.equals( "")) {
           temp = TextEncoder.decryptString(temp);
        } else {
          temp = "";
          }
        return(temp);
    }
     public static int getSNMPPrimaryDiscoVersion() {
    	// Default 2. The panel selects its V2 button for 2 and its V3 button for any other value.
    	return(m_propDb.getInteger("Version", "PrimaryVersion", 2));
    }
    
     public static int getSNMPSecondaryDiscoVersion() {
    	// Default 3. The panel selects V2 for 2, V3 for 3, and "none" for anything else; saving
    	// "none" writes 0.
    	return(m_propDb.getInteger("Version", "SecondaryVersion", 3));
    }
    
    /**
     * Builds the panel once and reuses it on later calls, so edits made on the page survive
     * repeated tab requests.
     */
    protected Vector getBaseViewPanelTabs (NavSelector navSel,ProgressIndicator progress, String contextName,
            Config cfg,Resource appRes)
    {
	   if (firstTime) {
	   	// The panel receives the subtree the constructor loaded, so its writes land in the object
	   	// commitChanges later stores.
	   	m_configPanel = new ConfigPanel( m_propDb,
                                         m_remDevMgr, 
                                         this,
                                         getCfgIF ().getConfigDialog (),
                                         m_compMgr );
	        firstTime = false;
        }
        // With true, the community fields are enabled and no masking text is written.
        boolean bManager = true;

		m_configPanel.setupPasswordFieldVisibility(bManager);
	        // The BorderLayout wrapper puts the panel in its centre so it fills the tab.
	        JPanel dummy = new JPanel(new BorderLayout ());
	        dummy.add(m_configPanel, BorderLayout.CENTER);
        ViewPanelTab tab = new ViewPanelTab (dummy, getName ());
        Vector viewTabs = new Vector ();
        viewTabs.add (tab);
        return viewTabs;
    }
    /**
     * Guard that makes getBaseViewPanelTabs create m_configPanel only once.
     */
    private boolean firstTime = true;
   
    /**
     * Swing form bound to the SNMP subtree. It reports every spinner and text edit through
     * fireContentChangeEvent, checks and records the values, and keeps the version buttons and USM
     * controls consistent through two action listeners.
     */
    public class ConfigPanel extends JPanel implements ChangeListener, DocumentListener
    {
        private ConfigNavObject     m_cno           = null;
        private JDialog             m_parentDialog  = null;
        private ComponentMgr        m_componentMgr  = null;
        /**
         * The same PropertyDB the outer object loaded. The constructor reads Min and Max limits
         * from it, and recordStateChanged writes into it.
         */
        private PropertyDB          m_remoteDb;
        private DM_Interface        m_devMgr;
        /**
         * Holds the timeout in seconds; recordStateChanged multiplies it by 1000 when saving.
         */
        private SpinnerNumberModel  m_timeoutModel;
        private SpinnerNumberModel  m_retriesModel;
        private JPasswordField        m_readCommunityNameField;
        private JPasswordField        m_writeCommunityNameField;
        private JTextField			m_usmUserNameField;
        private JComboBox			m_privProtoBox;
        private JComboBox			m_authProtoBox;
        private JPasswordField		 m_privPwdField;
        private JPasswordField		 m_authPwdField;
        
        private JRadioButton       m_secV2RadBtn;
        private JRadioButton       m_secV3RadBtn;
        private JRadioButton       m_secNoneRadBtn;
        private JRadioButton       m_primV2RadBtn;
        private JRadioButton       m_primV3RadBtn;
               
        /**
         * Action commands that tell the radio-button and combo-box listeners which control fired.
         */
        private static final String PRIM_V2_CMD       = "PrimaryDiscoVer2";
        private static final String PRIM_V3_CMD       = "PrimaryDiscoVer3";
        private static final String SEC_V2_CMD        = "SecondaryDiscoVer2";
        private static final String SEC_V3_CMD        = "SecondaryDiscoVer3";
        private static final String SEC_NONE_CMD      = "SecondaryDiscoVerNone";
        private static final String AUTH_PROTOCOL_CMD = "AuthenticationProtocol";
        private static final String PRIV_PROTOCOL_CMD = "PrivacyProtocol";
        
        /**
         * Used as the column count of each text field. That is only a width hint and does not cap
         * the number of characters that can be typed.
         */
        protected static final int TEXT_FIELD_LIMIT = 15;

        public ConfigPanel( PropertyDB remoteDb,
                            DM_Interface devMgr,
                            ConfigNavObject cno,
                            JDialog parent, 
                            ComponentMgr componentMgr)
        {
            m_remoteDb = remoteDb;
            m_devMgr   = devMgr;
                
            //--TIMEOUT DESIGN
            JLabel  timeoutTitle1 = new JLabel (DM_ClientComp.res.getString ("snmp_timeout_title1"));
            JLabel  timeoutTitle2 = new JLabel (DM_ClientComp.res.getString ("snmp_timeout_title2"));
            // Limits are stored in milliseconds and converted to seconds; with both defaults at
            // 30000 the range is 30 to 30. SpinnerNumberModel throws IllegalArgumentException when
            // the initial value lies outside min..max.
            int min     = m_remoteDb.getInteger("Timeout", "Min", 30000)/1000;
            int max     = m_remoteDb.getInteger("Timeout", "Max", 30000)/1000;
            int initValue = SNMPHandlerNavObject.getTimeout();
                        
            // Step 1 means the timeout moves in whole seconds.
            m_timeoutModel = new SpinnerNumberModel( initValue, min, max, 1 );
            JSpinner timeOutSpnr = new JSpinner( m_timeoutModel );
            // Spinner changes go to stateChanged, which marks the page as edited.
            timeOutSpnr.addChangeListener( this );
            
            //--RETRIES DESIGN
            JLabel  retriesTitle1 = new JLabel (DM_ClientComp.res.getString ("snmp_retries_title1"));
            // The retry limits are read the same way, without unit conversion and with defaults of
            // 3 to 3.
            min         = m_remoteDb.getInteger("Retries", "Min", 3);
            max         = m_remoteDb.getInteger("Retries", "Max", 3);
            initValue = SNMPHandlerNavObject.getRetries();
            
            m_retriesModel = new SpinnerNumberModel( initValue, min, max, 1 );
            JSpinner retrySpnr = new JSpinner( m_retriesModel );
            retrySpnr.addChangeListener( this );
            
            //--Timeout layout
            JPanel timeoutPanel = new JPanel( new FlowLayout(FlowLayout.LEFT) );
            
            timeoutTitle1.setMaximumSize (new Dimension( 80, 21 ));
            timeoutTitle1.setMinimumSize (new Dimension( 80, 21 ));
            timeoutTitle1.setPreferredSize (new Dimension( 80, 21 ));
            
            timeoutPanel.add( timeoutTitle1 );
            timeoutPanel.add( timeOutSpnr );
            timeoutPanel.add( timeoutTitle2 );
            
            //--Retries Layout
            JPanel retryPanel = new JPanel( new FlowLayout(FlowLayout.LEFT) );
            
            retriesTitle1.setMaximumSize (new Dimension( 80, 21 ));
            retriesTitle1.setMinimumSize (new Dimension( 80, 21 ));
            retriesTitle1.setPreferredSize (new Dimension( 80, 21 ));
            
            retryPanel.add( retriesTitle1 );
            retryPanel.add( retrySpnr );
            
            // The field starts with the decoded stored name. The listener is attached afterwards,
            // so filling in the initial text does not count as an edit.
            m_readCommunityNameField       = new JPasswordField( getReadCommunityName(), TEXT_FIELD_LIMIT );
            m_readCommunityNameField.getDocument().addDocumentListener( this );

            // The write community is set up the same way, including the listener added after the
            // initial text.
            m_writeCommunityNameField      = new JPasswordField( getWriteCommunityName(), TEXT_FIELD_LIMIT );
            m_writeCommunityNameField.getDocument().addDocumentListener( this );


            // Community name layout
            JLabel  readCommLabel = new JLabel (DM_ClientComp.res.getString ("snmp_readComm_label"));
            JLabel  writeCommLabel = new JLabel (DM_ClientComp.res.getString ("snmp_writeComm_label"));
            JPanel    labPanel = new JPanel();
            labPanel.setLayout(new BoxLayout(labPanel, BoxLayout.Y_AXIS));
            // Setting minimum, preferred and maximum size pins each label at 100x21, because
            // BoxLayout otherwise stretches components to their maximum size.
            readCommLabel.setMaximumSize (new Dimension( 100, 21 ));
            readCommLabel.setMinimumSize (new Dimension( 100, 21 ));
            readCommLabel.setPreferredSize (new Dimension( 100, 21 ));

            writeCommLabel.setMaximumSize (new Dimension( 100, 21 ));
            writeCommLabel.setMinimumSize (new Dimension( 100, 21 ));
            writeCommLabel.setPreferredSize (new Dimension( 100, 21 ));

            // Only the label column starts with a 5-pixel spacer. It shifts each label relative to
            // its field; later gaps are 10 pixels in both columns.
            labPanel.add(Box.createRigidArea(new Dimension(0, 5)));
            labPanel.add(readCommLabel);
            labPanel.add(Box.createRigidArea(new Dimension(0, 10)));
            labPanel.add(writeCommLabel);

            JPanel    fldPanel = new JPanel();
            fldPanel.setLayout(new BoxLayout(fldPanel, BoxLayout.Y_AXIS));
            // Fields are pinned at 150x21 for the same BoxLayout reason, which also overrides the
            // width implied by the column count.
            m_readCommunityNameField.setMaximumSize (new Dimension( 150, 21 ));
            m_readCommunityNameField.setMinimumSize (new Dimension( 150, 21 ));
            m_readCommunityNameField.setPreferredSize (new Dimension( 150, 21 ));

            m_writeCommunityNameField.setMaximumSize (new Dimension( 150, 21 ));
            m_writeCommunityNameField.setMinimumSize (new Dimension( 150, 21 ));
            m_writeCommunityNameField.setPreferredSize (new Dimension( 150, 21 ));

            fldPanel.add(m_readCommunityNameField);
            fldPanel.add(Box.createRigidArea(new Dimension(0, 10)));
            fldPanel.add(m_writeCommunityNameField);

            JPanel v2Panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            v2Panel.add(labPanel);
            v2Panel.add(fldPanel);

            
            //SNMP V3 Panels
            JLabel  usmUsernameLabel = new JLabel (DM_ClientComp.res.getString ("snmp_username_label"));
            JLabel  authProtocolLabel = new JLabel (DM_ClientComp.res.getString ("snmp_authprotocol_label"));
            JLabel  authPwdLabel = new JLabel (DM_ClientComp.res.getString ("snmp_authpwd_label"));
            JLabel  privProtocolLabel = new JLabel (DM_ClientComp.res.getString ("snmp_privprotocol_label"));
            JLabel  privPwdLabel = new JLabel (DM_ClientComp.res.getString ("snmp_privpwd_label"));
                        
            // The user name field is plain text, and its listener is added after the initial value
            // just like the password fields.
            m_usmUserNameField = new JTextField(getSNMPUSMUserName(),  TEXT_FIELD_LIMIT);
            m_usmUserNameField.getDocument().addDocumentListener( this );

            m_authProtoBox        = new JComboBox();
            // The items are the strings for codes 2, 3 and 1. The stored code is selected by
            // matching its string. For this non-editable box, a string not in the list is ignored
            // and the first item stays selected.
            m_authProtoBox.addItem(USMUser.getAuthProtoStr(2));
            m_authProtoBox.addItem(USMUser.getAuthProtoStr(3));
            m_authProtoBox.addItem(USMUser.getAuthProtoStr(1));
            m_authProtoBox.setSelectedItem(USMUser.getAuthProtoStr(getSNMPAuthProtocol()));
            // The action listener is attached only at the end of the constructor, so this initial
            // selection does not trigger it.
            m_authProtoBox.setActionCommand(AUTH_PROTOCOL_CMD);

            m_authPwdField = new JPasswordField(getSNMPAuthPwd(),  TEXT_FIELD_LIMIT);
            m_authPwdField.getDocument().addDocumentListener( this );

            m_privProtoBox       = new JComboBox();
            // The privacy box offers codes 1 and 0, selected by string in the same way as the
            // authentication box.
            m_privProtoBox.addItem(USMUser.getPrivProtoStr(1));
            m_privProtoBox.addItem(USMUser.getPrivProtoStr(0));
            m_privProtoBox.setSelectedItem(USMUser.getPrivProtoStr(getSNMPPrivProtocol()));
            m_privProtoBox.setActionCommand(PRIV_PROTOCOL_CMD);

            m_privPwdField = new JPasswordField(getSNMPPrivPwd(),  TEXT_FIELD_LIMIT);
            m_privPwdField.getDocument().addDocumentListener( this );

            // The starting enable state matches ComboBoxActionListener. Auth code 1 disables the
            // auth password and both privacy controls; otherwise, privacy code 0 disables only the
            // privacy password.
            if  (SNMPHandlerNavObject.getSNMPAuthProtocol() == 1)
            {
                m_authPwdField.setEnabled(false);
                m_privProtoBox.setEnabled(false);
                m_privPwdField.setEnabled(false);
            }
            else if (SNMPHandlerNavObject.getSNMPPrivProtocol() == 0)
            {
                m_privPwdField.setEnabled(false);
            }

            usmUsernameLabel.setMaximumSize (new Dimension( 80, 21 ));
            usmUsernameLabel.setMinimumSize (new Dimension( 80, 21 ));
            usmUsernameLabel.setPreferredSize (new Dimension( 80, 21 ));

            authProtocolLabel.setMaximumSize (new Dimension( 80, 21 ));
            authProtocolLabel.setMinimumSize (new Dimension( 80, 21 ));
            authProtocolLabel.setPreferredSize (new Dimension( 80, 21 ));

            privProtocolLabel.setMaximumSize (new Dimension( 80, 21 ));
            privProtocolLabel.setMinimumSize (new Dimension( 80, 21 ));
            privProtocolLabel.setPreferredSize (new Dimension( 80, 21 ));

            authPwdLabel.setMaximumSize (new Dimension( 80, 21 ));
            authPwdLabel.setMinimumSize (new Dimension( 80, 21 ));
            authPwdLabel.setPreferredSize (new Dimension( 80, 21 ));

            privPwdLabel.setMaximumSize (new Dimension( 80, 21 ));
            privPwdLabel.setMinimumSize (new Dimension( 80, 21 ));
            privPwdLabel.setPreferredSize (new Dimension( 80, 21 ));

            JPanel    v3LabPanel = new JPanel();
            v3LabPanel.setLayout(new BoxLayout(v3LabPanel, BoxLayout.Y_AXIS));
            v3LabPanel.add(Box.createRigidArea(new Dimension(0, 5)));
            v3LabPanel.add(usmUsernameLabel);
            v3LabPanel.add(Box.createRigidArea(new Dimension(0, 10)));
            v3LabPanel.add(authProtocolLabel);
            v3LabPanel.add(Box.createRigidArea(new Dimension(0, 10)));
            v3LabPanel.add(authPwdLabel);
            v3LabPanel.add(Box.createRigidArea(new Dimension(0, 10)));
            v3LabPanel.add(privProtocolLabel);
            v3LabPanel.add(Box.createRigidArea(new Dimension(0, 10)));
            v3LabPanel.add(privPwdLabel);

            JPanel    v3FldPanel = new JPanel();
            v3FldPanel.setLayout(new BoxLayout(v3FldPanel, BoxLayout.Y_AXIS));

            // The five USM controls are pinned at 150x21 so they line up with the 80x21 labels in
            // the neighbouring column.
            m_usmUserNameField.setMaximumSize (new Dimension( 150, 21 ));
            m_usmUserNameField.setMinimumSize (new Dimension( 150, 21 ));
            m_usmUserNameField.setPreferredSize (new Dimension( 150, 21 ));

            m_authProtoBox.setMaximumSize (new Dimension( 150, 21 ));
            m_authProtoBox.setMinimumSize (new Dimension( 150, 21 ));
            m_authProtoBox.setPreferredSize (new Dimension( 150, 21 ));

            m_privProtoBox.setMaximumSize (new Dimension( 150, 21 ));
            m_privProtoBox.setMinimumSize (new Dimension( 150, 21 ));
            m_privProtoBox.setPreferredSize (new Dimension( 150, 21 ));

            m_authPwdField.setMaximumSize (new Dimension( 150, 21 ));
            m_authPwdField.setMinimumSize (new Dimension( 150, 21 ));
            m_authPwdField.setPreferredSize (new Dimension( 150, 21 ));

            m_privPwdField.setMaximumSize (new Dimension( 150, 21 ));
            m_privPwdField.setMinimumSize (new Dimension( 150, 21 ));
            m_privPwdField.setPreferredSize (new Dimension( 150, 21 ));

            v3FldPanel.add(m_usmUserNameField);
            v3FldPanel.add(Box.createRigidArea(new Dimension(0, 10)));
            v3FldPanel.add(m_authProtoBox);
            v3FldPanel.add(Box.createRigidArea(new Dimension(0, 10)));
            v3FldPanel.add(m_authPwdField);
            v3FldPanel.add(Box.createRigidArea(new Dimension(0, 10)));
            v3FldPanel.add(m_privProtoBox);
            v3FldPanel.add(Box.createRigidArea(new Dimension(0, 10)));
            v3FldPanel.add(m_privPwdField);

            JPanel    v3Panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            v3Panel.add(v3LabPanel);
            v3Panel.add(v3FldPanel);
            
            //--VERSION DESIGN
            JLabel primVerLab = new JLabel(DM_ClientComp.res.getString ("snmp_primaryversion_label"));
            primVerLab.setMaximumSize (new Dimension( 150, 21 ));
            primVerLab.setMinimumSize (new Dimension( 150, 21 ));
            primVerLab.setPreferredSize (new Dimension( 150, 21 ));

            m_primV2RadBtn = new JRadioButton(DM_ClientComp.res.getString ("snmp_snmpv2_label"));
            m_primV2RadBtn.setActionCommand(PRIM_V2_CMD);

            m_primV3RadBtn  = new JRadioButton(DM_ClientComp.res.getString ("snmp_snmpv3_label"));
            m_primV3RadBtn.setActionCommand(PRIM_V3_CMD);
            ButtonGroup primaryGrp = new ButtonGroup();
            primaryGrp.add(m_primV2RadBtn);
            primaryGrp.add(m_primV3RadBtn);
            // Any stored primary version other than 2 selects V3.
            if (getSNMPPrimaryDiscoVersion() == 2)
            {
                m_primV2RadBtn.setSelected(true);
            }
            else
            m_primV3RadBtn.setSelected(true);

            JLabel secVerLabel = new JLabel(DM_ClientComp.res.getString ("snmp_secondaryversion_label"));
            secVerLabel.setMaximumSize (new Dimension( 150, 21 ));
            secVerLabel.setMinimumSize (new Dimension( 150, 21 ));
            secVerLabel.setPreferredSize (new Dimension( 150, 21 ));
            m_secV2RadBtn = new JRadioButton(DM_ClientComp.res.getString ("snmp_snmpv2_label"));
            m_secV2RadBtn.setActionCommand(SEC_V2_CMD);
            
            m_secV3RadBtn  = new JRadioButton(DM_ClientComp.res.getString ("snmp_snmpv3_label"));
            m_secV3RadBtn.setActionCommand(SEC_V3_CMD);
            
            m_secNoneRadBtn  = new JRadioButton(DM_ClientComp.res.getString ("snmp_none_label"));
            m_secNoneRadBtn.setActionCommand(SEC_NONE_CMD);
            // The buttons are grouped so exactly one secondary choice is selected.
            ButtonGroup secondaryGrp = new ButtonGroup();
            secondaryGrp.add (m_secV2RadBtn);
            secondaryGrp.add (m_secV3RadBtn);
            secondaryGrp.add (m_secNoneRadBtn);
            
            // Stored 2 selects V2, stored 3 selects V3, and any other value selects none.
            if ( getSNMPSecondaryDiscoVersion() == 2 )
            {
                m_secV2RadBtn.setSelected(true);
            }
            else if ( getSNMPSecondaryDiscoVersion() == 3 )
            {
                m_secV3RadBtn.setSelected(true);
            }
            else
            {
                m_secNoneRadBtn.setSelected(true);
            }
            
            // Disables the secondary button that matches the primary choice, and the reverse. For
            // example, primary 2 with secondary 3 leaves secondary V2 and primary V3 disabled, so
            // both can never name the same version.
            if (m_primV2RadBtn.isSelected())
            {
                m_secV2RadBtn.setEnabled(false);
            }
            else if (m_primV3RadBtn.isSelected())
            {
                m_secV3RadBtn.setEnabled(false);
            }
            if (m_secV2RadBtn.isSelected())
            {
                m_primV2RadBtn.setEnabled(false);
            }
            else if (m_secV3RadBtn.isSelected())
            {
                m_primV3RadBtn.setEnabled(false);
            }
            
            JPanel primVersionPanel = new JPanel( new FlowLayout(FlowLayout.LEFT));
            primVersionPanel.add(primVerLab);
            primVersionPanel.add(m_primV2RadBtn);
            primVersionPanel.add(m_primV3RadBtn);
            
            JPanel secVersionPanel = new JPanel( new FlowLayout(FlowLayout.LEFT));
            secVersionPanel.add(secVerLabel);
            secVersionPanel.add(m_secV2RadBtn);
            secVersionPanel.add(m_secV3RadBtn);
            secVersionPanel.add(m_secNoneRadBtn);

        
            //--Default Panel Layout    
            JPanel basePanel = new JPanel();
            // The sections are stacked top to bottom: versions, timeout, retries, community names,
            // then USM fields.
            basePanel.setLayout(new BoxLayout(basePanel, BoxLayout.Y_AXIS));
            basePanel.add( primVersionPanel );
            basePanel.add( secVersionPanel );
            basePanel.add( timeoutPanel );
            basePanel.add( retryPanel );
            basePanel.add( v2Panel );
            basePanel.add( v3Panel);
            basePanel.setBorder( new TitledBorder( BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), DM_ClientComp.res.getString ("snmp_panel_title") ));

            setLayout (new BorderLayout ());
            // Placing the panel in NORTH keeps it at its preferred height instead of stretching
            // it.
            add (basePanel,BorderLayout.NORTH);
            
            // When compliance is false, only primary V2 stays enabled and all USM controls are
            // disabled. No radio listener is attached then, so the buttons never re-enable.
            boolean bValidLicense = DM_ClientComp.getComplianceState();
            if (bValidLicense)
            {
                RadioButtonActionListener rbl = new RadioButtonActionListener();
                m_primV2RadBtn. addActionListener(rbl);
                m_primV3RadBtn. addActionListener(rbl);
                m_secV2RadBtn.  addActionListener(rbl);
                m_secV3RadBtn.  addActionListener(rbl);
                m_secNoneRadBtn.addActionListener(rbl);
            }
            else
            {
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
                                
            // Added in both branches and after every initial selection, so setting up the controls
            // never triggers it.
            ComboBoxActionListener cbl = new ComboBoxActionListener();
            m_authProtoBox.addActionListener(cbl);
            m_privProtoBox.addActionListener(cbl);
            }       //ConfigPanel
            
            
        /**
         * Enables or disables only the two community fields. When disabling, it also overwrites
         * those fields and both USM password fields with a fixed mask; recordStateChanged later
         * saves whatever text the fields then hold.
         */
        public void setupPasswordFieldVisibility(boolean bOn)
        {
            m_readCommunityNameField.setEnabled(bOn);
            m_writeCommunityNameField.setEnabled(bOn);
            String txt = "************";
            if (!bOn)
            {
                // Mask the fields without reporting the text change
                m_readCommunityNameField.getDocument().removeDocumentListener( this );
                m_readCommunityNameField.setText(txt);
                // Re-adding the listener right after setText means later user edits in the field
                // are reported again.
                m_readCommunityNameField.getDocument().addDocumentListener( this );
                m_writeCommunityNameField.getDocument().removeDocumentListener( this );
                m_writeCommunityNameField.setText(txt);
                m_writeCommunityNameField.getDocument().addDocumentListener( this );
                m_privPwdField.getDocument().removeDocumentListener( this );
                m_privPwdField.setText(txt);
                m_privPwdField.getDocument().addDocumentListener( this );
                m_authPwdField.getDocument().removeDocumentListener( this );
                m_authPwdField.setText(txt);
                m_authPwdField.getDocument().addDocumentListener( this );
            }
        }
        
        /**
         * @return A null value indicates no error or a String field with a descriptive error.
         */
        public String validateStateChanged () 
        {
			// Returns the first failing check in this order: read community, write community, user
			// name, auth password, privacy password. With every field empty, only the
			// read-community message is returned.
			String eRead = new String(m_readCommunityNameField.getPassword());
			if (eRead.equals("")) return DM_ClientComp.res.getString ("read_comm_name_warning");
			
			String eWrite = new String(m_writeCommunityNameField.getPassword());
			if (eWrite.equals( "")) return DM_ClientComp.res.getString ("write_comm_name_warning");

			// The name is trimmed first, so a name made only of spaces counts as empty.
			String usmUserNamePwd = new String(m_usmUserNameField.getText().trim());
			if (usmUserNamePwd.equals("")) return DM_ClientComp.res.getString ("usmusername_warning");

			// The password checks are nested: auth code 1 skips both. The privacy password is
			// required only when auth is not 1 and privacy is not 0.
			if (USMUser.getAuthProtoInt((String)m_authProtoBox.getSelectedItem()) != 1) {
				String authPwd = new String(m_authPwdField.getPassword());
				if (authPwd.length() == 0) return DM_ClientComp.res.getString ("usmauthPwd_warning");

				if (USMUser.getPrivProtoInt((String)m_privProtoBox.getSelectedItem()) != 0) {
					String privPwd = new String(m_privPwdField.getPassword());
					if (privPwd.length() == 0) return DM_ClientComp.res.getString ("usmprivacyPwd_warning");

				}
			}

			return null;
		}

		// Save this so it will be accessible next time the Config dialog appears
		public void recordStateChanged () {

			// Community names are stored encoded, while the plain text goes to the update thread.
			String eRead = new String(m_readCommunityNameField.getPassword());
			String eWrite = new String(m_writeCommunityNameField.getPassword());

			m_remoteDb.setString("CommunityNames", "Read",
					TextEncoder.encryptString(eRead));
			m_remoteDb.setString("CommunityNames", "Write",
					TextEncoder.encryptString(eWrite));

			String usmUserNamePwd = new String(m_usmUserNameField.getText().trim());
			int  authProtocol   = USMUser.getAuthProtoInt((String)m_authProtoBox.getSelectedItem());

			// Both passwords stay null when the chosen protocols exclude them, and privProtocol
			// stays 0. The thread then receives these values.
			String authPwd  = null;
			int  privProtocol = 0;
			String privPwd = null;
			m_remoteDb.setString("USMUser", "UserName", usmUserNamePwd);
			m_remoteDb.setInteger("USMUser", "AuthenticationProtocol", authProtocol);
			// With auth code 1, the auth password, privacy protocol and privacy password keys are
			// not written, so any values stored earlier for them stay in the subtree.
			if (authProtocol != 1)
			{
				authPwd = new String(m_authPwdField.getPassword());
				m_remoteDb.setString("USMUser", "AuthenticationPassword", TextEncoder.encryptString(new String(authPwd)));
				privProtocol = USMUser.getPrivProtoInt((String)m_privProtoBox.getSelectedItem());
				m_remoteDb.setInteger("USMUser", "PrivacyProtocol", privProtocol);
				if (privProtocol != 0)
				{
					privPwd = new String(m_privPwdField.getPassword());
					m_remoteDb.setString("USMUser", "PrivacyPassword", TextEncoder.encryptString(new String(privPwd)));
				}
			}

			// The spinner values are in seconds. A timeout of 45 is stored as 45000, but the
			// thread is given 45.
			int timeout     = m_timeoutModel.getNumber().intValue();
			int retry       = m_retriesModel.getNumber().intValue();
			m_remoteDb.setInteger("Timeout", "Value", timeout*1000);
			m_remoteDb.setInteger("Retries", "Value", retry);

			//Version logic
			int primVersion = 2;
			if ( m_primV3RadBtn.isSelected() )
			{
				primVersion = 3;
			}
			// Stays 0 when "none" is selected, which the secondary getter later maps back to the
			// none button.
			int secVersion = 0;
			if ( m_secV2RadBtn.isSelected() )
			{
				secVersion = 2;
			}
			else if ( m_secV3RadBtn.isSelected() )
			{
				secVersion = 3;
			}
			m_remoteDb.setInteger("Version", "PrimaryVersion",   primVersion);
			m_remoteDb.setInteger("Version", "SecondaryVersion", secVersion);

			// The device updates run on this thread. start returns at once, so commitChanges
			// stores the subtree without waiting for any remote call.
			SetDefaultCommParamsThread scpt = new SetDefaultCommParamsThread (primVersion,
					timeout,
					retry,
					eRead,
					eWrite,
					usmUserNamePwd,
					authProtocol,
					authPwd,
					privProtocol,
					privPwd );
			scpt.start();
		}   
			
		/**
		 * Holds a copy of the values taken at record time and applies them to every interconnect
		 * device that uses the defaults.
		 */
		class SetDefaultCommParamsThread extends Thread
		{
			private int m_primVersion = -1;
			private int m_timeout     = -1;
			private int m_retry       = -1;
			
			private String m_readComm    = null;
			private String m_writeComm    = null;
			private String m_usmUsername    = null;
			private int m_authProto    = -1;
			private String m_authPwd    = null;
			private int m_privProto    = -1;
			private String m_privPwd    = null;

			SetDefaultCommParamsThread ( int primaryVer,
					int timeout,
					int retry,
					String readComm,
					String writeComm,
					String usmUsername,
					int authProto,
					String authPwd,
					int privProto,
					String privPwd )
			{
				super("SetDefaultCommParamsThread");
				// As a daemon, the thread does not keep the JVM running if the application exits
				// while updates are in progress.
				setDaemon(true);
				m_primVersion   = primaryVer;
				m_timeout       = timeout;
				m_retry         = retry;
				m_readComm      = readComm;
				m_writeComm     = writeComm;
				m_usmUsername   = usmUsername;
				m_authProto     = authProto;
				// The passwords keep their null default when no password was recorded for the
				// chosen protocol.
				if (authPwd != null) m_authPwd       = authPwd;
				m_privProto     = privProto;
				if (privPwd != null) m_privPwd       = privPwd;
			}

			/**
			 * Walks every loaded device and sends each default group only where that device's
			 * security info says it uses that default.
			 */
			public void run()
			{
				// Show the wait cursor while the devices are updated
				m_configPanel.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );

				// Loads all devices of this class; null entries are skipped inside the loop.
				Vector icDevicesList = InterconnectDevice.loadAll("com.hp.nis.model.InterconnectDevice");

				int icDeviceSize = icDevicesList.size();
				for (int i=0;i< icDeviceSize; i++)
				{
					try {
						InterconnectDevice icdev = (InterconnectDevice)icDevicesList.get(i);
						if (icdev == null)  {
							continue;
						}
						if ( icdev.getDeviceSecurityInfo().getUseDefaultManagementSnmpVersion() == true )
						{
							// Any primary version other than 3 is sent to every device that uses
							// the default version, with no support check.
							if (m_primVersion == 3)
							{
							//Only set version 3 as default if the device supports SNMPv3
							//or supports SNMPv3 in PCM.
								if ( (DevMgrUtils.devSupportsSNMPV3(icdev) == true) ||
									(DevMgrUtils.devSupportsSNMPV3InPCM(icdev) == true))
							{
									m_devMgr.setDefaultSNMPversion(icdev.getDbid(), m_primVersion);
							}
							}
							else
							{
								m_devMgr.setDefaultSNMPversion(icdev.getDbid(), m_primVersion);
							}
						}

						// The timeout sent here is the spinner value in seconds, not the
						// milliseconds stored in the subtree.
						if ( icdev.getDeviceSecurityInfo().getUseDefaultSnmpTimeoutAndRetries() == true )
						{
							m_devMgr.setSNMPDefaultTimeOutAndRetry(icdev.getDbid(), m_timeout, m_retry);
						}

						if ( icdev.getDeviceSecurityInfo().getUseDefaultSnmpV2Credentials() == true )
						{
							// The community names are sent as plain text, not in the encoded form
							// kept in the subtree.
							m_devMgr.setDefaultCommName (m_readComm, m_writeComm, icdev.getDbid());
						}
						if ( icdev.getDeviceSecurityInfo().getUseDefaultSnmpV3Credentials() == true )
						{
							// A new USMUser is built for each device from the same copied values;
							// passwords may be null when the protocols exclude them.
							USMUser us = new USMUser(m_usmUsername, m_authProto, m_authPwd, m_privProto, m_privPwd);
							m_devMgr.setDefaultUSMUser(us, icdev.getDbid());
						}

					}
					catch (RemoteException re)
					{
						// A RemoteException on one device is traced at level 4 and the loop moves
						// on. Calls that already succeeded for that device stay applied.
						DM_ClientComp.trace ( 4, 
								"DeviceManagerClient::SNMPHandlerNavObject::SetDefaultCommParamsThread:" + re.getMessage() );
					}

				}
				// The cursor is reset only after the loop has gone through every device.
				m_configPanel.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
			}
		}

		//Respond to a change in the spinner control
		public void stateChanged( ChangeEvent e )
		{
			// Spinner changes and the listeners' stateChanged(null) calls all end here, signalling
			// an unsaved edit to the dialog.
			fireContentChangeEvent();
		}

		public void changedUpdate (DocumentEvent e)
		{
			// Each document event from the five text fields counts as an edit, so every keystroke
			// fires a content change.
			fireContentChangeEvent();
		}

		public void insertUpdate (DocumentEvent e)
		{
			// Fires once for each insertion, including text typed or pasted into any listened
			// field.
			fireContentChangeEvent();
		}

		public void removeUpdate (DocumentEvent e)
		{
			// Fires once for each removal, including deleting the whole field.
			fireContentChangeEvent();
		}

		/**
		 * Keeps primary and secondary from naming the same version by enabling and disabling the
		 * opposite group's buttons.
		 */
		private class RadioButtonActionListener implements ActionListener
		{
			public void actionPerformed( ActionEvent event )
			{
				String cmd = event.getActionCommand();
				// Choosing primary V2 disables secondary V2 and re-enables secondary V3 and none.
				if ( cmd.equals(PRIM_V2_CMD) )
				{
					m_secV2RadBtn.setEnabled(false);
					m_secV3RadBtn.setEnabled(true);
					m_secNoneRadBtn.setEnabled(true);
				}
				else if ( cmd.equals(PRIM_V3_CMD) )
				{
					m_secV3RadBtn.setEnabled(false);
					m_secV2RadBtn.setEnabled(true);
					m_secNoneRadBtn.setEnabled(true);
				}
				else if ( cmd.equals(SEC_V2_CMD) )
				{
					// Choosing secondary V2 disables primary V2; primary V3 is re-enabled.
					m_primV2RadBtn.setEnabled(false);
					m_primV3RadBtn.setEnabled(true);
				}
				else if ( cmd.equals(SEC_V3_CMD) )
				{
					m_primV3RadBtn.setEnabled(false);
					m_primV2RadBtn.setEnabled(true);
				}
				else if ( cmd.equals(SEC_NONE_CMD) )
				{
					// Choosing none frees both primary buttons, since no secondary version can
					// clash.
					m_primV2RadBtn.setEnabled(true);
					m_primV3RadBtn.setEnabled(true);
				}
				//Fire content change to enable apply and undo buttons. 
				stateChanged(null);
			}
		}   
			/**
			 * Keeps the USM fields in line with the selected protocols, using the same rules the
			 * constructor applied at startup.
			 */
			private class ComboBoxActionListener implements ActionListener
			{
				public void actionPerformed( ActionEvent event )
				{
					String cmd = event.getActionCommand();
					if ( cmd.equals(AUTH_PROTOCOL_CMD) )
					{
						// Auth code 1 disables the auth password and both privacy controls.
						if (USMUser.getAuthProtoInt((String)m_authProtoBox.getSelectedItem()) == 1)
						{
							m_privProtoBox.setEnabled(false);
							m_privPwdField.setEnabled(false);
							m_authPwdField.setEnabled(false);
						}
						else
						{
							m_authPwdField.setEnabled(true);
							m_privProtoBox.setEnabled(true);
							// The privacy password is re-enabled only when the privacy code is not
							// 0. For example, switching auth away from 1 with privacy at 0 leaves
							// it disabled.
							if (USMUser.getPrivProtoInt((String)m_privProtoBox.getSelectedItem()) != 0)
								m_privPwdField.setEnabled(true);

						}
					}
					else if ( cmd.equals(PRIV_PROTOCOL_CMD) )
					{
						// Privacy code 0 disables the privacy password, and any other code enables
						// it.
						if (USMUser.getPrivProtoInt((String)m_privProtoBox.getSelectedItem()) == 0)
							m_privPwdField.setEnabled(false);
						else
							m_privPwdField.setEnabled(true);
					}
					//Fire content change to enable apply and undo buttons. 
					stateChanged(null);
				}
			}
	}

}
