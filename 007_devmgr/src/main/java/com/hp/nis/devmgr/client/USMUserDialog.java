/*
 * Modal dialog that collects an SNMPv3 user's name, authentication and privacy protocols with
 * their passwords, group and default flag, and builds a USMUser from them. Constructor flags
 * (m_allWLDevs, m_isShooner, m_colubris) decide which protocol and group choices are offered and
 * which fields are locked. setCurrentUSMUser preloads an existing user for editing, and
 * ComboBoxActionListener enables or disables the password, privacy and group fields as the
 * protocols change. The Ok action checks the name against the collection given to
 * setCurrentUSMUsers and checks the required passwords before hiding the dialog. Callers then
 * check canceled() before reading getInput() and isDefault().
 */
package com.hp.nis.devmgr.client;

import com.hp.nis.devmgr.common.USMUser;
import com.hp.phluid.Resource;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * This dialog allows user to add or modify a SNMPv3 User.
 *
 */
public class USMUserDialog extends JDialog {
   /** User name. This is the unique identifier for an SNMPv3 user. */
   private JTextField m_uNameTxFld;

   /** Authentication Password. */
   private JPasswordField m_authPwdTxFld;

   /** Privacy Protocol Password. */
   private JPasswordField m_privPwdTxFld;

   /** Authentication Protocol to be used when configuring user */
   private JComboBox m_authProtoBox;

   /** Privacy Protocol to be used when configuring user */
   private JComboBox m_privProtoBox;

   /** Group to which the user is to be configured. */
   private JComboBox m_groupBox;

   /** Flag to indicate whether this user is to be used as the default SNMPv3 user for the dev mgr to manage the device. */
   private JCheckBox m_defaultUSMUser;

   /** Ok button - accepts the entered SNMPv3 user. */
   private JButton m_okBtn;

   /** Cancel button - used to cancel SNMPv3 User configuration on the device. */
   private JButton m_cancelBtn;

   /** Collection of USMUser objects for which this user is tested for uniqueness. */
   private Collection m_currentUSMUsers = null;

   /** flag to indicate whether this user is to be used as the default SNMPv3 user for the dev mgr to manage the device.
    * Its value is taken from the "Default" checkbox when the Ok button is pressed.
    */
   private boolean m_isDefault;

   /** Flag to indicate if Cancel button has been pressed. If yes, the value of this flag will be set to true. */
   private boolean m_canceled = false;

   /** Column width of the text fields. */
   protected static final int TEXT_FIELD_LIMIT = 15;

   /** Auth Protocol command. */
   private static final String AUTH_PROTOCOL_CMD = "AuthenticationProtocol";

   /** Priv Protocol command. */
   private static final String PRIV_PROTOCOL_CMD = "PrivacyProtocol";

   private static final int MIN_LENGTH = 8;

   /**
    * m_appWindow is the parent for most error messages. m_oldUSMUser is set only by
    * setCurrentUSMUser, and when it is non-null its own name is exempt from the duplicate check.
    */
   private Frame m_appWindow;
   private USMUser m_oldUSMUser;
   /**
    * When true, auth code 3 is not offered unless m_isShooner is also set, and choosing any auth
    * protocol other than code 1 forces group 5.
    */
   private boolean m_allWLDevs;
   /**
    * When true, auth code 3 is offered, group 6 is left out, and the default checkbox is forced on
    * and locked.
    */
   private boolean m_isShooner;
   /**
    * When true, the protocols are fixed at auth code 2 and priv code 1, and on Ok the privacy
    * password is copied from the authentication password.
    */
   private boolean m_colubris;

   public static final String ESCAPE_ACTION_MAP_STRING = "ESCAPE_ACTION";

   /** The resource bundle. */
   protected static final Resource appRes = new Resource("com.hp.nis.devmgr.client.resource.devicemanager");

   /**
    * This is the only constructor that sets m_isShooner and m_colubris; the others leave both
    * false. A non-null devName is appended to the title in parentheses. An exception from
    * initDialog is only printed, so the dialog can still be shown half-built.
    */
   public USMUserDialog(Frame parent, String devName, boolean allWLDev, boolean isShooner, boolean isColubris) {
      super(parent, devName != null ?
		    appRes.getString("add_usmuser_dialog_title") + " (" + devName + ")" :
		    appRes.getString("add_usmuser_dialog_title"), true);
      m_appWindow = parent;
      m_allWLDevs = allWLDev;
      m_isShooner = isShooner;
      m_colubris = isColubris;
      try {
	 initDialog();
      } catch (Exception e) {
	 e.printStackTrace();
      }
   }

   /**
    * Creates an USMUser dialog with an input frame as its parent.
    * @param parent the parent frame for which the add USMUser dialog
    *       is a child.
    * @param devName name of the device.
    * @param allWLDev
    */
   public USMUserDialog(Frame parent, String devName, boolean allWLDev) {
	 // m_isShooner and m_colubris stay false, so only the all-wireless rule affects the choices
	 // offered.
	 super(parent, devName != null ?
	       appRes.getString("add_usmuser_dialog_title") + " (" + devName + ")" :
	       appRes.getString("add_usmuser_dialog_title"), true);
      m_appWindow = parent;
      m_allWLDevs = allWLDev;
      try {
	 initDialog();
      } catch (Exception e) {
	 e.printStackTrace();
      }
   }

   /**
    * The title and modal arguments are not used: the title comes from devName as in the other
    * constructors, and the dialog is always modal.
    */
   public USMUserDialog(Frame parent, String title, boolean modal, String devName, boolean allWLDev) {
      super(parent, devName != null ?
		    appRes.getString("add_usmuser_dialog_title") + " (" + devName + ")" :
		    appRes.getString("add_usmuser_dialog_title"), true);
      m_appWindow = parent;
      m_allWLDevs = allWLDev;
      try {
	 initDialog();
      } catch (Exception e) {
	 e.printStackTrace();
      }
   }

   /**
    * Must run after construction, because initDialog creates the fields. Each setSelectedItem
    * fires ComboBoxActionListener, which re-enables fields by protocol, so the explicit setEnabled
    * calls that follow run last and decide the final state. Auth code 1 means no passwords and no
    * privacy; priv code 0 means no privacy password.
    */
   public void setCurrentUSMUser(USMUser user) {
      setTitle(appRes.getString("modify_usmuser_dialog_title"));
      m_uNameTxFld.setText(user.getUSMUserName());
      m_authProtoBox.setSelectedItem(USMUser.getAuthProtoStr(user.getAuthProtocol()));
      m_privProtoBox.setSelectedItem(USMUser.getPrivProtoStr(user.getPrivProtocol()));
      if(user.getAuthProtocol() != 1) {
	 if(null != user.getAuthPwd()) m_authPwdTxFld.setText(user.getAuthPwd());
	 if(user.getPrivProtocol() != 0) {
	    if(null != user.getPrivPwd()) m_privPwdTxFld.setText(user.getPrivPwd());
	 } else {
	    m_privPwdTxFld.setEnabled(false);
	 }
      } else {
	 m_authPwdTxFld.setEnabled(false);
	 m_privProtoBox.setEnabled(false);
	 m_privPwdTxFld.setEnabled(false);
      }
      m_groupBox.setSelectedItem(USMUser.getGroupStr(user.getGroup()));
      if(user.getIsDesiredManagerName()) m_defaultUSMUser.setSelected(true);
      m_oldUSMUser = user;

      // For this device type the privacy protocol stays locked even while editing.
      if (m_colubris) {
	 m_privProtoBox.setEnabled(false);
      }
   }

   /**
    * Initialize the dialog.
    * @throws Exception the exception thrown in case of any error in initialization such as accessing bundles,
    *    registering of listeners.
    */
   public void initDialog() throws Exception {
      // Closing the window counts as a cancel, so canceled() is true afterwards.
      addWindowListener(new WindowListener() {
	 public void windowOpened(WindowEvent e) {
	 }
	 public void windowClosing(WindowEvent e) {
	    m_canceled = true;
	    hideDialog();
	 }
	 public void windowClosed(WindowEvent event) {
	 }
	 public void windowActivated(WindowEvent event) {
	 }
	 public void windowDeactivated(WindowEvent event) {
	 }
	 public void windowIconified(WindowEvent event) {
	 }
	 public void windowDeiconified(WindowEvent event) {
	 }
      });
      m_uNameTxFld = new JTextField(TEXT_FIELD_LIMIT);
      m_authPwdTxFld = new JPasswordField(TEXT_FIELD_LIMIT);
      m_privPwdTxFld = new JPasswordField(TEXT_FIELD_LIMIT);
      m_authProtoBox = new JComboBox();
      m_privProtoBox = new JComboBox();
      m_groupBox = new JComboBox();
      m_defaultUSMUser = new JCheckBox(appRes.getString("mgmt_usm_user_label"));
      m_okBtn = new JButton(appRes.getString("add_commname_add_button"));
      m_cancelBtn = new JButton(appRes.getString("add_commname_cancel_button"));

      m_authProtoBox.setMaximumSize(new Dimension(125, 21));
      m_authProtoBox.setMinimumSize(new Dimension(125, 21));
      m_authProtoBox.setPreferredSize(new Dimension(125, 21));
      m_privProtoBox.setMaximumSize(new Dimension(125, 21));
      m_privProtoBox.setMinimumSize(new Dimension(125, 21));
      m_privProtoBox.setPreferredSize(new Dimension(125, 21));
      m_groupBox.setMaximumSize(new Dimension(125, 21));
      m_groupBox.setMinimumSize(new Dimension(125, 21));
      m_groupBox.setPreferredSize(new Dimension(125, 21));

      m_okBtn.setMaximumSize(new Dimension(70, 21));
      m_okBtn.setMinimumSize(new Dimension(70, 21));
      m_okBtn.setPreferredSize(new Dimension(70, 21));
      m_cancelBtn.setMaximumSize(new Dimension(75, 21));
      m_cancelBtn.setMinimumSize(new Dimension(75, 21));
      m_cancelBtn.setPreferredSize(new Dimension(75, 21));
      JLabel uNameLab = new JLabel(appRes.getString("username_label"));
      JLabel authProtoLab = new JLabel(appRes.getString("authProtocol_label"));
      JLabel authPwdLab = new JLabel(appRes.getString("authPwd_label"));
      JLabel privProtoLab = new JLabel(appRes.getString("privProtocol_label"));
      JLabel privPwdLab = new JLabel(appRes.getString("privPwd_label"));
      JLabel grpLab = new JLabel(appRes.getString("group_label"));

      // Codes 1 and 2 are always offered; code 3 is offered when the devices are not all wireless,
      // or when m_isShooner is set. The first item added (code 1) becomes the initial selection.
      m_authProtoBox.addItem(USMUser.getAuthProtoStr(1));
      m_authProtoBox.addItem(USMUser.getAuthProtoStr(2));
      if(!m_allWLDevs) {
	 m_authProtoBox.addItem(USMUser.getAuthProtoStr(3));
      }
      if (m_isShooner) {
	 m_authProtoBox.addItem(USMUser.getAuthProtoStr(3));
      }

      m_authProtoBox.setActionCommand(AUTH_PROTOCOL_CMD);

      m_privProtoBox.addItem(USMUser.getPrivProtoStr(0));
      m_privProtoBox.addItem(USMUser.getPrivProtoStr(1));
      m_privProtoBox.setActionCommand(PRIV_PROTOCOL_CMD);

      // Group 6 is left out when m_isShooner is set; group 5 is always offered.
      if (!m_isShooner) {
	 m_groupBox.addItem(USMUser.getGroupStr(6));
      }
      m_groupBox.addItem(USMUser.getGroupStr(5));

      // Create four column panels: the labels and fields for user name and authentication,
      // then the labels and fields for group and privacy.
      JPanel pane1 = new JPanel();
      // Four single-column panels, each with three 25px rows, sit side by side so every label
      // lines up with its field. The same CellConstraints object supplies the position for each
      // add.
      pane1.setLayout(new FormLayout("left:pref", "25px, 25px, 25px"));
      CellConstraints pane1c = new CellConstraints();
      pane1.add(uNameLab, pane1c.xy(1,1));
      pane1.add(authProtoLab, pane1c.xy(1,2));
      pane1.add(authPwdLab, pane1c.xy(1,3));

      JPanel pane2 = new JPanel();
      pane2.setLayout(new FormLayout("left:123px", "25px, 25px, 25px"));
      pane2.add(m_uNameTxFld, pane1c.xy(1, 1));
      pane2.add(m_authProtoBox, pane1c.xy(1, 2));
      pane2.add(m_authPwdTxFld, pane1c.xy(1, 3));

      JPanel pane3 = new JPanel();
      pane3.setLayout(new FormLayout("left:pref", "25px, 25px, 25px"));
      pane3.add(grpLab, pane1c.xy(1,1));
      pane3.add(privProtoLab, pane1c.xy(1,2));
      pane3.add(privPwdLab, pane1c.xy(1,3));

      JPanel pane4 = new JPanel();
      pane4.setLayout(new FormLayout("left:123px", "25px, 25px, 25px"));
      pane4.add(m_groupBox, pane1c.xy(1,1));
      pane4.add(m_privProtoBox, pane1c.xy(1,2));
      pane4.add(m_privPwdTxFld, pane1c.xy(1,3));


      JPanel basePanel = new JPanel();
      // The panels occupy columns 2, 4, 6 and 8; columns 1, 3, 5 and 7 are fixed-width gaps.
      basePanel.setLayout(new FormLayout("3px,left:pref,10px, left:pref, 20px, left:pref, 10px, left:pref", "min"));
      CellConstraints c = new CellConstraints();
      basePanel.add(pane1, c.xy(2,1));
      basePanel.add(pane2, c.xy(4, 1));
      basePanel.add(pane3, c.xy(6, 1));
      basePanel.add(pane4, c.xy(8, 1));

      JPanel fldPanel = new JPanel(new BorderLayout());
      fldPanel.setBorder(BorderFactory.createEtchedBorder());

      fldPanel.add(basePanel, BorderLayout.CENTER);
      fldPanel.add(m_defaultUSMUser, BorderLayout.SOUTH);

      JPanel btnpane = new JPanel(new FlowLayout(FlowLayout.CENTER));
      btnpane.add(m_okBtn);
      btnpane.add(m_cancelBtn);

      // These empty panels are 10px margins on the west, east and north sides of the content pane.
      JPanel m_westPanel = new JPanel();
      m_westPanel.setMinimumSize(new Dimension(10, 10));
      m_westPanel.setPreferredSize(new Dimension(10, 10));
      JPanel m_eastPanel = new JPanel();
      m_eastPanel.setMinimumSize(new Dimension(10, 10));
      m_eastPanel.setPreferredSize(new Dimension(10, 10));
      JPanel m_northPanel = new JPanel();
      m_northPanel.setPreferredSize(new Dimension(10, 10));

      this.getContentPane().setLayout(new BorderLayout());
      this.getContentPane().add(fldPanel, BorderLayout.CENTER);
      this.getContentPane().add(btnpane, BorderLayout.SOUTH);
      this.getContentPane().add(m_northPanel, BorderLayout.NORTH);
      this.getContentPane().add(m_westPanel, BorderLayout.WEST);
      this.getContentPane().add(m_eastPanel, BorderLayout.EAST);

      // The size is fixed rather than packed, so new rows or longer labels need a new size here.
      setSize(490, 185);
      setResizable(false);

      OkAction oAction = new OkAction();
      m_okBtn.addActionListener(oAction);
      CancelAction cAction = new CancelAction();
      m_cancelBtn.addActionListener(cAction);

      // Escape key.
      m_uNameTxFld.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), ESCAPE_ACTION_MAP_STRING);
      m_uNameTxFld.getActionMap().put(ESCAPE_ACTION_MAP_STRING, cAction);
      m_authPwdTxFld.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), ESCAPE_ACTION_MAP_STRING);
      m_authPwdTxFld.getActionMap().put(ESCAPE_ACTION_MAP_STRING, cAction);
      m_privPwdTxFld.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), ESCAPE_ACTION_MAP_STRING);
      m_privPwdTxFld.getActionMap().put(ESCAPE_ACTION_MAP_STRING, cAction);
      m_privProtoBox.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), ESCAPE_ACTION_MAP_STRING);
      m_privProtoBox.getActionMap().put(ESCAPE_ACTION_MAP_STRING, cAction);
      m_authProtoBox.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), ESCAPE_ACTION_MAP_STRING);
      m_authProtoBox.getActionMap().put(ESCAPE_ACTION_MAP_STRING, cAction);
      // Pressing Enter in the name or password fields runs the same validation as the Ok button.
      m_uNameTxFld.addActionListener(oAction);

      m_authPwdTxFld.addActionListener(oAction);

      m_privPwdTxFld.addActionListener(oAction);

      // The listener is registered after the boxes are filled, so adding items does not trigger
      // it.
      ComboBoxActionListener cbl = new ComboBoxActionListener();
      m_authProtoBox.addActionListener(cbl);
      m_privProtoBox.addActionListener(cbl);

      // This matches the initial auth selection, code 1: no passwords and no privacy until another
      // protocol is chosen.
      m_authPwdTxFld.setEnabled(false);
      m_privProtoBox.setEnabled(false);
      m_privPwdTxFld.setEnabled(false);

      // For this device type group 5 is preselected, and the default flag is forced on and locked.
      if (m_isShooner) {
	 m_groupBox.setSelectedItem(USMUser.getGroupStr(5));
	 m_defaultUSMUser.setSelected(true);
	 m_defaultUSMUser.setEnabled(false);
      }
      // The group box stays locked until the listener unlocks it for a non-1 auth protocol on
      // devices that are not all wireless.
      m_groupBox.setEnabled(false);

      // The listener is already registered, so these selections fire it. The setEnabled calls
      // after each selection override what the listener set. The privacy password stays disabled
      // because Ok fills it from the authentication password.
      if (m_colubris) {
	 m_privPwdTxFld.setEnabled(false);
	 m_authProtoBox.setSelectedItem(USMUser.getAuthProtoStr(2));
	 m_authProtoBox.setEnabled(false);
	 m_privProtoBox.setSelectedItem(USMUser.getPrivProtoStr(1));
	 m_privProtoBox.setEnabled(false);
	 m_authPwdTxFld.setEnabled(true);
	 m_groupBox.setEnabled(true);
      }
   }


   /**
    * Auth code 1 disables both passwords and the privacy protocol and forces group 5 (with
    * m_isShooner, also locking the default on) or group 6. Any other auth code enables the auth
    * password and privacy protocol. For example, code 2 with priv code 1 on devices that are not
    * all wireless also enables the group box and the privacy password.
    */
   private class ComboBoxActionListener implements ActionListener {
      public void actionPerformed (ActionEvent e) {
	 String cmd = e.getActionCommand();
	 if(cmd.equals(AUTH_PROTOCOL_CMD)) {
	    if(USMUser.getAuthProtoInt((String)m_authProtoBox.getSelectedItem()) == 1) {
	       m_privProtoBox.setEnabled(false);
	       m_privPwdTxFld.setEnabled(false);
	       m_authPwdTxFld.setEnabled(false);
	       if (m_isShooner) {
		  m_defaultUSMUser.setSelected(true);
		  m_defaultUSMUser.setEnabled(false);
		  m_groupBox.setSelectedItem(USMUser.getGroupStr(5));
		  m_groupBox.setEnabled(false);
	       } else {
		  m_groupBox.setSelectedItem(USMUser.getGroupStr(6));
		  m_groupBox.setEnabled(false);
	       }
	    } else {
	       m_authPwdTxFld.setEnabled(true);
	       m_privProtoBox.setEnabled(true);
	       if(m_allWLDevs) {
		  m_groupBox.setSelectedItem(USMUser.getGroupStr(5));
		  m_groupBox.setEnabled(false);
		  if (m_isShooner) {
		     m_defaultUSMUser.setSelected(true);
		     m_defaultUSMUser.setEnabled(false);
		  }
	       } else {
		  m_groupBox.setEnabled(true);
	       }
	       if(USMUser.getPrivProtoInt((String)m_privProtoBox.getSelectedItem()) != 0)
		  m_privPwdTxFld.setEnabled(true);
	    }
	 } else if(cmd.equals(PRIV_PROTOCOL_CMD)) {
	    // Priv code 0 means no privacy password; any other code needs one.
	    if(USMUser.getPrivProtoInt((String)m_privProtoBox.getSelectedItem()) == 0)
	       m_privPwdTxFld.setEnabled(false);
	    else
	       m_privPwdTxFld.setEnabled(true);
	 }
	 // This runs after either branch, so for this device type the privacy password field never
	 // stays enabled.
	 if (m_colubris) {
	    m_privPwdTxFld.setEnabled(false);
	 }
      }
   }

   /**
    * processOk checks new names against this collection; with null, no duplicate check is done.
    */
   public void setCurrentUSMUsers(Collection c) {
      m_currentUSMUsers = c;
   }

   /**
    * This is set only by a successful Ok, so it stays false after a cancel.
    */
   public boolean isDefault() { return m_isDefault; }

   public Object getInput() {
      // The passwords are only read when the selected protocols require them.
      int authProto = USMUser.getAuthProtoInt((String)m_authProtoBox.getSelectedItem());
      // If auth code 1 is chosen, privProto stays 0 and both passwords stay empty whatever the
      // fields hold. With auth code 2 and priv code 0, only the auth password is read. The method
      // reads the fields even after a cancel, so callers should check canceled() first.
      int privProto = 0;
      String authPwd = "";
      String privPwd = "";
      if(authProto != 1) {
	 authPwd = new String(m_authPwdTxFld.getPassword());
	 privProto = USMUser.getPrivProtoInt((String)m_privProtoBox.getSelectedItem());
	 if(privProto != 0) {
	    privPwd = new String(m_privPwdTxFld.getPassword());
	 }
      }
      // The user name is trimmed here just as processOk trims it for its checks, so the stored
      // name matches the validated one.
      USMUser user = new USMUser(m_uNameTxFld.getText().trim(),
				 authProto, authPwd,
				 privProto, privPwd,
				 USMUser.getGroupInt((String)m_groupBox.getSelectedItem()));
      user.setIsDesiredManagerName(m_isDefault);
      return user;
   }

   private class OkAction implements ActionListener {
      public void actionPerformed(ActionEvent a) {
	 processOk();
      }

      /**
       * Checks run in this order: empty name, duplicate name, password copy for this device type,
       * auth password, privacy password, then group 6 as default. Each failure shows an error and
       * returns, leaving the dialog open with m_canceled unchanged.
       */
      protected void processOk() {
	 // Check whether user name is empty.
	 String usmUser = m_uNameTxFld.getText().trim();
	 // A name of only spaces trims to empty and is rejected here.
	 if(usmUser.equals("")) {
	    JOptionPane.showMessageDialog(m_appWindow, appRes.getString("usmusername_warning"),
		 appRes.getString("add_usmuser_dialog_duplicate_error_title"),
		 JOptionPane.ERROR_MESSAGE);
	     return;
	    }

	 if(m_currentUSMUsers != null) {
	    java.util.Iterator it = m_currentUSMUsers.iterator();
	    // When editing, keeping the original name skips the scan so the user's own entry is not
	    // reported as a duplicate. The name comparison is case-sensitive.
	    if(m_oldUSMUser != null && m_oldUSMUser.getUSMUserName().equals(usmUser)) {
	    } else {
	       while(it.hasNext()) {
		  USMUser us = (USMUser)it.next();
		  if(us.getUSMUserName().equals(usmUser)) {
		     JOptionPane.showMessageDialog(m_appWindow, appRes.getString("add_usmuser_dialog_duplicate_error"),
			appRes.getString("add_usmuser_dialog_duplicate_error_title"),
			JOptionPane.ERROR_MESSAGE);
		     return;
		  }
	       }
	    }
	 }

 	 // Set priv password same as auth password for Colubris devices.
	 if (m_colubris) {
	    // The copy happens before the password checks, so the privacy check below sees the copied
	    // value.
	    m_privPwdTxFld.setText(m_authPwdTxFld.getText());
	 }
	 // Check that the required passwords are not empty.
	 if(USMUser.getAuthProtoInt((String)m_authProtoBox.getSelectedItem()) != 1) {
	    // An empty auth password is rejected, and the privacy password is checked only when this
	    // one is present.
	    String authPwd = new String(m_authPwdTxFld.getPassword());
	    if(authPwd.length() == 0) {
	       JOptionPane.showMessageDialog(m_appWindow, appRes.getString("usmauthPwd_warning"),
						 appRes.getString("usmuser_authpwd_error_title"), JOptionPane.ERROR_MESSAGE);
	       return;
	    }
	    else if(USMUser.getPrivProtoInt((String)m_privProtoBox.getSelectedItem()) != 0) {
	       // The privacy password is required only when a privacy protocol other than code 0 is
	       // selected.
	       String privPwd = new String(m_privPwdTxFld.getPassword());
	       if(privPwd.length() == 0) {
		  JOptionPane.showMessageDialog(m_appWindow, appRes.getString("usmprivacyPwd_warning"),
						    appRes.getString("usmuser_privpwd_error_title"), JOptionPane.ERROR_MESSAGE);
		  return;
	       }
	    }

 	 }

	 // a usm v3 user with noAuthNoPriv privilege cannot be set as a default user.
	 if(USMUser.getGroupInt((String)m_groupBox.getSelectedItem()) == 6 &&
	    m_defaultUSMUser.isSelected() == true) {
	    // This message has a null parent, so unlike the other errors it is not placed over
	    // m_appWindow.
	    JOptionPane.showMessageDialog(null, appRes.getString("usm_user_noauth_nopriv_warning"),
		 appRes.getString("usm_user_noauth_nopriv_warning_title"), JOptionPane.ERROR_MESSAGE);
	    return;
	 }

	 // m_isDefault is copied from the checkbox only after every check passes, so isDefault()
	 // reflects the last accepted input.
	 if(m_defaultUSMUser.isSelected() == true)
	   m_isDefault = true ;
	 else
	   m_isDefault = false ;

	 // This clears any cancel recorded earlier, so a later Ok is reported as accepted.
	 m_canceled = false;
	 hideDialog();
      }
   }



   /**
    * It extends AbstractAction so the same instance can serve as the Cancel button listener and
    * the Escape entry in the ActionMaps.
    */
   private class CancelAction extends AbstractAction {
      public void actionPerformed(ActionEvent e) {
	 cancel();
      }

      void cancel() {
	 m_canceled = true;
	 hideDialog();
      }
   }



   /**
    * For this modal dialog, hiding it returns control to the code that showed it, which then reads
    * canceled() and getInput().
    */
   void hideDialog() {
	 hide();
   }

   /**
    * checks if this dialog box is cancelled or not.
    * @return <code>true</code> if this dialog box is cancelled, else <code>false</code>.
    */
   public boolean canceled() { return m_canceled; }
}
