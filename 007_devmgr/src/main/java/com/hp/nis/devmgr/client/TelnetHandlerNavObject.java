/*
 * Provides the configuration page for default device CLI access settings: connection mode (Telnet
 * or SSH), timeout, retries, SSH version, SSH authentication type, port, and manager and operator
 * credentials. The outer nav object loads the "Global.DeviceAccess.Cli" property subtree into the
 * static m_propDb, and its static getters read from it, so other code can query these values
 * without an instance. getBaseViewPanelTabs builds the ConfigPanel once from those values, and
 * each field edit fires a content-change event. commitChanges writes the panel state back into the
 * same PropertyDB and stores the subtree. Each commit also starts a background thread that pushes
 * the new values through the remote device manager to every interconnect device whose security
 * info says to use them.
 */
package com.hp.nis.devmgr.client;

import com.hp.jcore.framework.ComponentInfo;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cfgui.ConfigNavObject;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.devmgr.common.DevMgrUtils;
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
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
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
 * Nav object whose database lives in a static field, so constructing another instance replaces
 * m_propDb for every static getter and for any panel that reads through them.
 */
public class TelnetHandlerNavObject extends ConfigNavObject
{
    protected ComponentInfo m_compInfo;
    protected ComponentMgr m_compMgr;

    /**
     * Static so the static getters can read it. The ConfigPanel receives this same object as
     * m_remoteDb, so panel writes land here before commitChanges stores the subtree.
     */
    protected static PropertyDB     m_propDb;
    protected LocalPropertiesIF     m_cpr;
    /**
     * Remote device manager, handed to ConfigPanel and used only by its background thread for
     * per-device updates.
     */
    private   DM_Interface          m_remDevMgr;
    /**
     * Created on the first getBaseViewPanelTabs call, so commitChanges requires that the tab has
     * been requested at least once.
     */
    private   ConfigPanel           m_configPanel;



    /**
     * Looks up the local properties client and the remote DeviceManager. When the properties
     * client is missing, m_propDb is not assigned. When either lookup fails, an information dialog
     * is shown and the constructor returns early. If only the remote lookup fails, m_propDb is
     * still loaded.
     */
    public TelnetHandlerNavObject( ComponentInfo compInfo, 
                                       ComponentMgr  compMgr )
    {
        super( null );
        m_compInfo  = compInfo;
        m_compMgr   = compMgr;

        boolean failure = false;
        m_cpr = ( LocalPropertiesIF )
        m_compMgr.getInterface( "PropertiesClientComponent" );

        if( m_cpr == null )
            failure = true;
        else
            m_propDb  = m_cpr.getSubTree( "Global.DeviceAccess.Cli" ); 
        
        // Access the Device Manager's remote interface
        m_remDevMgr = (DM_Interface) compMgr.getServerInterface( "DeviceManager" );
        if( m_remDevMgr == null )
            failure = true;

        if( failure )
        {
            // getCfgIF is inherited and supplies the dialog parent. The object is still created
            // after this message, with whichever lookups succeeded.
            I18nOptionPane.showMessageDialog( getCfgIF().getConfigDialog(),
                                            DM_ClientComp.res.getString( "cfg_nav_obj_ERROR_001" ),
                                            DM_ClientComp.res.getString( "cfg_nav_obj_error_dialog_title" ), 
                                            JOptionPane.INFORMATION_MESSAGE );
            return;
        }

    }


    /**
     * Order matters. recordStateChanged copies the widget values into m_propDb and starts the
     * device-update thread. Only after that does storeSubTree persist the subtree through the
     * properties client.
     */
    public void commitChanges()
    {
       m_configPanel.recordStateChanged();
       m_cpr.storeSubTree( "Global.DeviceAccess.Cli", m_propDb );
    }

    public String getParentName() { return DM_ClientComp.res.getString( "cli_parent_name" ); }
    /**
     * Clears the shared static database. Every static getter dereferences m_propDb, so a new
     * instance must be constructed before they are used again.
     */
    public void   shutdown()      { m_propDb = null; }
    public String getName()       { return DM_ClientComp.res.getString ( "cli_handler_name" ); }
    public String getTitle()      { return  getParentName() + ": " + getName(); }

    public String getHelpContext() { return "tools_cli"; }

    public String getToolTip() { return DM_ClientComp.res.getString( "cli_handler_tooltip" ); }

    /**
     * The timeout is stored in milliseconds and returned in whole seconds by integer division. For
     * example, the default 30000 gives 30, and a stored 45500 gives 45.
     */
    public static int getTimeout()
    {
        int value =  m_propDb.getInteger("Timeout", "Value", 
                   30000);
        return (value / 1000);
    }
    
    /**
     * The retry count is stored and returned as-is, without the unit conversion used for the
     * timeout.
     */
    public static int getRetries()   
    { 
        return m_propDb.getInteger("Retries", "Value", 
                  3 );
    }
    
    public static String getManagerUsername()
    {
        return m_propDb.getString("Passwords", "MgrUsername", 
                                    new String("") );
    }
    
    /**
     * An empty or null stored value returns "" without calling TextEncoder.decryptString. Any
     * other value is decoded, which mirrors recordStateChanged storing encryptString output.
     */
    public static String getManagerPassword()
    {
        String temp  = m_propDb.getString("Passwords", "MgrPassword", 
                                             new String("") );
        if( (temp == null) || (temp.equals("")) )
            return "";
        else
            return TextEncoder.decryptString(temp);
    }
    
    public static String getOperatorUsername()
    {
        return m_propDb.getString("Passwords", "OprUsername", 
                                    new String("") );
    }
    
    /**
     * Same handling as getManagerPassword, applied to the operator entry.
     */
    public static String getOperatorPassword()
    {
        String temp  = m_propDb.getString("Passwords", "OprPassword", 
                                             new String("") );
        if( (temp == null) || (temp.equals("")) )
            return "";
        else
            return TextEncoder.decryptString(temp);
    }

    /**
     * recordStateChanged writes either 1 or 2 here, and the panel treats any value other than 1 as
     * version 2.
     */
    public static int getSSHVersion() { 
        return m_propDb.getInteger( "SSH" ,
                                    "Version", 1);
    }
    
    /**
     * recordStateChanged writes 2 for password authentication and 1 for key authentication. The
     * panel selects password only for 2.
     */
    public static int getSSHAuthType() {
        return m_propDb.getInteger( "SSH",
                                    "AuthenticationType",  2 );
    }

    /**
     * The mode is 1 for Telnet and 2 for SSH, as written by recordStateChanged. The panel shows
     * SSH for any value other than 1.
     */
    public static int getCLIMode()    { 

        return m_propDb.getInteger( "Mode" , 
                                    "Value", 
                                    1 );
    }

    /**
     * A single port value is stored for both modes. The panel disables its spinner when compliance
     * is false.
     */
    public static int getCLIPort()    { 

        return m_propDb.getInteger( "Port" , 
                                    "Value", 
									22 );
    }

    /**
     * Builds the ConfigPanel only on the first call and reuses it afterwards, so widget edits
     * survive repeated tab requests. A new wrapper panel and tab are still made on every call.
     */
    protected  Vector getBaseViewPanelTabs( NavSelector navSel,
                                          ProgressIndicator progInd,
                                          String cfgUserName,
                                          Config cfg,
                                          Resource appRes )
    {
		if( firstTime )
        {
		    m_configPanel = new ConfigPanel( m_propDb, m_remDevMgr, this, getCfgIF().getConfigDialog(), m_compMgr );
            firstTime = false;
        }

        boolean bManager = true;
		// With true, the password fields keep the decoded text they were created with rather than
		// being masked.
		m_configPanel.setupPasswordFieldVisibility(bManager);

        JPanel dummy = new JPanel( new BorderLayout() );
        // Swing allows a component only one parent, so adding the reused panel to this new wrapper
        // removes it from any earlier wrapper.
        dummy.add( m_configPanel, BorderLayout.CENTER );

        ViewPanelTab tab  = new ViewPanelTab( dummy, getName() );
        Vector viewTabs   = new Vector();
        viewTabs.add( tab );
        return viewTabs;
    }


	/**
	 * Although it is declared after its use, this is an instance field initialized at
	 * construction, so the first getBaseViewPanelTabs call sees true.
	 */
	private boolean  firstTime = true;

    /**
     * inner class to allow layout and control of the configuration panel
     */
    public class ConfigPanel extends JPanel implements ChangeListener, DocumentListener
    {
        private ConfigNavObject     m_cno              = null;
        private JDialog             m_parentDialog     = null;
        private ComponentMgr        m_componentMgr     = null;
        /**
         * The same PropertyDB as the outer m_propDb. The spinner limits are read from it here, and
         * recordStateChanged writes the edited values into it.
         */
        private PropertyDB          m_remoteDb         = null;
        /**
         * Remote device manager, used only by SetDefaultCommParamsThread.
         */
        private DM_Interface        m_devMgr           = null;

        // timeout
        private SpinnerNumberModel  m_timeoutModel;

        // retries
        private SpinnerNumberModel  m_retriesModel;

        // logon:
        private SpinnerNumberModel  m_portModel;
        private JSpinner            portSpnr;
        private JPasswordField              m_managerPwdField;
        private JTextField                  m_managerUnameField;
        private JPasswordField              m_operatorPwdField;
        private JTextField                  m_operatorUnameField;
        private JRadioButton                 m_telnetRadBtn;
        private JRadioButton                 m_sSHRadBtn;
        private JRadioButton                 m_keyAuthRadBtn;
        private JRadioButton                 m_pwdAuthRadBtn;
        private JRadioButton                 m_sshver2RadBtn;
        private JRadioButton                 m_sshver1RadBtn;

        /**
         * Action commands set on the six radio buttons and matched by RadioButtonListener. Only
         * the two version commands change other buttons.
         */
        private static final String PWD_AUTH_CMD    = "PasswordAuth";
        private static final String KEY_AUTH_CMD    = "KeyAuth";
        private static final String TELNET_CMD      = "Telnet";
        private static final String SSH_CMD          = "SSH";
        private static final String SSH1_SELECTED_CMD       = "SSH1";
        private static final String SSH2_SELECTED_CMD       = "SSH2";

        /**
         * Builds the form in one vertical BoxLayout column: mode, then timeout and retries, SSH
         * version, SSH authentication, port, and the four credential rows. Initial values come
         * from the outer class's static getters, so m_propDb must be loaded before the panel is
         * built. Spinner, document and radio listeners make every edit report a content change.
         */
        public ConfigPanel( PropertyDB         remoteDb,
                            DM_Interface       devMgr,
                            ConfigNavObject    cno, 
                            JDialog            parentDialog,
                            ComponentMgr       componentMgr )
        {
            m_remoteDb = remoteDb;
            m_devMgr   = devMgr;

            setLayout( new BorderLayout() );
            JPanel pane = new JPanel();
            pane.setLayout( new BoxLayout( pane, BoxLayout.Y_AXIS ) );
            pane.setBorder( new TitledBorder(
                BorderFactory.createEtchedBorder( Color.white, new Color( 148, 145, 140 ) ),
                DM_ClientComp.res.getString( "telnet_Panel_title1" ) ) );
            add( pane, BorderLayout.NORTH );

    	    //*********************************************************************************
    		//Mode panel
    		//*********************************************************************************
    		JPanel modePanel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
    		JLabel modeLabel = new JLabel( DM_ClientComp.res.getString( "mode_label_title" ) );
    		modeLabel.setMaximumSize( new Dimension( 50, 21 ) );
    		modeLabel.setMinimumSize( new Dimension( 50, 21 ) );
    		modeLabel.setPreferredSize( new Dimension( 50, 21 ) );
    
    		m_telnetRadBtn  = new JRadioButton( DM_ClientComp.res.getString( "telnet_Label" ));
    		m_telnetRadBtn.setActionCommand( TELNET_CMD);
    		m_sSHRadBtn    = new JRadioButton( DM_ClientComp.res.getString( "ssh_Label" ));
    		m_sSHRadBtn.setActionCommand( SSH_CMD );
    
    		modePanel.add(modeLabel);
    		modePanel.add(m_telnetRadBtn);
    		modePanel.add(m_sSHRadBtn);
    		pane.add(modePanel);
    
    		ButtonGroup modeGrp = new ButtonGroup();
    		modeGrp.add(m_telnetRadBtn);
    		modeGrp.add(m_sSHRadBtn);
    
    		// Only a stored mode of exactly 1 selects Telnet; any other value selects SSH.
    		if(TelnetHandlerNavObject.getCLIMode()==1) {
    		    m_telnetRadBtn.setSelected(true);
    		}else {
    		    m_sSHRadBtn.setSelected(true);
		    }
            
            // Timeout panel:
			JPanel timeoutPanel  = new JPanel( new FlowLayout(FlowLayout.LEFT) );
			JLabel timeoutLabel = new JLabel( DM_ClientComp.res.getString( "telnet_timeout_title1" ) );
			JLabel secondsLabel = new JLabel( DM_ClientComp.res.getString( "telnet_timeout_title2" ) );
			timeoutLabel.setMaximumSize( new Dimension( 50, 21 ) );
			timeoutLabel.setMinimumSize( new Dimension( 50, 21 ) );
			timeoutLabel.setPreferredSize( new Dimension( 50, 21 ) );
			int min, max, initValue;
			// The limits are stored in milliseconds like the value and are converted to seconds.
			// With both defaults at 30000, the spinner allows only 30. SpinnerNumberModel throws
			// IllegalArgumentException if the stored timeout in seconds falls outside min..max.
			min = m_remoteDb.getInteger( "Timeout", "Min", 30000 );
			min = min/1000; // convert to Seconds
			max = m_remoteDb.getInteger( "Timeout", "Max", 30000 );
			max = max/1000; // convert to Seconds
			initValue =  TelnetHandlerNavObject.getTimeout();
			m_timeoutModel = new SpinnerNumberModel(initValue, min, max, 1);
			JSpinner timeoutSpnr = new JSpinner(m_timeoutModel);
			timeoutSpnr.addChangeListener(this);
			timeoutPanel.add( timeoutLabel );
			timeoutPanel.add( timeoutSpnr );
			timeoutPanel.add( secondsLabel );

			// retry panel:
			JLabel retryLabel = new JLabel( DM_ClientComp.res.getString( "telnet_retries_title1" ));
			retryLabel.setMaximumSize( new Dimension( 50, 21 ) );
			retryLabel.setMinimumSize( new Dimension( 50, 21 ) );
			retryLabel.setPreferredSize( new Dimension( 50, 21 ) );
			// The retry limits need no conversion. With both limit defaults at 3, only the value 3
			// is allowed unless the database holds wider bounds.
			min = m_remoteDb.getInteger( "Retries", "Min", 3 );
			max = m_remoteDb.getInteger( "Retries", "Max", 3 );
			initValue = TelnetHandlerNavObject.getRetries();
			m_retriesModel = new SpinnerNumberModel( initValue, min, max, 1);
			JSpinner retrySpnr = new JSpinner(m_retriesModel);
			retrySpnr.addChangeListener(this);
			JPanel retriesPanel = new JPanel( new FlowLayout(FlowLayout.LEFT) );
			retriesPanel.add( retryLabel );
			retriesPanel.add( retrySpnr  );
			JPanel timeoutAndRetryPanel = new JPanel();
			timeoutAndRetryPanel.setLayout(new BoxLayout(timeoutAndRetryPanel, BoxLayout.Y_AXIS) );
			timeoutAndRetryPanel.add(timeoutPanel);
			timeoutAndRetryPanel.add(retriesPanel);
            pane.add(timeoutAndRetryPanel);

            // Manager Login Panel
            
            JLabel mgrusernameLabel = new JLabel( DM_ClientComp.res.getString( "mgrusername_Label" )  );
            JLabel mgrPwdLabel = new JLabel( DM_ClientComp.res.getString( "mgrpassword_Label" ) );
            JLabel oprUsernameLabel = new JLabel( DM_ClientComp.res.getString( "oprusername_Label" ) );
            JLabel oprPwdLabel = new JLabel( DM_ClientComp.res.getString( "oprpassword_Label" ) );
            
            // The credential fields start from the stored values, with passwords already run
            // through decryptString. Each field's document listener reports every keystroke as a
            // content change.
            m_managerUnameField = new JTextField( TelnetHandlerNavObject.getManagerUsername(), 20 );
			m_managerUnameField.getDocument().addDocumentListener( this );

            m_managerPwdField = new JPasswordField( TelnetHandlerNavObject.getManagerPassword(), 20 );
            m_managerPwdField.getDocument().addDocumentListener( this );

			m_operatorUnameField = new JTextField( TelnetHandlerNavObject.getOperatorUsername(), 20 );
			m_operatorUnameField.getDocument().addDocumentListener( this );

			m_operatorPwdField = new JPasswordField( TelnetHandlerNavObject.getOperatorPassword(), 20 );
			m_operatorPwdField.getDocument().addDocumentListener( this );

			// mgr username Panel:
            JPanel mgrunamePanel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
			
            mgrusernameLabel.setMaximumSize( new Dimension( 80, 21 ) );
            mgrusernameLabel.setMinimumSize( new Dimension( 80, 21 ) );
            mgrusernameLabel.setPreferredSize( new Dimension( 80, 21 ) );

			m_managerUnameField.setMaximumSize( new Dimension( 125, 21 ) );
			m_managerUnameField.setMinimumSize( new Dimension( 125, 21 ) );
			m_managerUnameField.setPreferredSize( new Dimension( 125, 21 ) );
						
			mgrunamePanel.add( mgrusernameLabel );
			mgrunamePanel.add( m_managerUnameField );

			// mgr Password panel:
            JPanel mgrPwdPanel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
            
            mgrPwdLabel.setMaximumSize( new Dimension( 80, 21 ) );
            mgrPwdLabel.setMinimumSize( new Dimension( 80, 21 ) );
            mgrPwdLabel.setPreferredSize( new Dimension( 80, 21 ) );

            m_managerPwdField.setMaximumSize( new Dimension( 125, 21 ) );
			m_managerPwdField.setMinimumSize( new Dimension( 125, 21 ) );
			m_managerPwdField.setPreferredSize( new Dimension( 125, 21 ) );
						
			mgrPwdPanel.add( mgrPwdLabel );
			mgrPwdPanel.add( m_managerPwdField );

      
			// opr username panel:
            JPanel oprunamePanel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );

            oprUsernameLabel.setMaximumSize( new Dimension( 80, 21 ) );
            oprUsernameLabel.setMinimumSize( new Dimension( 80, 21 ) );
            oprUsernameLabel.setPreferredSize( new Dimension( 80, 21 ) );

            m_operatorUnameField.setMaximumSize( new Dimension( 125, 21 ) );
			m_operatorUnameField.setMinimumSize( new Dimension( 125, 21 ) );
			m_operatorUnameField.setPreferredSize( new Dimension( 125, 21 ) );
						
			oprunamePanel.add( oprUsernameLabel );
			oprunamePanel.add( m_operatorUnameField );

      
			// opr Password panel:
            JPanel oprPwdPanel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
            
            oprPwdLabel.setMaximumSize( new Dimension( 80, 21 ) );
            oprPwdLabel.setMinimumSize( new Dimension( 80, 21 ) );
            oprPwdLabel.setPreferredSize( new Dimension( 80, 21 ) );

            m_operatorPwdField.setMaximumSize( new Dimension( 125, 21 ) );
			m_operatorPwdField.setMinimumSize( new Dimension( 125, 21 ) );
			m_operatorPwdField.setPreferredSize( new Dimension( 125, 21 ) );

			oprPwdPanel.add( oprPwdLabel );
			oprPwdPanel.add( m_operatorPwdField );
      
      // SSH version radiobuttons
      m_sshver1RadBtn = new JRadioButton(DM_ClientComp.res.getString("ssh1_Label"));
      m_sshver2RadBtn = new JRadioButton(DM_ClientComp.res.getString("ssh2_Label"));

      m_sshver1RadBtn.setActionCommand(SSH1_SELECTED_CMD);
      m_sshver2RadBtn.setActionCommand(SSH2_SELECTED_CMD);

      ButtonGroup verGrp = new ButtonGroup();
      verGrp.add(m_sshver1RadBtn);
      verGrp.add(m_sshver2RadBtn);
      // SSH Authentication type radiobuttons
      m_pwdAuthRadBtn  = new JRadioButton(DM_ClientComp.res.getString("pwdauth_Label"));
      m_pwdAuthRadBtn.setActionCommand(PWD_AUTH_CMD);
      m_keyAuthRadBtn  = new JRadioButton(DM_ClientComp.res.getString("keyauth_Label"));
      m_keyAuthRadBtn.setActionCommand(KEY_AUTH_CMD);

      ButtonGroup authGrp = new ButtonGroup();
      authGrp.add(m_pwdAuthRadBtn);
      authGrp.add(m_keyAuthRadBtn);

      // Authentication Radio Button group selection:
      if(TelnetHandlerNavObject.getSSHAuthType() ==
         2)
      {
        // A stored type of 2 selects password authentication; any other value selects key.
        m_pwdAuthRadBtn.setSelected(true);
      }else
      {
        m_keyAuthRadBtn.setSelected(true);
      }
      // Version Radio Button group selection:
      if(TelnetHandlerNavObject.getSSHVersion() ==
         1)
      {
        // Version 1 runs after the authentication selection and overrides it: password is forced
        // and key is disabled, matching RadioButtonListener's handling of an SSH1 click.
        m_sshver1RadBtn.setSelected(true);
        m_pwdAuthRadBtn.setSelected(true);
        m_keyAuthRadBtn.setEnabled(false);
      }else
      {
        m_sshver2RadBtn.setSelected(true);
      }
      
      JLabel portLabel =
        new JLabel( DM_ClientComp.res.getString( "ssh_port_label" ));
      
      // The lower bound comes from the database, with 22 given as the default argument, and the
      // upper bound is the largest TCP port, 65535. A stored port outside these bounds makes
      // SpinnerNumberModel throw IllegalArgumentException.
      min = m_remoteDb.getInteger( "Port", "Min",
                                  22 );
      max = 65535;
	
      initValue = TelnetHandlerNavObject.getCLIPort();
      m_portModel = new SpinnerNumberModel( initValue, min, max, 1);
      portSpnr = new JSpinner(m_portModel);
      portSpnr.addChangeListener(this);
      JPanel portPanel = new JPanel( new FlowLayout(FlowLayout.LEFT) );
      portLabel.setMaximumSize( new Dimension( 110, 21 ) );
      portLabel.setMinimumSize( new Dimension( 110, 21 ) );
      portLabel.setPreferredSize( new Dimension( 110, 21 ) );
      
      portPanel.add( portLabel );
      portPanel.add( portSpnr );

      // SSH Version panel
      JPanel sshVersionPanel =  new JPanel( new FlowLayout(FlowLayout.LEFT) );
      JLabel versionLabel =
        new JLabel( DM_ClientComp.res.getString( "sshversionPanel_title" ));
      versionLabel.setMaximumSize( new Dimension( 110, 21 ) );
      versionLabel.setMinimumSize( new Dimension( 110, 21 ) );
      versionLabel.setPreferredSize( new Dimension( 110, 21 ) );
      
      sshVersionPanel.add(versionLabel);
      sshVersionPanel.add(m_sshver1RadBtn);
      sshVersionPanel.add(m_sshver2RadBtn);
      
      // SSH Auth Type panel
      JPanel sshAuthPanel =  new JPanel( new FlowLayout(FlowLayout.LEFT) );
      JLabel authLabel =
        new JLabel( DM_ClientComp.res.getString( "sshauthPanel_title" ));
      authLabel.setMaximumSize( new Dimension( 110, 21 ) );
      authLabel.setMinimumSize( new Dimension( 110, 21 ) );
      authLabel.setPreferredSize( new Dimension( 110, 21 ) );
      
      sshAuthPanel.add(authLabel);
      sshAuthPanel.add(m_pwdAuthRadBtn);
      sshAuthPanel.add(m_keyAuthRadBtn);
	  
      pane.add(sshVersionPanel);
      pane.add(sshAuthPanel);
      pane.add(portPanel);
    	        
      pane.add(mgrunamePanel);
      pane.add(mgrPwdPanel);
      pane.add(oprunamePanel);
      pane.add(oprPwdPanel); 

      // One shared listener serves all six buttons and tells them apart by their action command.
      RadioButtonListener rbl = new RadioButtonListener();
      m_telnetRadBtn.addActionListener( rbl ); 
      m_sSHRadBtn.addActionListener( rbl );
      m_sshver1RadBtn.addActionListener (rbl);
      m_sshver2RadBtn.addActionListener (rbl);
      m_pwdAuthRadBtn.addActionListener (rbl);
      m_keyAuthRadBtn.addActionListener (rbl);
	  
      // Check for valid compliance & disable the SSH additions if not compliant:
      boolean bValidLicense = DM_ClientComp.getComplianceState();
      // Without compliance, the SSH mode button, both version buttons, both authentication buttons
      // and the port spinner are disabled, leaving Telnet as the only selectable mode. Their
      // current values are still shown and are still written back by recordStateChanged.
      if(!bValidLicense)
      {
        m_sSHRadBtn.setEnabled(false);  
        m_sshver1RadBtn.setEnabled(false);
        m_sshver2RadBtn.setEnabled(false);
        m_pwdAuthRadBtn.setEnabled(false);
        m_keyAuthRadBtn.setEnabled(false);
        portSpnr.setEnabled(false);
      }
    }
        
        // Masks both password fields when bOn is false.
        public void setupPasswordFieldVisibility( boolean bOn )
        {
			// A fixed twelve-character mask, independent of the real password length. With bOn
			// true, the method changes nothing.
			String txt = "************";	
            if ( !bOn )
            {
                // replace the text without firing change events
                m_managerPwdField.getDocument().removeDocumentListener( this );
				m_managerPwdField.setText(txt);
                m_managerPwdField.getDocument().addDocumentListener( this );
				m_operatorPwdField.getDocument().removeDocumentListener( this );
				m_operatorPwdField.setText(txt);
                m_operatorPwdField.getDocument().addDocumentListener( this );			   
            }
        }


        /**
         * Reads every widget, writes the values into m_remoteDb, and then starts a thread that
         * applies them to devices. Passwords are stored through TextEncoder.encryptString, while
         * the thread receives the plain field text. Nothing is persisted here; commitChanges calls
         * storeSubTree afterwards.
         */
        public void recordStateChanged()
        {
           String mgrUname   = m_managerUnameField.getText();
           String mgrPaswd   = new String( m_managerPwdField.getPassword() );
           String oprUname   = m_operatorUnameField.getText(); 
           String oprPaswd   = new String( m_operatorPwdField.getPassword() );

           m_remoteDb.setString("Passwords", "MgrUsername", mgrUname );
           m_remoteDb.setString("Passwords", "MgrPassword", TextEncoder.encryptString( new String( mgrPaswd ) ) );
           
           m_remoteDb.setString("Passwords", "OprUsername", oprUname);
           m_remoteDb.setString("Passwords", "OprPassword", TextEncoder.encryptString( new String( oprPaswd ) ) );
        

           // Timeout
           int timeout   = m_timeoutModel.getNumber().intValue();
           int retry     = m_retriesModel.getNumber().intValue();


           // The spinner holds seconds, so the value is multiplied back to milliseconds, the
           // inverse of getTimeout. For example, 30 becomes 30000.
           m_remoteDb.setInteger("Timeout", "Value", timeout*1000);
           m_remoteDb.setInteger("Retries", "Value", retry);                        

           int sshver = -1;
           int authType = -1;
           int port = -1;
           // The defaults are version 1 and authentication type 1 (key). They change only when
           // version 2 or password is selected, so the -1 initial values are never written.
           sshver = 1;
           authType = 1;

           if(m_sshver2RadBtn.isSelected()) {
               sshver = 2;
           }
           if(m_pwdAuthRadBtn.isSelected()) {
               authType = 2;
           }
           m_remoteDb.setInteger("SSH",
                                "Version", sshver );
           m_remoteDb.setInteger("SSH",
                                "AuthenticationType", authType );

           port = m_portModel.getNumber().intValue();
           m_remoteDb.setInteger( "Port",
                                "Value", port );

           // also make setting for Mode: TELNET (1) or SSH (2)

           int cliMode = -1;
    	   // The mode is written as 2 for SSH and 1 for Telnet. cliMode carries the same number to
    	   // the thread, which checks it against 2.
    	   if( m_sSHRadBtn.isSelected() ) {
    	       cliMode = 2;
    	       m_remoteDb.setInteger( "Mode" , 
        						  "Value", 
        						  2 );
    	   }
    	   else {
    	       cliMode = 1;
                m_remoteDb.setInteger( "Mode" , 
				  		  			   "Value",
				  		  			   1 );
    	   }
           // The thread runs asynchronously, so this method returns before any device is updated,
           // and storeSubTree in commitChanges does not wait for it.
           SetDefaultCommParamsThread thrd = new SetDefaultCommParamsThread (
                   timeout, retry, cliMode, sshver, authType, port, mgrUname, mgrPaswd, oprUname, oprPaswd );
           thrd.start();
        }
        
        /**
         * Applies the new values device by device through remote calls. All of them are captured
         * at construction, so later widget edits do not affect a running update.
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
           
            SetDefaultCommParamsThread (int timeout,   int retry, int cliMode,
                                        int sshVer, int sshAuthType,
                                        int sshPort,
                                        String mgrUname, String mgrPwd,
                                        String oprUname, String oprPwd)
            {
               super("SetDefaultCommParamsThread");
              
               // Daemon, so an unfinished update does not keep the JVM running.
               setDaemon (true);
               
               m_timeout = timeout;
               m_retry = retry;
               m_cliMode = cliMode;
               m_sshVer  = sshVer;
               m_sshAuthType = sshAuthType;
               m_sshPort = sshPort;

               // A null argument leaves the field at its null initializer, so each guard has the
               // same effect as a plain assignment.
               if (mgrUname != null)
               {
                  m_mgrUname = mgrUname;
               }
               
               if (mgrPwd != null)
               {
                  m_mgrPwd = mgrPwd;
               }
               
               if (oprUname != null)
               {
                  m_oprUname = oprUname;
               }
               
               if (oprPwd != null)
               {
                  m_oprPwd = oprPwd;
               }
            }
            
            /**
             * For each non-null device, four security-info flags independently decide whether CLI
             * mode, timeout and retries, credentials, and SSH settings are applied. A
             * RemoteException on one device is traced, and the loop moves on to the next device.
             * The wait cursor shown during the loop is reset to the default afterwards.
             */
            public void run()
            {
               TelnetHandlerNavObject.this.m_configPanel.setCursor(
                  Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR));

               // Loads every interconnect device by class name and walks the list by index.
               Vector icDevicesList = InterconnectDevice.loadAll (com.hp.nis.model.InterconnectDevice.class.getName());
               int icDeviceSize = icDevicesList.size ();
               for (int i = 0; i < icDeviceSize; i++)
               {
                 try
                  {
                     InterconnectDevice icdev = (InterconnectDevice) icDevicesList.get (i);
                     if (icdev != null)
                     {
                        //Use the default CLI mode?
                        if (icdev.getDeviceSecurityInfo ().getUseDefaultCliMode ())
                        {
                           //Is the new default CLI mode SSH? If so, check if the device
                           //supports it or not. If it does, then change the CLI mode for
                           //the device to SSH.
                           if (m_cliMode == 2) {
                   	          // Switching the default to SSH affects only devices that DevMgrUtils
                   	          // reports as supporting SSH or as WAN devices. All others keep their
                   	          // current mode.
                   	          if (DevMgrUtils.devSupportsSSH (icdev)
                   	                  || DevMgrUtils.isWanDev(icdev) ) {
                                  m_devMgr.setCLIDefaultCLIModeAsSSH (icdev.getDbid (), true);
                   	          }
                   	       }
                           else {
                   	          // ProNAC 800 devices are skipped here.
                   	          if (!DevMgrUtils.isProNAC800(icdev)) {
                   		         // Passing false sets the device to the non-SSH mode.
                   		         m_devMgr.setCLIDefaultCLIModeAsSSH (icdev.getDbid (), false);
                   	          }
                   	       }
                        }
                         
                        //Use the default timeout and retries?
                        if (icdev.getDeviceSecurityInfo ().getUseDefaultCliTimeoutAndRetries ())
                        {
                           // The timeout is passed in seconds, as shown in the spinner, not in the
                           // milliseconds stored in the database.
                           m_devMgr.setCLIDefaultTimeOutAndRetry (icdev.getDbid (), m_timeout, m_retry);
                        }
                        
                        //Use the default CLI credentials?
                        if (icdev.getDeviceSecurityInfo().getUseDefaultCliCredentials ())
                        {
                           // Sends the plain password text from the fields, not the encrypted form
                           // written to the database.
                           m_devMgr.setDefaultCLIManager (icdev.getDbid (), m_mgrUname, m_mgrPwd);
                           m_devMgr.setDefaultCLIOperator (icdev.getDbid (), m_oprUname, m_oprPwd);
                        }
                        
                        //Use default SSH settings?
                        if (icdev.getDeviceSecurityInfo ().getUseDefaultSshSettings ())
                        {
                            // Both branches make the same call, except that devices matched by
                            // isProNAC800 always get authentication type 2 (password) regardless
                            // of the selection.
                            if( !DevMgrUtils.isProNAC800(icdev))
                            {
                                m_devMgr.setCLIDefaultSSHCredentials (icdev.getDbid (), m_sshVer, m_sshAuthType, m_sshPort , null);
                            }
                            else                           
                            {
                                m_sshAuthType = 2;
                                m_devMgr.setCLIDefaultSSHCredentials (icdev.getDbid (), m_sshVer, m_sshAuthType, m_sshPort , null);
                            }

                        }
                     }
                  }
                 
                  catch (RemoteException re)
                  {
                    // Logs at trace level 4 with only the exception message. The failed device is
                    // not retried.
                    DM_ClientComp.trace (4,
                          "DeviceManagerClient::TelnetHandlerNavObject::SetDefaultCommParamsThread:" + re.getMessage ());
                  }
               }
               TelnetHandlerNavObject.this.m_configPanel.setCursor(
               Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR));
            }
        }

        // Interface requirements:
        public void stateChanged(ChangeEvent e) 
        {
            // Called for every spinner change. The event is ignored, which is why
            // RadioButtonListener can pass null.
            TelnetHandlerNavObject.this.fireContentChangeEvent();
        }

        // Handle Events for Document-based field changes:
        public void changedUpdate( DocumentEvent e )
        {
            // All three document callbacks are handled alike, so an insertion, a removal or an
            // attribute change each mark the page as changed.
            TelnetHandlerNavObject.this.fireContentChangeEvent();                
        }

        public void insertUpdate( DocumentEvent e )
        {
            TelnetHandlerNavObject.this.fireContentChangeEvent();            
        }

        public void removeUpdate( DocumentEvent e )
        {
            TelnetHandlerNavObject.this.fireContentChangeEvent();
        }


         /**
          * Keeps the SSH version and authentication buttons consistent. SSH1 allows only password
          * authentication, while SSH2 re-enables the key option without changing the current
          * selection. Every click, including the mode and authentication buttons, reports a
          * content change.
          */
         private class RadioButtonListener implements ActionListener
         {
             public void actionPerformed(ActionEvent e)
             {
                 String cmd = e.getActionCommand ();

                 if (cmd.equals(SSH1_SELECTED_CMD))
                  {
                   // Selecting password first moves the group selection off key, so disabling key
                   // never leaves a disabled button selected.
                   m_pwdAuthRadBtn.setSelected(true);
                   m_keyAuthRadBtn.setEnabled(false);
                 }else if (cmd.equals(SSH2_SELECTED_CMD))
                {
                   m_keyAuthRadBtn.setEnabled(true);
                 }
				 stateChanged(null);
             }
         } // end of class RadioButtonListener
    } // End of Inner class: ConfigPanel
}
