/*
 * Builds a Swing tab for an agent's command-line access defaults (CLI mode, timeout, retries, SSH
 * version, SSH authentication, port, and manager and operator credentials), stored under the "Cli"
 * subkey of the agent's configuration database. The constructor stores that subkey in a static
 * PropertyDB that the static getters read, then builds a ConfigPanel inside a scroll pane.
 * ConfigPanel seeds its controls from those getters and from stored min/max bounds, keeps the
 * controls' enabled states consistent through RadioButtonListener, and reports every edit to the
 * response handler. commitChanges calls recordStateChanged, which writes the values back, passes
 * the database to the response handler and starts a daemon thread. That thread pushes the
 * defaults, through the DeviceManager server interface, to each interconnect device found by the
 * agent's address whose security info opts into them.
 */
package com.hp.nis.devmgr.client;

import com.hp.clay.StorableList;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.agentmgr.client.AgentMgrDialogIF;
import com.hp.nis.agentmgr.client.AgentMgrTabBasePanel;
import com.hp.nis.cfgui.ConfigNavObject;
import com.hp.nis.devmgr.common.DevMgrUtils;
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
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;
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

public class TelnetHandlerObject extends AgentMgrTabBasePanel

{

    /**
     * Subkey read from the agent configuration; every other key below is a section or value name
     * inside this subkey.
     */
    private static final String DEVICE_ACCESS_CLI = "Cli";

    /**
     * Port section: default bounds 1..65535, and 22 is returned when no value is stored.
     */
    private static final String DEVICE_ACCESS_CLI_PORT = "Port";

    private static final String DEVICE_ACCESS_CLI_PORT_MAX_NAME = "Max";

    private static final int DEVICE_ACCESS_CLI_PORT_MAX_VALUE = 65535;

    private static final String DEVICE_ACCESS_CLI_PORT_MIN_NAME = "Min";

    private static final int DEVICE_ACCESS_CLI_PORT_MIN_VALUE = 1;

    private static final String DEVICE_ACCESS_CLI_PORT_VAL_NAME = "Value";

    private static final int DEVICE_ACCESS_CLI_PORT_VAL_VALUE = 22;

    /**
     * Retries section: default bounds 1..5, default value 3; these are used unscaled.
     */
    private static final String DEVICE_ACCESS_CLI_RETRIES = "Retries";

    private static final String DEVICE_ACCESS_CLI_RETRIES_MAX_NAME = "Max";

    private static final int DEVICE_ACCESS_CLI_RETRIES_MAX_VALUE = 5;

    private static final String DEVICE_ACCESS_CLI_RETRIES_MIN_NAME = "Min";

    private static final int DEVICE_ACCESS_CLI_RETRIES_MIN_VALUE = 1;

    private static final String DEVICE_ACCESS_CLI_RETRIES_VAL_NAME = "Value";

    private static final int DEVICE_ACCESS_CLI_RETRIES_VAL_VALUE = 3;

    /**
     * SSH section. An authentication type of 2 is shown as password authentication and anything
     * else as key authentication. A version of 1 is shown as SSH1 and anything else as SSH2.
     */
    private static final String DEVICE_ACCESS_CLI_SSH = "SSH";

    private static final String DEVICE_ACCESS_CLI_SSH_AUTH_TYPE_NAME = "AuthenticationType";

    private static final int DEVICE_ACCESS_CLI_SSH_AUTH_TYPE_VALUE = 2;

    private static final String DEVICE_ACCESS_CLI_SSH_VER_NAME = "Version";

    private static final int DEVICE_ACCESS_CLI_SSH_VER_VALUE = 1;

    /**
     * Credential section; the two password entries hold text produced by
     * TextEncoder.encryptString, never plain text.
     */
    private static final String DEVICE_ACCESS_CLI_PASSWORDS = "Passwords";

    private static final String DEVICE_ACCESS_CLI_PASS_OPR_NAME = "OprUsername";

    private static final String DEVICE_ACCESS_CLI_PASS_OPR_PASS_NAME = "OprPassword";

    private static final String DEVICE_ACCESS_CLI_PASS_MGR_NAME = "MgrUsername";

    private static final String DEVICE_ACCESS_CLI_PASS_MGR_PASS_NAME = "MgrPassword";

    /**
     * Mode section; 1 is shown and saved as telnet and 2 as SSH.
     */
    private static final String DEVICE_ACCESS_CLI_MODE = "Mode";

    private static final String DEVICE_ACCESS_CLI_MODE_VAL_NAME = "Value";

    private static final int DEVICE_ACCESS_CLI_MODE_VAL_VALUE = 1;

    /**
     * Timeout section stored in milliseconds (bounds 1000..60000, default 15000); the panel shows
     * and edits it in seconds, 1..60 with default 15.
     */
    private static final String DEVICE_ACCESS_CLI_TIMEOUT = "Timeout";

    private static final String DEVICE_ACCESS_CLI_TIMEOUT_MAX_NAME = "Max";

    private static final int DEVICE_ACCESS_CLI_TIMEOUT_MAX_VALUE = 60000;

    private static final String DEVICE_ACCESS_CLI_TIMEOUT_MIN_NAME = "Min";

    private static final int DEVICE_ACCESS_CLI_TIMEOUT_MIN_VALUE = 1000;

    private static final String DEVICE_ACCESS_CLI_TIMEOUT_VAL_NAME = "Value";

    private static final int DEVICE_ACCESS_CLI_TIMEOUT_VAL_VALUE = 15000;

    private static final String DEVICE_ACCESS_CLI_HELP_ID = "tools_cli";

    /**
     * Static, so it is shared by all instances and holds the subkey of the most recently
     * constructed one; the static getters read it, so they depend on a constructor having run and
     * on shutdown not having cleared it yet.
     */
    private static PropertyDB m_propDb;

    /**
     * Receives fireChanges on every edit and setConfigData with the written database on commit.
     */
    private AgentDeviceAccessConfigPanel.ResponseHandler responseHandler;
    
    private Agent agent;
    
    /**
     * DeviceManager server interface, used by SetDefaultCommParamsThread to push defaults to each
     * device.
     */
    protected DM_Interface m_compMgr;

    public static final Resource res = new Resource(
		"com.hp.nis.devmgr.client.resource.devicemanager");

    /**
     * Permission id looked up from a resource string; ConfigPanel disables every input when the
     * current user lacks it. It is static and overwritten by each constructor.
     */
    public static long s_AgentCLIConfigPermision;

    /**
     * Stays null until getBaseViewPanelTabs runs, which is why commitChanges checks it.
     */
    private ConfigPanel m_configPanel;

    public TelnetHandlerObject(AgentMgrDialogIF amd, String contributorID,
	    Agent agent, PropertyDB config,
	    AgentDeviceAccessConfigPanel.ResponseHandler respHandler,
	    ComponentMgr mgr)
    {
	super(amd,contributorID,agent,config);
	// Must be set before getBaseViewPanelTabs, because building ConfigPanel calls the static
	// getters that read m_propDb.
	m_propDb = m_configData.getSubkeyDB(DEVICE_ACCESS_CLI);
	m_compMgr = (DM_Interface) mgr.getServerInterface("DeviceManager");
	responseHandler = respHandler;
	this.agent = agent;

	// Also resolved before the panel is built, because the ConfigPanel constructor checks this
	// permission while it sets enabled states.
	s_AgentCLIConfigPermision = UserLookupClass
		.getPermission(res.getString("PERMISSION_TO_AGENT_DEV_ACCESS"));

	getBaseViewPanelTabs();

    }

    /**
     * Returns null in every case; the numeric inputs are bounded by their SpinnerNumberModel
     * ranges, and the text fields are not checked here.
     */
    public String validateData() 
    {
        return null;
    }
    
    /**
     * Commit writes every field through recordStateChanged; it does nothing if the panel was never
     * built.
     */
    public void commitChanges()
    {
	if( m_configPanel != null )
	   m_configPanel.recordStateChanged();
    }
    
    public void setEnabledFields( boolean enable )
    {
    }
    
    public String getParentName() {
   	return DM_ClientComp.res.getString( "cli_parent_name" );
    }

    public void shutdown() { m_propDb = null; }
    
    public String getName() {
        return DM_ClientComp.res.getString( "cli_handler_name" );
    }
    
    /**
     * Joins the two resource strings, for example "Parent: Name".
     */
    public String getTitle() {
        return getParentName() + ": " + getName();
    }
   
    public String getHelpID() {
        return DEVICE_ACCESS_CLI_HELP_ID;
    }
    
    public String getHelpContext() {       
        return DEVICE_ACCESS_CLI_HELP_ID;   
    }

    public String getToolTip() {
        return DM_ClientComp.res.getString( "cli_handler_tooltip" );
    }

    /**
     * Converts stored milliseconds to seconds by integer division: 15000 gives 15 and 1500 gives
     * 1, because the fraction is dropped.
     */
    public static int getTimeout()
    {
         return ( m_propDb.getInteger(DEVICE_ACCESS_CLI_TIMEOUT, 
	 	DEVICE_ACCESS_CLI_TIMEOUT_VAL_NAME,
		DEVICE_ACCESS_CLI_TIMEOUT_VAL_VALUE) / 1000);
    }

    public static int getRetries()
    {
        return m_propDb.getInteger(DEVICE_ACCESS_CLI_RETRIES, 
		DEVICE_ACCESS_CLI_RETRIES_VAL_NAME,
		DEVICE_ACCESS_CLI_RETRIES_VAL_VALUE);
    }

    public static String getManagerUsername()
    {
        return m_propDb.getString( DEVICE_ACCESS_CLI_PASSWORDS,
		DEVICE_ACCESS_CLI_PASS_MGR_NAME, new String( "" ) ); 
    }    

    /**
     * An absent or empty stored value yields "" without calling the decrypter; otherwise the
     * stored cipher text is decrypted before it is returned.
     */
    public static String getManagerPassword()
    {
	String temp = m_propDb.getString( DEVICE_ACCESS_CLI_PASSWORDS,
		DEVICE_ACCESS_CLI_PASS_MGR_PASS_NAME, new String( "" ) );

	if ( (temp == null && temp.equals("")) || temp == null ||
		temp.equals("") )
	    return "";

         return TextEncoder.decryptString(temp);
    }
    

    public static String getOperatorUsername()
    {
        return m_propDb.getString( DEVICE_ACCESS_CLI_PASSWORDS,
		DEVICE_ACCESS_CLI_PASS_OPR_NAME, new String( "" ) );
    }    

    /**
     * Same handling as getManagerPassword, applied to the operator password entry.
     */
    public static String getOperatorPassword()
    {
	String temp = m_propDb.getString( DEVICE_ACCESS_CLI_PASSWORDS,
		DEVICE_ACCESS_CLI_PASS_OPR_PASS_NAME, new String( "" ) );

	if ( (temp == null && temp.equals("")) || temp == null ||
		temp.equals("") )
	    return "";


         return  TextEncoder.decryptString(temp);
    }
    
    /**
     * The panel treats 1 as SSH1 and any other value as SSH2.
     */
    public static int getSSHVersion()
    {
	return m_propDb.getInteger(DEVICE_ACCESS_CLI_SSH, 
		DEVICE_ACCESS_CLI_SSH_VER_NAME,
		DEVICE_ACCESS_CLI_SSH_VER_VALUE);
    }

    /**
     * ConfigPanel selects password authentication only when this returns 2; any other value
     * selects key authentication.
     */
    public static int getSSHAuthType()
    {

	int temp = m_propDb.getInteger(DEVICE_ACCESS_CLI_SSH, 
		DEVICE_ACCESS_CLI_SSH_AUTH_TYPE_NAME,
		DEVICE_ACCESS_CLI_SSH_AUTH_TYPE_VALUE);

	return temp;
    }

    /**
     * ConfigPanel selects telnet only for 1; any other value selects SSH.
     */
    public static int getCLIMode()
    {
	int temp = m_propDb.getInteger(DEVICE_ACCESS_CLI_MODE, 
		DEVICE_ACCESS_CLI_MODE_VAL_NAME,
		DEVICE_ACCESS_CLI_MODE_VAL_VALUE);

	return temp;
    }
    
    public static int getCLIPort()
    {
	return m_propDb.getInteger(DEVICE_ACCESS_CLI_PORT, 
		DEVICE_ACCESS_CLI_PORT_VAL_NAME,
		DEVICE_ACCESS_CLI_PORT_VAL_VALUE);
    }
    
    /**
     * Builds the single ConfigPanel and lets its scroll pane fill this tab through
     * BorderLayout.CENTER.
     */
    protected void getBaseViewPanelTabs() 
    {
    	m_configPanel = new ConfigPanel();
    	JScrollPane scrollPane = new JScrollPane(m_configPanel);
    	this.setLayout( new BorderLayout() );
    	this.add(scrollPane, BorderLayout.CENTER);
    }


    /**
     * Holds every input of the tab. It listens to its spinners (ChangeListener) and text fields
     * (DocumentListener), and both forward to responseHandler.fireChanges so the host dialog
     * learns of edits.
     */
    public class ConfigPanel extends JPanel implements ChangeListener, 
    						DocumentListener {

        private ConfigNavObject m_cno = null;   
        private JDialog m_parentDialog = null;
        private ComponentMgr m_componentMgr = null;
        /**
         * Subkey database that supplies the min/max bounds and receives every value written by
         * recordStateChanged.
         */
        private PropertyDB m_remoteDb;
        private DM_Interface m_devMgr = null;    
       
        /**
         * The timeout model holds seconds, the retries model holds a count, and the port model
         * holds a port number.
         */
        private SpinnerNumberModel	  m_timeoutModel;
    	private SpinnerNumberModel	  m_retriesModel;
    	private SpinnerNumberModel	  m_portModel;
    	
    	private JSpinner portSpnr;
    	private JPasswordField m_managerPwdField;
    	private JTextField m_managerUnameField;
    	private JPasswordField m_operatorPwdField;
    	private JTextField m_operatorUnameField;
    	private JRadioButton m_telnetRadBtn;
    	private JRadioButton m_sSHRadBtn;
    	private JRadioButton m_keyAuthRadBtn;
    	private JRadioButton m_pwdAuthRadBtn;
    	private JRadioButton m_sshver2RadBtn;
    	private JRadioButton m_sshver1RadBtn;

        /**
         * Action commands set on the radio buttons; RadioButtonListener compares against them to
         * tell which button fired.
         */
        private static final String PWD_AUTH_CMD = "PasswordAuth";
        private static final String KEY_AUTH_CMD = "KeyAuth";
        private static final String TELNET_CMD = "Telnet";
        private static final String SSH_CMD = "SSH";
        private static final String SSH1_SELECTED_CMD  = "SSH1";
    	private static final String SSH2_SELECTED_CMD  = "SSH2";
    	
    
    	public ConfigPanel() 
    	{
    		m_remoteDb = m_configData.getSubkeyDB(DEVICE_ACCESS_CLI);		
	    
    		setLayout(new BorderLayout());
    		// CommandLine Protocol Parameters panel
        			
    		JPanel pane = new JPanel();
    		// One column and nine rows; rows 1 to 9 are filled in order by the mode,
    		// timeout/retries, version, authentication, port and four credential panels.
    		pane.setLayout(new FormLayout( 
    			"left:pref", "min, min, min, min, " +
    				     "min, min, min, min, min"));

    		pane.setBorder(new TitledBorder(BorderFactory
    		        .createEtchedBorder(Color.white,
    		                new Color(148, 145, 140)),
    		                DM_ClientComp.res.getString( "telnet_Panel_title1" )));

        	add(pane, BorderLayout.NORTH);

        	CellConstraints cc = new CellConstraints();
 
        	// CLI Mode selection
        	JPanel modePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));       
        	
        	JLabel modeLabel = new JLabel(DM_ClientComp.res.getString( "mode_label_title" ));
        	modeLabel.setMaximumSize(new Dimension(50, 21));
        	modeLabel.setMinimumSize(new Dimension(50, 21));
        	modeLabel.setPreferredSize(new Dimension(50, 21));       
        	
        	m_telnetRadBtn = new JRadioButton(DM_ClientComp.res.getString("telnet_Label"));
        	m_telnetRadBtn.setActionCommand(TELNET_CMD);
        	m_sSHRadBtn = new JRadioButton(DM_ClientComp.res.getString("ssh_Label"));        	
        	m_sSHRadBtn.setActionCommand(SSH_CMD);
        	modePanel.add(modeLabel);
        	modePanel.add(m_telnetRadBtn);
        	modePanel.add(m_sSHRadBtn);
        	pane.add(modePanel, cc.xy(1,1));
        	
        	// Groups telnet and SSH so selecting one deselects the other.
        	ButtonGroup modeGrp = new ButtonGroup();    
        	modeGrp.add(m_telnetRadBtn);
        	modeGrp.add(m_sSHRadBtn);
    
        	// Timeout option
    	
        	JPanel timeoutPanel = new JPanel(new FlowLayout(FlowLayout.LEFT)); 	
    		JLabel timeoutLabel = new JLabel(  DM_ClientComp.res.getString( "telnet_timeout_title1" ) ); 
    		JLabel secondsLabel = new JLabel( DM_ClientComp.res.getString( "telnet_timeout_title2" ) ); 
    		timeoutLabel.setMaximumSize(new Dimension(50, 21));
    		timeoutLabel.setMinimumSize(new Dimension(50, 21));
    		timeoutLabel.setPreferredSize(new Dimension(50, 21));
    		
	   		// Stored bounds are in milliseconds and are divided by 1000, so the defaults 1000 and
	   		// 60000 become a spinner range of 1..60 seconds.
	   		int min = m_remoteDb.getInteger(DEVICE_ACCESS_CLI_TIMEOUT, 
		   		    		DEVICE_ACCESS_CLI_TIMEOUT_MIN_NAME,
		   		    		DEVICE_ACCESS_CLI_TIMEOUT_MIN_VALUE)/1000;
		   	int max = m_remoteDb.getInteger(DEVICE_ACCESS_CLI_TIMEOUT, 
		    		DEVICE_ACCESS_CLI_TIMEOUT_MAX_NAME,
		    		DEVICE_ACCESS_CLI_TIMEOUT_MAX_VALUE)/1000;
		   	// The initial value comes from the static getter, which reads m_propDb rather than
		   	// m_remoteDb. SpinnerNumberModel throws IllegalArgumentException if it lies outside
		   	// min..max.
		   	int initValue = getTimeout();
		   	
	     	m_timeoutModel = new SpinnerNumberModel(initValue, min, max, 1);
	     	JSpinner timeoutSpnr = new JSpinner( m_timeoutModel );
	     	timeoutSpnr.addChangeListener(this);
	     	
	     	
	     	timeoutPanel.add(timeoutLabel);
	     	timeoutPanel.add(timeoutSpnr);
	    	timeoutPanel.add(secondsLabel);
    	
    		// Retries option

    		JLabel retryLabel = new JLabel( DM_ClientComp.res.getString( "telnet_retries_title1" ) ); 
    		retryLabel.setMaximumSize(new Dimension(50, 21));
    		retryLabel.setMinimumSize(new Dimension(50, 21));
    		retryLabel.setPreferredSize(new Dimension(50, 21));
    	
	   		// The retries bounds are used as stored, with no scaling: 1..5 by default.
	   		min = m_remoteDb.getInteger(DEVICE_ACCESS_CLI_RETRIES, 
	    		DEVICE_ACCESS_CLI_RETRIES_MIN_NAME,
	    		DEVICE_ACCESS_CLI_RETRIES_MIN_VALUE);
	   		max = m_remoteDb.getInteger(DEVICE_ACCESS_CLI_RETRIES, 
	    		DEVICE_ACCESS_CLI_RETRIES_MAX_NAME,
	    		DEVICE_ACCESS_CLI_RETRIES_MAX_VALUE);
	   		initValue = getRetries();
	    	
     		m_retriesModel = new SpinnerNumberModel(initValue, min, max, 1);
     		JSpinner retrySpnr = new JSpinner( m_retriesModel );
     		retrySpnr.addChangeListener(this);
     		
     		JPanel retriesPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));      		 
     		retriesPanel.add(retryLabel);
     		retriesPanel.add(retrySpnr);
     		
     		// Stacks the timeout row above the retries row so both occupy form row 2.
     		JPanel timeoutAndRetryPanel = new JPanel();
     		timeoutAndRetryPanel.setLayout(new BoxLayout(timeoutAndRetryPanel, BoxLayout.Y_AXIS));
     		timeoutAndRetryPanel.add(timeoutPanel);
     		timeoutAndRetryPanel.add(retriesPanel);
     		
     		pane.add(timeoutAndRetryPanel, cc.xy(1,2));

     		JLabel mgrusernameLabel = new JLabel(  DM_ClientComp.res.getString( "mgrusername_Label" ) );
    		JLabel mgrPwdLabel = new JLabel(DM_ClientComp.res.getString( "mgrpassword_Label" ) );    	
         
    		JLabel oprUsernameLabel = new JLabel(  DM_ClientComp.res.getString( "oprusername_Label" ) ); 
    		JLabel oprPwdLabel = new JLabel(DM_ClientComp.res.getString( "oprpassword_Label" ) );    	
        
    		// Fields start with the stored usernames and decrypted passwords. Listeners are
    		// attached only after construction, so the initial text does not trigger fireChanges.
    		m_managerUnameField = new JTextField( TelnetHandlerObject.getManagerUsername(), 20 );
    		m_managerUnameField.getDocument().addDocumentListener(this);
    		m_managerPwdField = new JPasswordField( TelnetHandlerObject.getManagerPassword(), 20 );
    		m_managerPwdField.getDocument().addDocumentListener(this);
    		m_operatorUnameField = new JTextField( TelnetHandlerObject.getOperatorUsername(), 20 );
    		m_operatorUnameField.getDocument().addDocumentListener(this);
    		m_operatorPwdField = new JPasswordField( TelnetHandlerObject.getOperatorPassword(), 20 );
    		m_operatorPwdField.getDocument().addDocumentListener(this);

     		JPanel mgrunamePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));      		 
     		mgrusernameLabel.setMaximumSize(new Dimension(110, 21));
     		mgrusernameLabel.setMinimumSize(new Dimension(110, 21));
     		mgrusernameLabel.setPreferredSize(new Dimension(110, 21));
     		mgrunamePanel.add(mgrusernameLabel);
     		mgrunamePanel.add(m_managerUnameField);

     		JPanel mgrPwdPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));      		 
     		mgrPwdLabel.setMaximumSize(new Dimension(110, 21));
     		mgrPwdLabel.setMinimumSize(new Dimension(110, 21));
     		mgrPwdLabel.setPreferredSize(new Dimension(110, 21));
        	mgrPwdPanel.add(mgrPwdLabel);
        	mgrPwdPanel.add(m_managerPwdField);  

        	JPanel oprunamePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));      		 
        	oprUsernameLabel.setMaximumSize(new Dimension(110, 21));
        	oprUsernameLabel.setMinimumSize(new Dimension(110, 21));
        	oprUsernameLabel.setPreferredSize(new Dimension(110, 21));
        	oprunamePanel.add(oprUsernameLabel);
        	oprunamePanel.add(m_operatorUnameField);

     		JPanel oprPwdPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));      		 
     		oprPwdLabel.setMaximumSize(new Dimension(110, 21));
     		oprPwdLabel.setMinimumSize(new Dimension(110, 21));
     		oprPwdLabel.setPreferredSize(new Dimension(110, 21));
     		oprPwdPanel.add(oprPwdLabel);
     		oprPwdPanel.add(m_operatorPwdField);
            	
        	m_sshver1RadBtn = new JRadioButton(DM_ClientComp.res.getString("ssh1_Label"));
        	m_sshver2RadBtn = new JRadioButton(DM_ClientComp.res.getString("ssh2_Label"));

        	m_sshver1RadBtn.setActionCommand(SSH1_SELECTED_CMD);
        	m_sshver2RadBtn.setActionCommand(SSH2_SELECTED_CMD);
        	
        	ButtonGroup verGrp = new ButtonGroup();    
        	verGrp.add(m_sshver1RadBtn);
        	verGrp.add(m_sshver2RadBtn);
        	
        	m_pwdAuthRadBtn = new JRadioButton(DM_ClientComp.res.getString("pwdauth_Label"));
        	m_pwdAuthRadBtn.setActionCommand(PWD_AUTH_CMD);

        	m_keyAuthRadBtn = new JRadioButton(DM_ClientComp.res.getString("keyauth_Label"));
        	m_keyAuthRadBtn.setActionCommand(KEY_AUTH_CMD);
     		
        	ButtonGroup authGrp = new ButtonGroup();    
        	authGrp.add(m_pwdAuthRadBtn);
        	authGrp.add(m_keyAuthRadBtn);

        	// A stored authentication type of 2 selects password authentication and enables the
        	// credential fields; any other value selects key authentication and disables them.
        	if( TelnetHandlerObject.getSSHAuthType() == 2 )
        	{
        		m_pwdAuthRadBtn.setSelected( true );
        		setMgrOprPane(true);
        	}
        	else
        	{
        		m_keyAuthRadBtn.setSelected( true );
        		setMgrOprPane(false);
        	}

    	
        	// SSH1 forces password authentication and disables the key option, overriding the
        	// authentication selection just made.
        	if( TelnetHandlerObject.getSSHVersion() == 1 )
        	{
        		m_sshver1RadBtn.setSelected( true );
        		m_pwdAuthRadBtn.setSelected( true );
        		m_keyAuthRadBtn.setEnabled( false );
        	}
        	else
        	{
        		m_sshver2RadBtn.setSelected( true );
        	}
     		
      		JLabel portLabel = new JLabel(DM_ClientComp.res.getString( "ssh_port_label" )); 

	   		// Port bounds and value are used unscaled: 1..65535 with an initial value of 22 by
	   		// default.
	   		min = m_remoteDb.getInteger(DEVICE_ACCESS_CLI_PORT, 
		    		DEVICE_ACCESS_CLI_PORT_MIN_NAME,
		    		DEVICE_ACCESS_CLI_PORT_MIN_VALUE);
	   		max = m_remoteDb.getInteger(DEVICE_ACCESS_CLI_PORT, 
		    		DEVICE_ACCESS_CLI_PORT_MAX_NAME,
		    		DEVICE_ACCESS_CLI_PORT_MAX_VALUE);
	   		initValue = getCLIPort();	    	

	     	m_portModel = new SpinnerNumberModel(initValue, min, max, 1);
	     	portSpnr = new JSpinner( m_portModel );
	     	portSpnr.addChangeListener(this);
       	
     		JPanel portPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));      		 
     		portLabel.setMaximumSize(new Dimension(110, 21));
     		portLabel.setMinimumSize(new Dimension(110, 21));
     		portLabel.setPreferredSize(new Dimension(110, 21));
     		portPanel.add(portLabel);
     		portPanel.add(portSpnr);

    		JPanel sshVersionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));  
    		JLabel versionLabel = new JLabel(DM_ClientComp.res.getString( "sshversionPanel_title" ));
    		versionLabel.setMaximumSize(new Dimension(110, 21));
    		versionLabel.setMinimumSize(new Dimension(110, 21));
    		versionLabel.setPreferredSize(new Dimension(110, 21));    		
    		sshVersionPanel.add(versionLabel);
    		sshVersionPanel.add(m_sshver1RadBtn);
    		sshVersionPanel.add(m_sshver2RadBtn);
    		     		
    		JPanel sshAuthPanel = new JPanel(new FlowLayout(FlowLayout.LEFT)); 
    		JLabel authLabel = new JLabel(DM_ClientComp.res.getString( "sshauthPanel_title" ));
    		authLabel.setMaximumSize(new Dimension(110, 21));
    		authLabel.setMinimumSize(new Dimension(110, 21));
    		authLabel.setPreferredSize(new Dimension(110, 21));    		
    		sshAuthPanel.add(authLabel);  
    		sshAuthPanel.add(m_pwdAuthRadBtn);
    		sshAuthPanel.add(m_keyAuthRadBtn);
	      		
    		// Rows 3 to 9 of the form, after the mode row and the timeout/retries row.
    		pane.add(sshVersionPanel, cc.xy(1,3));
    		pane.add(sshAuthPanel, cc.xy(1,4));
    		pane.add(portPanel, cc.xy(1,5));
    		pane.add(mgrunamePanel, cc.xy(1,6));
    		pane.add(mgrPwdPanel, cc.xy(1,7));
    		pane.add(oprunamePanel, cc.xy(1,8));
    		pane.add(oprPwdPanel, cc.xy(1,9));
      
      		// Register a listener for the radio buttons.
      		RadioButtonListener rbl = new RadioButtonListener();
      		this.m_telnetRadBtn.addActionListener(rbl);
      		this.m_sSHRadBtn.addActionListener(rbl);
      		this.m_sshver1RadBtn.addActionListener(rbl);
      		this.m_sshver2RadBtn.addActionListener(rbl);
      		this.m_pwdAuthRadBtn.addActionListener(rbl);
      		this.m_keyAuthRadBtn.addActionListener(rbl);

      		// setSelected on a radio button does not fire an ActionEvent, so the listener is not
      		// run here and the SSH controls are set directly. For telnet (mode 1),
      		// setSSHPane(false) disables them and re-enables the credentials, because SSH is not
      		// selected.
      		int temp = TelnetHandlerObject.getCLIMode();
      		
      		if( temp == 1 )
      		{
        		m_telnetRadBtn.setSelected( true );
       			setSSHPane(false);
       		}
       		else
       		{
       			m_sSHRadBtn.setSelected( true );
      		}  		
      		
      		// Without a valid compliance state every SSH-related control and the port spinner are
      		// disabled, while telnet, timeout, retries and credentials stay editable.
      		boolean bValidLicense = DM_ClientComp.getComplianceState();
      		
      		if(!bValidLicense) {
      			m_sSHRadBtn.setEnabled( false );
      	      	m_sshver1RadBtn.setEnabled( false );
      			m_sshver2RadBtn.setEnabled( false );
      			m_pwdAuthRadBtn.setEnabled( false );
      			m_keyAuthRadBtn.setEnabled( false );
      			portSpnr.setEnabled( false );
      		}
      		
      		// Runs last, so a user without the CLI configuration permission ends up with every
      		// input disabled, whatever the earlier steps enabled.
      		if (!UserLookupClass.checkPermission(
      			s_AgentCLIConfigPermision) ){
      			{
      	      			  m_telnetRadBtn.setEnabled( false );
      	      			m_sSHRadBtn.setEnabled( false );
      	      		      timeoutSpnr.setEnabled(false);
      	      		      retrySpnr.setEnabled(false);
      	      	      	m_sshver1RadBtn.setEnabled( false );
      	      			m_sshver2RadBtn.setEnabled( false );
      	      			m_pwdAuthRadBtn.setEnabled( false );
      	      			m_keyAuthRadBtn.setEnabled( false );
      	      			portSpnr.setEnabled( false );
      	      			m_managerUnameField.setEnabled(false);
      	      			m_managerPwdField.setEnabled(false);
      	      			m_operatorUnameField.setEnabled(false);
      	      			m_operatorPwdField.setEnabled(false);

      			}
      			
      		}
     
    	}
    	
    	/**
    	 * With bOn false, replaces both password fields with a fixed mask. The document listener
    	 * is removed around each setText so the replacement is not reported as a user edit. With
    	 * bOn true, nothing changes.
    	 */
    	public void setupPasswordFieldVisibility(boolean bOn) 
	{
		String txt="************";
		
		if ( !bOn ) {
			this.m_managerPwdField.getDocument().
				removeDocumentListener(this); 
			this.m_managerPwdField.setText(txt);
			this.m_managerPwdField.getDocument().
				addDocumentListener(this); 
			this.m_operatorPwdField.getDocument().
				removeDocumentListener(this); 
			this.m_operatorPwdField.setText(txt);
			this.m_operatorPwdField.getDocument().
				addDocumentListener(this); 
		}
	}
    	
    	/**
    	 * Enables or disables the SSH controls together, then applies two rules: SSH1 keeps the
    	 * key option disabled, and the credential fields are disabled only when SSH mode and key
    	 * authentication are both selected.
    	 */
    	private void setSSHPane( boolean enable  )
    	{
    		m_sshver1RadBtn.setEnabled(enable);
    		m_sshver2RadBtn.setEnabled(enable);
    		m_pwdAuthRadBtn.setEnabled(enable);
    		m_keyAuthRadBtn.setEnabled(enable);
    		portSpnr.setEnabled(enable);

    		if( m_sshver1RadBtn.isSelected() == true )
    		{
    			m_keyAuthRadBtn.setEnabled(false);
    		}
    		
    		// In SSH mode with key authentication the user should not
    		// be allowed to enter the username and password
    		if(	( m_keyAuthRadBtn.isSelected() == true ) &&
    			( m_sSHRadBtn.isSelected() == true ) )
    		{
    			setMgrOprPane(false);	
    		}
    		else {
    			setMgrOprPane(true);
    		}
    	}
    	
    	/**
    	 * Toggles all four credential fields together; they are never enabled separately.
    	 */
    	private void setMgrOprPane( boolean enable )
    	{
    		m_managerUnameField.setEnabled(enable);
            m_managerPwdField.setEnabled(enable);
            m_operatorUnameField.setEnabled(enable);
            m_operatorPwdField.setEnabled(enable);
    	}
    	
        /**
         * Writes every field to m_remoteDb. Passwords are encrypted before storage, and the
         * timeout is converted back to milliseconds (15 becomes 15000). The configuration then
         * goes to the response handler, and the push thread is started with the same values,
         * passwords in plain text and timeout in seconds. The method returns before any device is
         * updated.
         */
        public void recordStateChanged()
        {
        	String mgrUname = this.m_managerUnameField.getText();
        	String mgrPaswd = new String( this.m_managerPwdField.getPassword() );
        	String oprUname = this.m_operatorUnameField.getText();
        	String oprPaswd= new String( this.m_operatorPwdField.getPassword() );
        	
            this.m_remoteDb.setString( DEVICE_ACCESS_CLI_PASSWORDS, 
    			DEVICE_ACCESS_CLI_PASS_MGR_NAME, mgrUname ); 
       	    this.m_remoteDb.setString( DEVICE_ACCESS_CLI_PASSWORDS, 
    			DEVICE_ACCESS_CLI_PASS_MGR_PASS_NAME, 
			   TextEncoder.encryptString(new String(mgrPaswd)) ); 
      	    this.m_remoteDb.setString( DEVICE_ACCESS_CLI_PASSWORDS, 
    			DEVICE_ACCESS_CLI_PASS_OPR_NAME, oprUname ); 
      	    this.m_remoteDb.setString( DEVICE_ACCESS_CLI_PASSWORDS,
    			DEVICE_ACCESS_CLI_PASS_OPR_PASS_NAME, 
			 TextEncoder.encryptString(new String(oprPaswd)) );    

            int timeout	= m_timeoutModel.getNumber().intValue();
            int retry	= m_retriesModel.getNumber().intValue();
      
     	    this.m_remoteDb.setInteger( DEVICE_ACCESS_CLI_TIMEOUT, 
		DEVICE_ACCESS_CLI_TIMEOUT_VAL_NAME, timeout*1000);
      	    this.m_remoteDb.setInteger( DEVICE_ACCESS_CLI_RETRIES, 
		DEVICE_ACCESS_CLI_RETRIES_VAL_NAME, retry);
            
	    int sshver 		= -1;
	    int authType	= -1;
	    int port		= -1;

	    // Version and authentication type start at 1; only an explicitly selected SSH2 or
	    // password-authentication button raises them to 2.
	    sshver		= 1;
	    authType 		= 1;
            if( m_sshver2RadBtn.isSelected() == true)
            {
		sshver 		= 2;
       	    }

            if( m_pwdAuthRadBtn.isSelected() == true)
            {
		authType 	= 2;
       	    }

     	    this.m_remoteDb.setInteger( DEVICE_ACCESS_CLI_SSH, 
		DEVICE_ACCESS_CLI_SSH_VER_NAME, sshver);

     	    this.m_remoteDb.setInteger( DEVICE_ACCESS_CLI_SSH, 
		DEVICE_ACCESS_CLI_SSH_AUTH_TYPE_NAME, authType);

            port	= this.m_portModel.getNumber().intValue();

     	    this.m_remoteDb.setInteger( DEVICE_ACCESS_CLI_PORT, 
		DEVICE_ACCESS_CLI_PORT_VAL_NAME, port);


	    int cliMode = -1;
            // Mode 2 is saved when SSH is selected; anything else, including neither button
            // selected, saves 1.
            if( m_sSHRadBtn.isSelected() == true ) 
            {
		cliMode = 2;	
     	   	this.m_remoteDb.setInteger( DEVICE_ACCESS_CLI_MODE, 
			DEVICE_ACCESS_CLI_MODE_VAL_NAME, 2);
            } else {
		cliMode = 1;	
     	   	this.m_remoteDb.setInteger( DEVICE_ACCESS_CLI_MODE, 
			DEVICE_ACCESS_CLI_MODE_VAL_NAME, 1);
            }
           
            // The configuration is handed over before the push thread starts, so the saved
            // defaults do not wait on the device updates.
            responseHandler.setConfigData(m_remoteDb,DEVICE_ACCESS_CLI);
   
            // start a daemon thread to push the default cli settings to
            // all the devices that have this agent as parent agent.
            (this. new SetDefaultCommParamsThread(timeout, retry, cliMode, 
		sshver, authType, port, mgrUname, mgrPaswd, 
		oprUname, oprPaswd)).start();	
    	}
        /**
         * Takes a copy of the committed values so later edits in the panel cannot change a push
         * already in progress.
         */
        class SetDefaultCommParamsThread extends Thread  
        {
            private int m_timeout;
    	    private int m_retry;
    	    private int m_cliMode;
	    private int m_sshVer;
    	    private int m_sshAuthType;
    	    private int m_sshPort;
	    private String m_mgrUname = null;
    	    private String m_mgrPwd = null;
	    private String m_oprUname = null;
    	    private String m_oprPwd = null;
    		
    	    SetDefaultCommParamsThread( int timeout, int retry, int cliMode, 
    		int sshVer, int sshAuthType, int sshPort, String mgrUname, 
    		String mgrPwd, String oprUname, String oprPwd )
    	    {
    		super( "SetDefaultCommParamsThread" );
    		// Daemon, so an unfinished push does not keep the JVM running.
    		setDaemon( true );
	
    		m_timeout	= timeout;
    		m_retry   	= retry;
    		m_cliMode 	= cliMode;
    		m_sshVer	= sshVer;
    		m_sshAuthType	= sshAuthType;
    		m_sshPort	= sshPort;
    		
    		if( mgrUname != null )
    			m_mgrUname = mgrUname;
    		
    		if( mgrPwd != null )
    			m_mgrPwd = mgrPwd;
    		
    		if( oprUname != null )
    			m_oprUname = oprUname;
    		
    		if( oprPwd != null )
    			m_oprPwd = oprPwd;
    	    }

    		/**
    		 * Fetches the interconnect devices registered under this agent's address and applies
    		 * up to four independent updates to each, depending on which use-default flags the
    		 * device's security info sets. A RemoteException for one device is traced and the loop
    		 * continues with the next.
    		 */
    		public void run()
    	    {
    		m_configPanel.setCursor( Cursor.getPredefinedCursor( 
		Cursor.WAIT_CURSOR ) );

    		StorableList icDevicesList = 
			InterconnectDevice.getInterconnectDevicesByAgentAddress
				( agent.getAddress() );
    		int icDeviceSize = icDevicesList.size();
    		for( int i = 0; i < icDeviceSize; i++ )
    		{
	   			try
	    		{
					InterconnectDevice icdev = 
						(InterconnectDevice)icDevicesList.get( i );

					if( icdev != null )
		    		{
					
						if( icdev.getDeviceSecurityInfo().
							getUseDefaultCliMode() == true )	
		    			{
							// In SSH mode only devices that support SSH, or WAN devices, are
							// switched to SSH; the others are left unchanged. In telnet mode every
							// device except the two types excluded below is switched to telnet.
							if( m_cliMode == 2 )	
		    				{
								if( (DevMgrUtils.
									devSupportsSSH(icdev)==true)
									|| (DevMgrUtils.isWanDev(icdev)) 
									== true )
		    					{
									// SSH mode is set only if the device
									// supports SSH; WAN devices always
									// get SSH as the default mode
			    		    		m_compMgr.
									setCLIDefaultCLIModeAsSSH(
				    		    		icdev.getDbid(), true);
								}
			    			}
							else
							{
								// ProNAC800 and Echelon devices keep
								// their current mode
								if( (DevMgrUtils.isProNAC800 (icdev)) ||
									(DevMgrUtils.isEchelon(icdev)) )
								{
									// do nothing
								}
								else// select telnet as the mode
									m_compMgr.setCLIDefaultCLIModeAsSSH(
									icdev.getDbid(), false);

							}		
		    			}

						if( icdev.getDeviceSecurityInfo()
							.getUseDefaultCliTimeoutAndRetries() 
							== true )	
		    			{
							// The timeout sent here is in seconds, as shown in the panel (15), not
							// the 15000 milliseconds written to the database.
							m_compMgr.
				    		    	setCLIDefaultTimeOutAndRetry(
			    		    		icdev.getDbid(), m_timeout, 
				    		    	m_retry);
		    			}
					
						if( icdev.getDeviceSecurityInfo()
							.getUseDefaultCliCredentials() == true )	
		    			{
							// Manager credentials are always set. The operator slot receives
							// either the manager pair or the separate operator pair, depending on
							// the device type.
							m_compMgr.
			    		    		setDefaultCLIManager(
			    		    		icdev.getDbid(), m_mgrUname,
			    		    		m_mgrPwd );
							// Colubris and wireless AP devices have only
							// one username/password for logging in and
							// running all the commands, so the manager
							// credentials are used as operator too.
							if( (DevMgrUtils.isColubrisDev(icdev) == true) || 
									(DevMgrUtils.isWirelessAPDev(icdev) == true) )
							{
								m_compMgr.
		    		    	    setDefaultCLIOperator(
		    		    	    		icdev.getDbid(), m_mgrUname,
		    		    	    		m_mgrPwd );
							}
							else
							{
								m_compMgr.
		    		    	    setDefaultCLIOperator(
		    		    	    		icdev.getDbid(), m_oprUname,
		    		    	    		m_oprPwd );
							}
		    			}
						if( icdev.getDeviceSecurityInfo()
							.getUseDefaultSshSettings() == true )	
			    		{
							// The excluded device type receives authentication type 2 regardless
							// of the panel's choice; every other device receives the selected
							// version, authentication type and port.
							if( DevMgrUtils.isProNAC800 (icdev) != true )
			    			{
								m_compMgr.
			    		    	    setCLIDefaultSSHCredentials(
			    		    	    icdev.getDbid(), m_sshVer, 
			    		    	    m_sshAuthType, m_sshPort, null);
							
			    			}
							// ProNAC800 always uses password authentication
							else
							{
								m_compMgr.
			    		    	setCLIDefaultSSHCredentials(
			    		    	icdev.getDbid(), m_sshVer, 2, 
			    		    	m_sshPort, null);

							}
			    		}
		    		}   
	    		}
	    		catch( RemoteException re )
	    		{
    				// Trace level 4; only the failing device is skipped.
    				DM_ClientComp.trace( 4, 
					"DeviceManagerClient::" +
					"TelnetHandlerObject::SetDefaultCommParams" +
					"Thread:" + re.getMessage() );
	    		}
    		}
    		// Restores the normal cursor only after every device has been processed.
    		m_configPanel.setCursor(Cursor.getPredefinedCursor(
    			   Cursor.DEFAULT_CURSOR));

    	    }
    	}
        
        /**
         * Also called with a null event by RadioButtonListener, so it must not use e.
         */
        public void stateChanged( ChangeEvent e )
        {
            responseHandler.fireChanges();
        }
    
    
        /**
         * DocumentListener 
         */
        public void changedUpdate(DocumentEvent e) {
            // Attribute changes, insertions and removals are all treated as edits and reported the
            // same way.
            responseHandler.fireChanges();
        }
    
        public void insertUpdate(DocumentEvent e) {
            responseHandler.fireChanges();
        }
    
        public void removeUpdate(DocumentEvent e) {
            responseHandler.fireChanges();
        }
    
    /**
     * This is the listener class for all the radio buttons
     * in the configuration panel. It parses the action
     * command of the event passed to it in order to determine
     * which radio button it is listening for and performs
     * the appropriate action.
     */
    
              private class RadioButtonListener implements ActionListener
              {
                   /**
                    * Three independent checks, one per button group (mode, SSH version,
                    * authentication), so each click triggers at most one branch. Every click ends
                    * by notifying the response handler.
                    */
                   public void actionPerformed(ActionEvent event)
                    {
                        String cmd = event.getActionCommand();
			
			if( cmd.equals(TELNET_CMD) )
			{
				// Telnet disables the SSH controls and then explicitly enables the credentials,
				// whatever authentication is selected.
				setSSHPane(false);
				setMgrOprPane(true);
			}
			else if(cmd.equals(SSH_CMD))
			{
				setSSHPane(true);
			}

			if( cmd.equals(SSH1_SELECTED_CMD) )
			{
				// Switching to SSH1 forces password authentication, so the key option is disabled
				// and the credentials are re-enabled.
				m_pwdAuthRadBtn.setSelected( true );
                        	m_keyAuthRadBtn.setEnabled( false );
				setMgrOprPane(true);
			}
			else if(cmd.equals(SSH2_SELECTED_CMD) )
			{
                        	// SSH2 only re-enables the key option; the current authentication
                        	// selection is kept.
                        	m_keyAuthRadBtn.setEnabled( true );
			}
			if( cmd.equals(KEY_AUTH_CMD) )
			{
				// Key authentication takes no username or password, so the credential fields are
				// disabled; password authentication enables them again.
				setMgrOprPane(false);
			}
			else if(cmd.equals(PWD_AUTH_CMD) )
			{
				setMgrOprPane(true);
			}

		// Reports the click as a change so the host dialog registers it like a spinner or text
		// edit.
		stateChanged(null);
                    }
                    
              } 
          }
         
}
