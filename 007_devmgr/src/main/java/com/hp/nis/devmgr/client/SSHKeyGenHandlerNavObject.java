/*
 * Provides a configuration page that generates SSH key pairs and hands them to the device manager.
 * The constructor looks up the properties component and the remote device manager.
 * getBaseViewPanelTabs builds one ConfigPanel and reuses it in a tab. The panel's button creates
 * an SSH2 ("ssh-rsa") and an SSH1 ("rsa1") key pair of the chosen size and holds their text in the
 * panel. commitChanges asks the panel to save the key size, write the private keys to files and
 * send both pairs to the device manager, then stores the property subtree. The static getters read
 * the shared m_propDb, so they need a constructed instance and no prior shutdown.
 */
package com.hp.nis.devmgr.client;

import com.hp.jcore.framework.ComponentInfo;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.framework.JCoreFramework;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cfgui.ConfigNavObject;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.devmgr.server.DM_Interface;
import com.hp.phluid.Config;
import com.hp.phluid.NavSelector;
import com.hp.phluid.ProgressIndicator;
import com.hp.phluid.Resource;
import com.hp.phluid.ViewPanelTab;
import com.hp.phluid.widget.I18nOptionPane;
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
import java.io.IOException;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class SSHKeyGenHandlerNavObject extends ConfigNavObject
{

	private static final String	SSH1_CMD				= "SSHVer1";
	private static final String	SSH2_CMD				= "SSHVer2";

	protected ComponentInfo		m_compInfo;

	protected ComponentMgr		m_compMgr;

	/**
	 * Static, so every instance and the static getters share the subtree loaded by the most recent
	 * constructor.
	 */
	protected static PropertyDB	m_propDb;

	protected LocalPropertiesIF	m_cpr;
	private DM_Interface		m_remDevMgr;

	private ConfigPanel			m_configPanel;

	public SSHKeyGenHandlerNavObject(ComponentInfo theCompInfo, ComponentMgr theCompMgr)
	{
		super(null);
		m_compInfo = theCompInfo;
		m_compMgr = theCompMgr;

		boolean failure = false;

		m_cpr = (LocalPropertiesIF)
				(m_compMgr.getInterface("PropertiesClientComponent"));
		if (m_cpr == null) {
			failure = true;
		} else {
			m_propDb = m_cpr.getSubTree("Global.DeviceAccess.SshKeyGenerator");
		}

		m_remDevMgr =
			(DM_Interface) theCompMgr.getServerInterface("DeviceManager");
		if (m_remDevMgr == null) {
			failure = true;
		}
		// Construction still completes after showing the message, so m_cpr or m_remDevMgr can
		// remain null.
		if (failure) {
			I18nOptionPane.showMessageDialog(getCfgIF().getConfigDialog(),
					DM_ClientComp.res.getString("cfg_nav_obj_ERROR_001"),
					DM_ClientComp.res.getString("cfg_nav_obj_error_dialog_title"),
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
	}

	public void commitChanges() {

		// The panel writes the key size into the same PropertyDB that is stored next, so it must
		// run first or the old size would be persisted.
		m_configPanel.recordStateChanged();
		m_cpr.storeSubTree("Global.DeviceAccess.SshKeyGenerator", m_propDb);
	}

	public String getParentName()
	{
		return DM_ClientComp.res.getString( "ssh_parent_name");
	}

	public void shutdown()
	{
		// Clears the shared subtree; the static getters have nothing to read until another
		// instance is constructed.
		m_propDb = null;
	}

	public String getName()
	{
		return DM_ClientComp.res.getString("ssh_handler_name");
	}


	public String getTitle() {
		return getParentName() + ": " + getName();
	}

	public String getHelpContext() {
		return "tools_ssh";
	}


	public String getToolTip()
	{
		return DM_ClientComp.res.getString("ssh_handler_tooltip");
	}

	public static int getSSHVersion()
	{
		// Falls back to version 2 when the SSH/Version entry is missing.
		return m_propDb.getInteger( "SSH", "Version", 2 );
	}

	public static int getSSHKeySize()
	{
		return m_propDb.getInteger( "SSHKeySize", "Value", 1024 );
	}

	public static String getSshAlgorithm()
	{
		return m_propDb.getString( "SSHAlgorithm", "Algorithm", "rsa" );
	}

	protected Vector getBaseViewPanelTabs(NavSelector navSel,
			ProgressIndicator prog,
			String contextName,
			Config cfg,
			Resource res) {

		// The panel is built only once and then reused, so keys generated but not yet committed
		// survive when the tabs are requested again.
		if (firstTime) {
			m_configPanel = new ConfigPanel(m_propDb, m_remDevMgr, this,
					getCfgIF().getConfigDialog(), m_compMgr);
			firstTime = false;
		}
		// Always true here, so this call never disables the generate button.
		boolean bManager = true;
		m_configPanel.setupPasswordFieldVisibility(bManager);

		JPanel dummy = new JPanel(new BorderLayout());
		dummy.add(m_configPanel, BorderLayout.CENTER);
		ViewPanelTab tab = new ViewPanelTab(dummy, getName());
		Vector viewTabs = new Vector();
		viewTabs.add(tab);

		return viewTabs;

	}

	private boolean firstTime = true;

	public class ConfigPanel
	extends JPanel implements ChangeListener, DocumentListener {
		private ConfigNavObject		m_cno			= null;
		private JDialog				m_parentDialog	= null;
		private ComponentMgr	m_componentMgr	= null;
		private PropertyDB			m_remoteDb			= null;
		private DM_Interface		m_devMgr		= null;
		private JTextArea			m_SSH2KeyTxtFld;

		private JComboBox			m_sshKeySizeComBox;
		private JButton				m_genKeyButton;
		private GenerateKeyAction	m_genKeyAction;

		public ConfigPanel( PropertyDB remoteDb, DM_Interface devMgr, ConfigNavObject cno, JDialog parentDialog,
				ComponentMgr componentMgr )
		{
			m_remoteDb = remoteDb;
			m_devMgr = devMgr;

			String[] tmpStr;

			setLayout(new BorderLayout());

			JPanel pane = new JPanel();
			pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
			pane.setBorder( new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),
					DM_ClientComp. res.getString( "ssh_Panel_title1" )) );
			add(pane, BorderLayout.NORTH);

			JLabel keySizeLabel = new JLabel(DM_ClientComp.res.getString("ssh_key_size_label"));
			remoteDb.getInteger( "SSHKeySize", "Min", 1024 );
			remoteDb.getInteger( "SSHKeySize", "Max", 1024 );
			// Reads the static shared subtree through getSSHKeySize, not the remoteDb parameter.
			int initValue = getSSHKeySize();
			tmpStr = new String[] {
					"2048",
					"3072"
			};
			m_sshKeySizeComBox = new JComboBox( tmpStr );
			// Only "2048" and "3072" are offered. A stored value of 3072 selects that item. The
			// default 1024 matches no item, so the combo box keeps its first item, 2048.
			m_sshKeySizeComBox.setSelectedItem( Integer.toString( initValue ) );
			JPanel keySizePanel = new JPanel(new FlowLayout( FlowLayout.LEFT ));
			keySizeLabel.setMaximumSize(new Dimension(110, 21));
			keySizeLabel.setMinimumSize(new Dimension(110, 21));
			keySizeLabel.setPreferredSize(new Dimension(110, 21));
			keySizePanel.add(keySizeLabel);
			keySizePanel.add(m_sshKeySizeComBox);

			// Read-only display of the SSH2 public key; it shows the device manager's current key
			// until a new pair is generated.
			m_SSH2KeyTxtFld = new JTextArea();
			JScrollPane ssh2KeyScrollPane = new JScrollPane(m_SSH2KeyTxtFld);
			ssh2KeyScrollPane.setMinimumSize(new Dimension(400, 125));
			ssh2KeyScrollPane.setMaximumSize(new Dimension(400, 125));
			ssh2KeyScrollPane.setPreferredSize(new Dimension(400, 125));
			m_SSH2KeyTxtFld.setRows(6);
			m_SSH2KeyTxtFld.setLineWrap(true);
			m_SSH2KeyTxtFld.setWrapStyleWord(true);
			m_SSH2KeyTxtFld.setEditable(false);
			m_SSH2KeyTxtFld.setBorder( BorderFactory.createEmptyBorder(1, 3, 5, 3));

			JPanel ssh2Pane1 = new JPanel(new FlowLayout( FlowLayout.LEFT ));
			JLabel ssh2Keylabel = new JLabel(DM_ClientComp.res.getString("ssh2_public_key_label"));
			ssh2Keylabel.setMaximumSize(new Dimension(110, 21));
			ssh2Keylabel.setMinimumSize(new Dimension(110, 21));
			ssh2Keylabel.setPreferredSize(new Dimension(110, 21));
			ssh2Pane1.add(ssh2Keylabel);
			ssh2Pane1.add(ssh2KeyScrollPane);

			String publicKey="";
			// On IOException the text area stays empty.
			try
				{
					publicKey= m_remDevMgr.getSSHPublicKey(2);
				}
			catch (java.io.IOException ioe)
				{
				}
			m_SSH2KeyTxtFld.setText(publicKey);

			JPanel pnlB = new JPanel ( new FlowLayout( FlowLayout.LEFT ));
			m_genKeyAction = new GenerateKeyAction();
			m_genKeyButton = new JButton (m_genKeyAction);
			pnlB.add(m_genKeyButton);
			pane.add( keySizePanel );
			pane.add( ssh2Pane1 );
			add(pnlB);

			// Without a valid license, all inputs are disabled; actionPerformed also checks the
			// license again when clicked.
			boolean bValidLicense = DM_ClientComp.getComplianceState();
			if(!bValidLicense){
				m_SSH2KeyTxtFld.setEnabled(false);
				m_sshKeySizeComBox.setEnabled(false);
				m_genKeyButton.setEnabled(false);
			}

		}

		private class GenerateKeyAction extends AbstractAction {

			public GenerateKeyAction() {
				super("Generate new key pair");
			}

			/**
			 * Fills the four key strings of the enclosing panel, each with a trailing newline;
			 * only the SSH2 public key is shown. Private keys are created with an empty
			 * passphrase. If an exception occurs, it is printed. Strings assigned before the
			 * failure keep their new values and later ones keep their previous values.
			 */
			private void generateKeys() {
				try {
					String algoSSH2 = "ssh-rsa";
					String algoSSH1 = "rsa1";
					int keySize = 1024;
					String mail = "galsatix";

					// The combo items are numeric strings, so the parse yields 2048 or 3072.
					keySize = Integer.parseInt(m_sshKeySizeComBox.getSelectedItem().toString());

					SshKeyPair pair = SshKeyPairGenerator.generateKeyPair(algoSSH2, keySize);
					SshPublicKeyFile pubfile = SshPublicKeyFileFactory.create( pair.getPublicKey(), mail, 0);
					m_strSSH2PublicKey = new String(pubfile.getFormattedKey());
					m_strSSH2PublicKey += "\n";
					m_SSH2KeyTxtFld.setText(m_strSSH2PublicKey);

					SshPrivateKeyFile prvfile = SshPrivateKeyFileFactory.create(
							pair, "", mail, 0);

					m_strSSH2PrivateKey = new String(prvfile.getFormattedKey());
					m_strSSH2PrivateKey += "\n";

					// The SSH1 pair uses the same key size as the SSH2 pair.
					pair = SshKeyPairGenerator.generateKeyPair(algoSSH1, keySize);
					pubfile = SshPublicKeyFileFactory.create( pair.getPublicKey(), mail, 0);

					m_strSSH1PublicKey = new String(pubfile.getFormattedKey());
					m_strSSH1PublicKey += "\n";

					prvfile = SshPrivateKeyFileFactory.create(pair, "",
							mail, 0);

					m_strSSH1PrivateKey = new String(prvfile.getFormattedKey());
					m_strSSH1PrivateKey += "\n";
				} catch (java.io.IOException | com.sshtools.ssh.SshException ioe) {
					ioe.printStackTrace();
				}
			}

			/**
			 * The license is checked when clicked. The content-change event is fired before
			 * generation so the dialog registers a pending change.
			 */
			public void actionPerformed(ActionEvent arg0) {
				boolean bValidLicense = DM_ClientComp.getComplianceState();
				if(bValidLicense){
					fireContentChangeEvent();
					generateKeys();
				}
			}
		}// END class GenerateKeyAction extends AbstractAction

		/**
		 * This only ever disables the button; passing true leaves it unchanged.
		 */
		public void setupPasswordFieldVisibility( boolean bOn )
		{
			// if turning the password fields OFF, then disable the "Generate new key pair" button
			if ( (bOn == false) && (m_genKeyButton != null) )
			{
				m_genKeyButton.setEnabled(false);
			} // END if ( bOn == false )
		}

		/**
		 * Called from commitChanges. The key size is always saved; a key file is rewritten, and
		 * the key goes to the device manager, only when a key of that version was generated.
		 */
		public void recordStateChanged()
		{
			// The combo always holds a numeric selection, so this parse yields the size to save.
			int keySize = Integer.parseInt(m_sshKeySizeComBox.getSelectedItem().toString());

			m_remoteDb.setInteger( "SSHKeySize", "Value", keySize );

			//write key to file.
			String fileName = JCoreFramework.getWorkingFolder() + "/config/galsatix";

			java.io.FileOutputStream fout;
			try
			{
				// The suffix is appended without a separator, giving <working
				// folder>/config/galsatixSSH1.
				fileName += "SSH1";
				// A null or empty string means no SSH1 key was generated in this panel, so the
				// existing file and device keys are left alone.
				if (m_strSSH1PrivateKey != null && m_strSSH1PrivateKey.length() != 0) {
					// An IOException in any step skips every later step, including the SSH2 file
					// and its upload.
					fout = new java.io.FileOutputStream(fileName);
					fout.write(m_strSSH1PrivateKey.getBytes());
					fout.close();
				}
				if (m_strSSH1PrivateKey != null && m_strSSH1PrivateKey.length() != 0) {
					m_remDevMgr.setSSHKeys(1, m_strSSH1PrivateKey, m_strSSH1PublicKey);
				}
				// The name is rebuilt from the base so the SSH2 file name does not carry the SSH1
				// suffix.
				fileName = JCoreFramework.getWorkingFolder() + "/config/galsatix";
				fileName += "SSH2";
				if (m_strSSH2PrivateKey != null && m_strSSH2PrivateKey.length() != 0) {
					fout = new java.io.FileOutputStream(fileName);
					fout.write(m_strSSH2PrivateKey.getBytes());
					fout.close();
				}
				if (m_strSSH2PrivateKey != null && m_strSSH2PrivateKey.length() != 0) {
					m_remDevMgr.setSSHKeys(2, m_strSSH2PrivateKey, m_strSSH2PublicKey);
				}
			}
			catch (IOException ioe)
			{
				ioe.printStackTrace();
			}
		}


		/**
		 * Each change notification, from a ChangeListener or DocumentListener callback, only
		 * forwards to fireContentChangeEvent.
		 */
		public void stateChanged(ChangeEvent e) {
			fireContentChangeEvent();
		}

		public void changedUpdate(DocumentEvent e) {
			fireContentChangeEvent();
		}

		public void insertUpdate(DocumentEvent e) {
			fireContentChangeEvent();

		}

		public void removeUpdate(DocumentEvent e) {
			fireContentChangeEvent();
		}

		/**
		 * These stay null until generateKeys runs and are not cleared after a commit, so a later
		 * commit rewrites and resends the same keys.
		 */
		String m_strSSH1PrivateKey = null;
		String m_strSSH1PublicKey = null;
		String m_strSSH2PrivateKey = null;
		String m_strSSH2PublicKey = null;
		private static final String		PWD_AUTH_CMD					= "PasswordAuth";
		private static final String		KEY_AUTH_CMD					= "KeyAuth";
		private static final String		TELNET_CMD						= "Telnet";
		private static final String		SSH_CMD							= "SSH";
	}
}
