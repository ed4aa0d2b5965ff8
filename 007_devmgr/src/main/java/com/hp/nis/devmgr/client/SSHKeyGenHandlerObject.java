/*
 * Provides a settings tab that shows the SSH2 public key used for device access, lets a permitted
 * user generate new RSA key pairs of a chosen size, and saves them on commit. The constructor
 * stores the agent address, points the static m_propDb at the SshKeyGenerator subkey, fetches the
 * DeviceManager server interface and builds ConfigPanel. Pressing the generate button notifies the
 * response handler and creates an SSH2 and an SSH1 key pair, held as strings in ConfigPanel.
 * commitChanges then calls recordStateChanged, which stores the key size and public key in the
 * property data, writes the private keys to files, sends both pairs to the server and passes the
 * subkeys back through the response handler. getSSHVersion and getSSHKeySize read the shared
 * static m_propDb, so they need a constructed instance and fail after shutdown clears it.
 */
package com.hp.nis.devmgr.client;

import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.framework.JCoreFramework;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.agentmgr.client.AgentMgrDialogIF;
import com.hp.nis.agentmgr.client.AgentMgrTabBasePanel;
import com.hp.nis.cfgui.ConfigNavObject;
import com.hp.nis.devmgr.server.DM_Interface;
import com.hp.nis.model.Agent;
import com.hp.phluid.Resource;
import com.sshtools.ssh.components.SshKeyPair;
import com.sshtools.publickey.SshKeyPairGenerator;
import com.sshtools.publickey.SshPrivateKeyFile;
import com.sshtools.publickey.SshPrivateKeyFileFactory;
import com.sshtools.publickey.SshPublicKeyFile;
import com.sshtools.publickey.SshPublicKeyFileFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Thin client implementation of SSHKeyGen details handler.<br>
 */
public class SSHKeyGenHandlerObject extends AgentMgrTabBasePanel
{

    /**
     * Section name for the key size settings; the _NAME constants are entry keys within it, and
     * the _VALUE constants are the defaults returned when an entry is missing.
     */
    private static final String DEVICE_ACCESS_SSHKEY_SIZE   = "SSHKeySize";
    private static final String DEVICE_ACCESS_SSHKEY_SIZE_MAX_NAME = "Max";
    private static final int DEVICE_ACCESS_SSHKEY_SIZE_MAX_VALUE = 9999;
    private static final String DEVICE_ACCESS_SSHKEY_SIZE_MIN_NAME = "Min";
    private static final int DEVICE_ACCESS_SSHKEY_SIZE_MIN_VALUE = 512;
    private static final String DEVICE_ACCESS_SSHKEY_SIZE_VAL_NAME = "Value";
    private static final int DEVICE_ACCESS_SSHKEY_SIZE_VAL_VALUE = 1024;
    private static final String DEVICE_ACCESS_SSHKEY_HELP_ID  = "tools_ssh";
    /**
     * Subkey of the handler's configuration that holds the generator settings; the SSHFiles subkey
     * beneath it holds the stored public key.
     */
    private static final String DEVICE_ACCESS_SSHKEY          = "SshKeyGenerator";
    private static final String DEVICE_ACCESS_SSHFILE         = "SSHFiles";
    private static final String SSH1_CMD                      = "SSHVer1";
    private static final String SSH2_CMD                      = "SSHVer2";

    /**
     * Created by getBaseViewPanelTabs during construction; commitChanges checks it for null before
     * delegating to it.
     */
    private ConfigPanel m_configPanel;

    /** PropertyDB data. */
    private static PropertyDB m_propDb;

    /** resource */
    public static final Resource res = new Resource(
        "com.hp.nis.devmgr.client.resource.devicemanager");

    /**
     * Address of the agent being configured, sent with each key pair to the server in
     * recordStateChanged.
     */
    private long        agentAddress  = 0;

    /**
     * DeviceManager server interface; ConfigPanel uses it to fetch the current public key and to
     * upload new key pairs.
     */
    protected DM_Interface   m_compMgr;

    /** permisssion to generate SSH keys */
    public static long s_AgentSSHkeyInfoPermision;

    /**
     * Receives change notifications before key generation and the updated property subkeys after a
     * commit.
     */
    private AgentDeviceAccessConfigPanel.ResponseHandler responseHandler;

    /**
     * Order matters: super must set m_configData before the subkey lookup, and m_compMgr and the
     * permission must be set before getBaseViewPanelTabs, because ConfigPanel's constructor uses
     * both.
     */
    public SSHKeyGenHandlerObject(AgentMgrDialogIF amd, String contributorID, 
                Agent agent, PropertyDB config, 
                AgentDeviceAccessConfigPanel.ResponseHandler respHandler,
                ComponentMgr mgr) 
    {
       super( amd, contributorID, agent, config );
       agentAddress                       = agent.getAddress();
       // The field is static, so the most recently constructed instance decides what the static
       // getters read.
       SSHKeyGenHandlerObject.m_propDb       = m_configData.getSubkeyDB( DEVICE_ACCESS_SSHKEY );
       responseHandler                    = respHandler;
       m_compMgr                          = (DM_Interface) mgr.getServerInterface( "DeviceManager" );
       // ConfigPanel checks this permission value to decide whether its controls stay enabled.
       s_AgentSSHkeyInfoPermision = 
            (com.hp.nis.usermgr.UserLookupClass.
            getPermission(res.getString("PERMISSION_TO_AGENT_DEV_ACCESS")));

       getBaseViewPanelTabs();

    }

    public String validateData() { 
        return null;
    }

    /**
     * Saves only when a key pair was generated since the last commit; recordStateChanged does
     * nothing otherwise.
     */
    public void commitChanges() { 

       if (m_configPanel != null) {
            // commit all changes to the property data base
            m_configPanel.recordStateChanged();
       }
    }

    public void setEnabledFields( boolean enable ) { 
    }

    /** Return a <code>String</code> containing the name of the
     *  class that this object wraps around
     */
    public String getParentName() { 
       return DM_ClientComp.res.getString( "ssh_parent_name" ); 
    }

    public void shutdown(){
        // After this, getSSHVersion and getSSHKeySize throw a NullPointerException until another
        // instance is constructed.
        m_propDb = null;
    }

    /** Return a <code>String</code> containing the name of the class
     *  represented by the object.  
     */
    public String getName() { 
       return DM_ClientComp.res.getString( "ssh_handler_name" ); 
    }

    public String getTitle() {
       return getParentName() + ": " + getName();
    }

    public String getHelpContext() {
       return DEVICE_ACCESS_SSHKEY_HELP_ID;
    }

    public String getHelpID() {
       return DEVICE_ACCESS_SSHKEY_HELP_ID;
    }    

    /** Return a <code>String</code> containing a tooltip description of
     *  the object.
     */
    public String getToolTip() { 
       return DM_ClientComp.res.getString( "ssh_handler_tooltip" ); 
    }

    public static int getSSHVersion()
    {
    		// Reads Version from the SSH section and returns 2 when the entry is absent.
    		return m_propDb.getInteger("SSH", "Version", 2);
    }

     public static int getSSHKeySize() {
       // Returns the stored Value entry of SSHKeySize, or 1024 when it is absent.
       return m_propDb.getInteger(
                   DEVICE_ACCESS_SSHKEY_SIZE,
                   DEVICE_ACCESS_SSHKEY_SIZE_VAL_NAME, DEVICE_ACCESS_SSHKEY_SIZE_VAL_VALUE);
    }
     
    public static String getSshAlgorithm() {
        // Always the fixed name rsa, whatever the stored settings are.
        return new String("rsa");
    }

    protected void getBaseViewPanelTabs() {
        m_configPanel = new ConfigPanel();

        JScrollPane scrollPane = new JScrollPane(m_configPanel);

        // Layout the panel
        setLayout(new BorderLayout());
        add(scrollPane, BorderLayout.CENTER);
    }

    /**
     * Holds the key size choice, the read-only SSH2 public key view and the generate button, and
     * keeps newly generated key strings until the next commit.
     */
    public class ConfigPanel extends JPanel 
    	implements ChangeListener,  DocumentListener
    {
        private ConfigNavObject m_cno          = null;
        private JDialog         m_parentDialog = null;

        private ComponentMgr    m_componentMgr = null;
        private PropertyDB 		m_remoteDb	= null;
        private PropertyDB 		m_sshRemoteDb	= null;
        private DM_Interface m_devMgr       = null;
        /**
         * Set by a successful generateKeys and cleared once recordStateChanged has saved the keys;
         * it decides whether a commit writes anything.
         */
        private boolean   	m_sshKeyGenerated = false;
        private JTextArea              	m_SSH2KeyTxtFld;
        private JComboBox		m_sshKeySizeComBox;
        private JButton			m_genKeyButton;
        /** This action generates new SSH1 and SSH2 key pairs.**/
        private GenerateKeyAction	m_genKeyAction;

        public ConfigPanel(){
        	super();
            	// Both subkeys come from the outer instance's configuration; m_sshRemoteDb holds
            	// the stored public key and receives the new one on commit.
            	m_remoteDb = SSHKeyGenHandlerObject.this.m_configData.getSubkeyDB(DEVICE_ACCESS_SSHKEY);
            	m_sshRemoteDb = m_remoteDb.getSubkeyDB(DEVICE_ACCESS_SSHFILE);
  	
            setLayout(new BorderLayout());
           // Outermost JPanel for all of the other panels to reside in
            JPanel pane = new JPanel();
            pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
            pane.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(
                Color.white, new Color(148,145,140)), DM_ClientComp.res.getString("ssh_Panel_title1")));
            add(pane, BorderLayout.NORTH);
            // Create SSH Key Size panel & label
             JLabel keySizeLabel = new JLabel(DM_ClientComp.res.getString(
                 "ssh_key_size_label"));
            
             int minKeySize =
               m_remoteDb.getInteger(
                   DEVICE_ACCESS_SSHKEY_SIZE,
                   DEVICE_ACCESS_SSHKEY_SIZE_MIN_NAME,
                   DEVICE_ACCESS_SSHKEY_SIZE_MIN_VALUE);
            int maxKeySize =
               m_remoteDb.getInteger(
                   DEVICE_ACCESS_SSHKEY_SIZE,
                   DEVICE_ACCESS_SSHKEY_SIZE_MIN_NAME,
                   DEVICE_ACCESS_SSHKEY_SIZE_MAX_VALUE);
            // With no stored Value this is 1024, which matches neither combo box entry; a stored
            // 3072 selects the second entry.
            int initValue =
               SSHKeyGenHandlerObject.getSSHKeySize();
            String tmpStr[] = {
            	Integer.toString(2048),
            	Integer.toString(3072)
            };
            m_sshKeySizeComBox = new JComboBox(tmpStr);
            // The combo box offers only 2048 and 3072. If the stored size is not one of
            // these, the selection stays on the first entry.
            m_sshKeySizeComBox.setSelectedItem(Integer.toString(initValue));
            JPanel keySizePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            keySizeLabel.setMaximumSize(new Dimension(110, 21));
            keySizeLabel.setMinimumSize(new Dimension(110, 21));
            keySizeLabel.setPreferredSize(new Dimension(110, 21));

            keySizePanel.add(keySizeLabel);
            keySizePanel.add(m_sshKeySizeComBox);
            //-----------------------------
            // Create SSH2 public key view panel
            m_SSH2KeyTxtFld = new JTextArea();
            JScrollPane ssh2KeyScrollPane = new JScrollPane(m_SSH2KeyTxtFld);
            ssh2KeyScrollPane.setMinimumSize(new Dimension(400, 125));
            ssh2KeyScrollPane.setMaximumSize(new Dimension(400, 125));
            ssh2KeyScrollPane.setPreferredSize(new Dimension(400, 125));
            m_SSH2KeyTxtFld.setRows(6);
            m_SSH2KeyTxtFld.setLineWrap(true);
            m_SSH2KeyTxtFld.setWrapStyleWord(true);
            m_SSH2KeyTxtFld.setEditable(false);
            m_SSH2KeyTxtFld.setBorder(BorderFactory.createEmptyBorder(1, 3, 5, 3));
            //----------------------------

            // Create the ssh2 public key view panel
            JPanel ssh2Pane1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
            JLabel ssh2Keylabel = new JLabel(
                    DM_ClientComp.res.getString("ssh2_public_key_label"));
            ssh2Keylabel.setMaximumSize(new Dimension(110, 21));
            ssh2Keylabel.setMinimumSize(new Dimension(110, 21));
            ssh2Keylabel.setPreferredSize(new Dimension(110, 21));
            ssh2Pane1.add(ssh2Keylabel);
            ssh2Pane1.add(ssh2KeyScrollPane);
            // The public key is taken from the PublicKeys entry in SSHFiles first, and from the
            // server's SSH2 key only when that entry is null or empty.
            String publicKey = "";
            try {
                if (m_sshRemoteDb != null)
                {
                    publicKey = m_sshRemoteDb.getString(null, "PublicKeys", "");
                }
                // fall back to asking the server for the public key
                if (publicKey == null || publicKey.equals(""))
                {
                    publicKey = SSHKeyGenHandlerObject.this.m_compMgr.getSSHPublicKey(2);
                }
            } catch(RemoteException re)	{
            } catch(IOException ioe){ }
            m_SSH2KeyTxtFld.setText(publicKey);
            // Create the generate button and panel
            JPanel pnlB = new JPanel(new FlowLayout(FlowLayout.LEFT));
       		m_genKeyAction = new GenerateKeyAction();
       		m_genKeyButton = new JButton(m_genKeyAction);
       		pnlB.add(m_genKeyButton);

            pane.add(keySizePanel);
            pane.add(ssh2Pane1);
            add(pnlB);
            
            // Controls are disabled when the license check fails or the user lacks the permission
            // looked up in the outer constructor; actionPerformed repeats the license check on
            // each press.
            boolean bValidLicense = DM_ClientComp.getComplianceState();        
            if (!bValidLicense || !com.hp.nis.usermgr.UserLookupClass.checkPermission(s_AgentSSHkeyInfoPermision)) {
            	m_SSH2KeyTxtFld.setEnabled(false);
            	m_sshKeySizeComBox.setEnabled(false);
            	m_genKeyButton.setEnabled(false);
            }
      }

        private class GenerateKeyAction extends AbstractAction
        {
        	public GenerateKeyAction() {
        		super("Generate new key pair");
        	}

        	/**
        	 * Generates an ssh-rsa pair for SSH2 and an rsa1 pair for SSH1 of the same size,
        	 * stores the formatted keys with a trailing newline in the panel's string fields, and
        	 * shows only the SSH2 public key. Any IO or SSH failure leaves m_sshKeyGenerated
        	 * false, so the next commit writes nothing.
        	 */
        	private void generateKeys() {
        		try {
        			String algoSSH2 = "ssh-rsa";
        			String algoSSH1 = "rsa1";
        			int keySize = m_remoteDb.getInteger(DEVICE_ACCESS_SSHKEY_SIZE, 
        					DEVICE_ACCESS_SSHKEY_SIZE_VAL_NAME, DEVICE_ACCESS_SSHKEY_SIZE_VAL_VALUE);
        			String mail = "galsatix";
        			// The size comes from the combo box selection; for example, the text 3072
        			// parses to 3072.
        			keySize = Integer.parseInt(m_sshKeySizeComBox.getSelectedItem().toString());
        			SshKeyPair pair = SshKeyPairGenerator.generateKeyPair(algoSSH2,
        					keySize);
        			SshPublicKeyFile pubfile = SshPublicKeyFileFactory.create(
        					pair.getPublicKey(), mail, 0);
        			m_strSSH2PublicKey = new String(pubfile.getFormattedKey());
        			StringBuilder builder = new StringBuilder();
        			m_strSSH2PublicKey = builder.append(m_strSSH2PublicKey).append("\n").toString();
        			m_SSH2KeyTxtFld.setText(m_strSSH2PublicKey);

        			SshPrivateKeyFile prvfile = SshPrivateKeyFileFactory.create(pair,
        					"" , mail, 0);
        			m_strSSH2PrivateKey = new String(prvfile.getFormattedKey());
        			builder = new StringBuilder();
        			m_strSSH2PrivateKey = builder.append(m_strSSH2PrivateKey).append("\n").toString(); 

        			//Generate SSH1 key pair:
        			pair = SshKeyPairGenerator.generateKeyPair(algoSSH1,
        					keySize);
        			pubfile = SshPublicKeyFileFactory.create(
        					pair.getPublicKey(), mail, 0);
        			m_strSSH1PublicKey = new String(pubfile.getFormattedKey());
        			builder = new StringBuilder();
        			m_strSSH1PublicKey = builder.append(m_strSSH1PublicKey).append("\n").toString();


        			prvfile = SshPrivateKeyFileFactory.create(pair,
        					"" , mail, 0);
        			m_strSSH1PrivateKey = new String(prvfile.getFormattedKey());
        			builder = new StringBuilder();
        			m_strSSH1PrivateKey = builder.append(m_strSSH1PrivateKey).append("\n").toString();                      
        			// Set only after all four key strings have been built.
        			m_sshKeyGenerated = true;
        		} catch(IOException | com.sshtools.ssh.SshException ioe) {
        			ioe.printStackTrace();
        			m_sshKeyGenerated = false;
        		}
        	}
        	/**
        	 * Notifies the response handler of a pending change and then generates the keys.
        	 * Nothing happens when the license check fails.
        	 */
        	public void actionPerformed(ActionEvent arg0) {
        	    boolean bValidLicense = DM_ClientComp.getComplianceState();        
        	    if (bValidLicense) {
			SSHKeyGenHandlerObject.this.responseHandler.fireChanges();
        		generateKeys();
        	    }
        	};
        }

        /**
         * Only ever disables the generate button; passing true leaves the button's state
         * unchanged.
         */
        public void setupPasswordFieldVisibility(boolean bOn) {
            if (bOn) {
                //no - op
            }
            else {
            if (m_genKeyButton != null)
            	m_genKeyButton.setEnabled(false);
            }
        }
        /**
         * Runs only after a generation. It saves the combo box size and the SSH2 public key into
         * the property subkeys, writes each private key to its own file, and sends each non-empty
         * pair to the server with agentAddress. It then hands both subkeys to the response handler
         * and clears the flag.
         */
        public void recordStateChanged(){
            //Set SSH key size and keys:

            if (m_sshKeyGenerated) {
            	int keySize = Integer.parseInt(m_sshKeySizeComBox.getSelectedItem().toString());
            	m_remoteDb.setInteger(
            			DEVICE_ACCESS_SSHKEY_SIZE,
            			DEVICE_ACCESS_SSHKEY_SIZE_VAL_NAME, keySize);

            	m_sshRemoteDb.setString(null, "PublicKeys", m_strSSH2PublicKey);
                	String fileName = JCoreFramework.getWorkingFolder() +
                    "/config/galsatix";
                  try{
                	// The path ends up as the working folder plus "/config/galsatixSSH1".
                	// FileOutputStream creates or truncates the file, so an existing key file is
                	// overwritten.
                	fileName += "SSH1";
                    FileOutputStream fout = new FileOutputStream(fileName);
                    // The file is created even when the key string is empty; only the write and
                    // the server call are skipped.
                    if (m_strSSH1PrivateKey != null && m_strSSH1PrivateKey.length() != 0){
                    	fout.write(m_strSSH1PrivateKey.getBytes());
                    }
                    fout.close();
                    if (m_strSSH1PrivateKey != null && m_strSSH1PrivateKey.length() != 0){
                    	//need to setSSHKeys on the server
                    	SSHKeyGenHandlerObject.this.m_compMgr.setSSHKeys(1, m_strSSH1PrivateKey, m_strSSH1PublicKey, agentAddress);
                    }
                    //Write SSH2 private key:
                	fileName = JCoreFramework.getWorkingFolder() +
                    "/config/galsatix";
                	fileName += "SSH2";
                    fout = new FileOutputStream(fileName);
                    if (m_strSSH2PrivateKey != null &&  m_strSSH2PrivateKey.length() != 0){
                    	fout.write(m_strSSH2PrivateKey.getBytes());
                    }
                    fout.close();
                    if (m_strSSH2PrivateKey != null && m_strSSH2PrivateKey.length() != 0){
                    	//need to setSSHKeys on the server
                    	SSHKeyGenHandlerObject.this.m_compMgr.setSSHKeys(2, m_strSSH2PrivateKey, m_strSSH2PublicKey, agentAddress);
                    }
                	}catch(IOException ioe){
                		// RemoteException is an IOException, so a failed server call also ends up
                		// here. A failure in the SSH1 step skips the SSH2 file and upload, but the
                		// subkeys are still handed on and the flag is still cleared below.
                		ioe.printStackTrace();
                	}
                SSHKeyGenHandlerObject.this.responseHandler.setConfigData(m_remoteDb, DEVICE_ACCESS_SSHKEY);
                SSHKeyGenHandlerObject.this.responseHandler.setConfigData(m_sshRemoteDb, SSHKeyGenHandlerObject.DEVICE_ACCESS_SSHFILE);
                m_sshKeyGenerated = false;
            }
        }

        /**
         * Each listener method forwards to the response handler's fireChanges.
         */
        public void stateChanged(ChangeEvent e) {
		SSHKeyGenHandlerObject.this.responseHandler.fireChanges();
        }
        
        public void changedUpdate(DocumentEvent e) {
		SSHKeyGenHandlerObject.this.responseHandler.fireChanges();
        }
        public void insertUpdate(DocumentEvent e) {
		SSHKeyGenHandlerObject.this.responseHandler.fireChanges();
        }
        public void removeUpdate(DocumentEvent e) {
		SSHKeyGenHandlerObject.this.responseHandler.fireChanges();
        }

        /**
         * Formatted key strings written by generateKeys and read by recordStateChanged; they keep
         * their last values after a commit.
         */
        String m_strSSH1PrivateKey = null;
        String m_strSSH1PublicKey = null;
        
        String m_strSSH2PrivateKey = null;
        String m_strSSH2PublicKey = null;
        
        private static final String PWD_AUTH_CMD = "PasswordAuth";
        private static final String KEY_AUTH_CMD = "KeyAuth";
        private static final String TELNET_CMD   = "Telnet";
        private static final String SSH_CMD      = "SSH";
    }
}
