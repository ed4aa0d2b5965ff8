/*
 * A Swing panel where the user either keeps a device's existing credentials or enters new manager
 * and operator usernames and passwords under password protection. The device-array constructor
 * reads capability flags from the single selected device, and jbInit uses those flags to build the
 * form. Two checkboxes, "leave as is" and "password protection", decide which text fields are
 * enabled: leave must be unselected and protection selected for editing. The public setters, the
 * internal listener and validateInput all keep that enable state in step. Callers check
 * validateInput before they read the getters, which return empty strings when no new credentials
 * apply.
 */
package com.hp.nis.devmgr.client;

import com.hp.nis.devmgr.common.DevMgrUtils;
import com.hp.nis.model.InterconnectDevice;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

class UserCredentialPanel extends JPanel {
    JTextField m_mgrUnameTxtFld = new JTextField();

    JPasswordField m_mgrPwdTxtFld = new JPasswordField();

    JTextField m_oprUnameTxtFld = new JTextField();

    JPasswordField m_oprPwdTxtFld = new JPasswordField();

    /**
     * When selected (and leave unselected), the four credential fields are editable and the
     * getters return their contents; for all-wireless or Colubris devices it is forced on and
     * stays disabled.
     */
    JCheckBox m_ebPwdProtectionChkBox = new JCheckBox(DM_ClientComp.res
            .getString("dev_rem_pwd_protection_label"));

    /**
     * Starts selected in jbInit, so a new panel keeps existing credentials until the user or
     * setLeaveExistingCred clears it.
     */
    JCheckBox m_leaveChkBox = new JCheckBox(DM_ClientComp.res
            .getString("dev_leaveas_is_label"));

    /**
     * Each of these four flags decides in jbInit whether that row's label and field are added;
     * they start true and are cleared only by the device-array constructor.
     */
    boolean m_mgrUsernameEb = true;

    boolean m_mgrPwdEb = true;

    boolean m_oprUsernameEb = true;

    boolean m_oprPwdEb = true;

    /**
     * True only when the constructor's single device is a wireless access point; it makes
     * protection mandatory and manager credentials required.
     */
    boolean m_allWirelessDevs = false;
    
    /**
     * When true, the manager username is fixed to m_minervaUserName and every enable path leaves
     * that field alone.
     */
    boolean m_isMinerva = false;

    /**
     * Colubris devices get mandatory protection, like wireless ones, and their operator rows are
     * hidden.
     */
    boolean m_colubris = false;
    
    String m_minervaUserName = "admin";
    public UserCredentialPanel() {
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public UserCredentialPanel(boolean readOnly) {
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The flags are worked out only when exactly one device is passed; with two or more, every
     * default stays, so all four rows show and no device-specific rule applies. Any exception,
     * including one from a null array, is printed and skips jbInit, leaving the panel without
     * children.
     */
    public UserCredentialPanel(InterconnectDevice[] devs) {
        try {
            int mgrUsernameNotAllowedCount = 0;
            int mgrPwdNotAllowedCount = 0;
            int oprUsernameNotAllowedCount = 0;
            int oprPwdNotAllowedCount = 0;
            int wirelessDevCount = 0;
            int minervaDevCount = 0;
            int colubrisDevCount = 0; 
            if (devs.length == 1) {
                for (int i = 0; i < devs.length; i++) {
                    InterconnectDevice ic = devs[i];
                    if (!DevMgrUtils.isMgrUsernameAllowed(ic))
                        mgrUsernameNotAllowedCount++;
                    if (!DevMgrUtils.isMgrPwdAllowed(ic))
                        mgrPwdNotAllowedCount++;
                    if (!DevMgrUtils.isOprUsernameAllowed(ic))
                        oprUsernameNotAllowedCount++;
                    if (!DevMgrUtils.isOprPwdAllowed(ic))
                        oprPwdNotAllowedCount++;
                    if (DevMgrUtils.isWirelessAPDev(ic))
                        wirelessDevCount++;
                    if(DevMgrUtils.isMinerva(ic))
                        minervaDevCount++;
                    if(DevMgrUtils.isColubrisDev(ic))
                        colubrisDevCount++;
                }

                // With one device, each count is 0 or 1, so "count == length" just tests that
                // device; for example, if isMgrUsernameAllowed is false, the count is 1 and the
                // manager username row is left out.
                if (mgrUsernameNotAllowedCount == devs.length)
                    m_mgrUsernameEb = false;
                if (mgrPwdNotAllowedCount == devs.length)
                    m_mgrPwdEb = false;
                if (oprUsernameNotAllowedCount == devs.length)
                    m_oprUsernameEb = false;
                if (oprPwdNotAllowedCount == devs.length)
                    m_oprPwdEb = false;
                if (wirelessDevCount == devs.length)
                    m_allWirelessDevs = true;
                if(minervaDevCount == devs.length)
                    m_isMinerva = true;
                if(colubrisDevCount == devs.length)
                    m_colubris =true;
            }

            // Runs after the flags are set, because the layout and the default check states depend
            // on them.
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    void jbInit() throws Exception {
        JLabel mgrUnameLabel = new JLabel(DM_ClientComp.res
                .getString("mgrusername_label"));
        JLabel mgrPwdLabel = new JLabel(DM_ClientComp.res
                .getString("mgrpwd_label"));

        JLabel oprUnameLabel = new JLabel(DM_ClientComp.res
                .getString("oprusername_label"));

        JLabel oprPwdLabel = new JLabel(DM_ClientComp.res
                .getString("oprpwd_label"));

        // Initial state: keep existing credentials, so the protection checkbox and all fields
        // start disabled.
        m_leaveChkBox.setSelected(true);

        m_ebPwdProtectionChkBox.setEnabled(false);
        m_mgrUnameTxtFld.setEnabled(false);
        m_mgrPwdTxtFld.setEnabled(false);
        m_oprUnameTxtFld.setEnabled(false);
        m_oprPwdTxtFld.setEnabled(false);

        JPanel pane1 = new JPanel();
        // Row 1 is a 50px spacer and rows 2 to 5 hold the four credential rows; pane2 uses the
        // same row specs so each label lines up with its field. An omitted row still keeps its
        // fixed 35px height.
        pane1.setLayout(new FormLayout("left:pref", "50px,35px,35px,35px,35px"));
        CellConstraints c1 = new CellConstraints();
        if (m_mgrUsernameEb)
            pane1.add(mgrUnameLabel, c1.xy(1,2));
        if (m_mgrPwdEb)
            pane1.add(mgrPwdLabel, c1.xy(1,3));
        if(m_oprUsernameEb)
        	pane1.add(oprUnameLabel, c1.xy(1,4));
        if(m_oprPwdEb)
        	pane1.add(oprPwdLabel, c1.xy(1,5));
        
        JPanel pane2 = new JPanel();
        pane2.setLayout(new FormLayout("170px", "50px,35px,35px,35px,35px"));
        CellConstraints c2 = new CellConstraints();
        if (m_mgrUsernameEb)
            pane2.add(m_mgrUnameTxtFld, c2.xy(1,2));
        if (m_mgrPwdEb)
            pane2.add(m_mgrPwdTxtFld, c2.xy(1,3));
        if(m_oprUsernameEb)
        	pane2.add(m_oprUnameTxtFld, c2.xy(1,4));
        if(m_oprPwdEb)
        	pane2.add(m_oprPwdTxtFld, c2.xy(1,5));
        
        JPanel basePanel = new JPanel();
        basePanel.setLayout(new FormLayout("left:pref, 10px,left:pref", "min"));
        CellConstraints c = new CellConstraints();
        basePanel.add(pane1, c.xy(1,1));
        basePanel.add(pane2, c.xy(3,1));
        
        
        JPanel defpane = new JPanel();
        defpane.setLayout(new BoxLayout(defpane, BoxLayout.Y_AXIS));
        defpane.add(m_leaveChkBox);
        defpane.add(m_ebPwdProtectionChkBox);
        
        JPanel mainPane = new JPanel();
        mainPane.setLayout(new FormLayout("left:pref","min, min"));
        CellConstraints cc = new CellConstraints();
        mainPane.add(defpane, cc.xy(1,1));
        mainPane.add(basePanel, cc.xy(1,2));
        
        setLayout(new BorderLayout());
        add(mainPane, BorderLayout.CENTER);

        // Selects protection but keeps its checkbox disabled; because leave is still selected,
        // setPwdProtectionEb takes its disabling branch, so the fields stay off until leave is
        // cleared.
        if (m_allWirelessDevs || m_colubris) {
            m_ebPwdProtectionChkBox.setEnabled(false);
            setPwdProtectionEb(true);
        }

        CheckBoxActionListener cba = new CheckBoxActionListener();
        m_leaveChkBox.addActionListener(cba);
        m_ebPwdProtectionChkBox.addActionListener(cba);
        // Set after the enabling logic above so the fixed name is shown; the field stays disabled
        // from the initial setup.
        if (m_isMinerva){
            m_mgrUnameTxtFld.setText(m_minervaUserName);
            m_mgrUnameTxtFld.setEnabled(false);
        }
        // The operator components are hidden rather than left out, so their form rows still take
        // up space.
        if (m_colubris) {
            m_oprUnameTxtFld.setVisible(false);
            m_oprPwdTxtFld.setVisible(false);
            oprUnameLabel.setVisible(false);
            oprPwdLabel.setVisible(false);
       }
     
        
    }

    public void disablePanel() {
        m_leaveChkBox.setEnabled(false);
        m_ebPwdProtectionChkBox.setEnabled(false);
        m_mgrUnameTxtFld.setEnabled(false);
        m_mgrPwdTxtFld.setEnabled(false);
        m_oprUnameTxtFld.setEnabled(false);
        m_oprPwdTxtFld.setEnabled(false);
    }

    /**
     * Switches the panel to "enter new credentials": leave is unselected, the fields are enabled
     * and emptied, and protection is unselected. The protection checkbox is re-enabled only for
     * devices where it is optional, and a Minerva manager username keeps its fixed text and
     * disabled state.
     */
    public void clear() {
        if (!m_allWirelessDevs && !m_colubris) {
            m_ebPwdProtectionChkBox.setEnabled(true);
        }
        if (!m_isMinerva){
            m_mgrUnameTxtFld.setEnabled(true);
        }
        m_mgrPwdTxtFld.setEnabled(true);
        m_oprUnameTxtFld.setEnabled(true);
        m_oprPwdTxtFld.setEnabled(true);

        m_leaveChkBox.setSelected(false);
        m_ebPwdProtectionChkBox.setSelected(false);
        if (!m_isMinerva){
            m_mgrUnameTxtFld.setText("");
        }
        m_mgrPwdTxtFld.setText("");
        m_oprUnameTxtFld.setText("");
        m_oprPwdTxtFld.setText("");
    }

    /**
     * Returns null when input is acceptable, or else a localized warning string; it checks only
     * when leave is unselected and protection selected. Usernames are trimmed but passwords are
     * not, so a username of spaces counts as empty.
     */
    public String validateInput() {
        if (m_leaveChkBox.isSelected())
            return null;
        else if (!m_ebPwdProtectionChkBox.isSelected())
            return null;

        String mgrUname = m_mgrUnameTxtFld.getText().trim();
        String mgrPwd = new String(m_mgrPwdTxtFld.getPassword());

        String oprUname = m_oprUnameTxtFld.getText().trim();
        String oprPwd = new String(m_oprPwdTxtFld.getPassword());
        // Wireless and Colubris devices require the manager credentials
        if (m_allWirelessDevs || m_colubris) {
            // The required checks apply only to rows that were built; a row omitted for the device
            // is not required.
            if (m_mgrUsernameEb && mgrUname.length() == 0)
                return DM_ClientComp.res.getString("mgr_uname_warning");
            if (m_mgrPwdEb && mgrPwd.length() == 0)
                return DM_ClientComp.res.getString("mgr_pwd_warning");
        }

        // A username with no password is rejected, manager first: "admin" with an empty manager
        // password gives mgr_pwd_warning even if the operator row is also incomplete.
        if (mgrUname.length() != 0 && mgrPwd.length() == 0) {
            return DM_ClientComp.res.getString("mgr_pwd_warning");
        } else if (oprUname.length() != 0 && oprPwd.length() == 0) {
            return DM_ClientComp.res.getString("opr_pwd_warning");
        }

        // All four empty is accepted but turns protection off and disables the fields, so
        // afterwards every getter returns an empty string.
        if (mgrUname.equals("") && mgrPwd.equals("") && oprUname.equals("")
                && oprPwd.equals("")) {
            m_ebPwdProtectionChkBox.setSelected(false);
            m_mgrUnameTxtFld.setEnabled(false);
            m_mgrPwdTxtFld.setEnabled(false);
            m_oprUnameTxtFld.setEnabled(false);
            m_oprPwdTxtFld.setEnabled(false);
        }

        return null;
    }

    public boolean isPwdProtectionEb() {
        return m_ebPwdProtectionChkBox.isSelected();
    }

    public boolean leaveExistingCred() {
        return m_leaveChkBox.isSelected();
    }

    /**
     * Protection stays disabled for all-wireless or Colubris devices whatever eb is; the fields
     * are enabled only when leaving is off and protection is already selected.
     */
    public void setLeaveExistingCred(boolean eb) {
        m_leaveChkBox.setSelected(eb);

        m_ebPwdProtectionChkBox.setEnabled(!eb && !m_allWirelessDevs && !m_colubris);

        // For Minerva the manager username is not touched here, so it keeps whatever enable state
        // it already has.
        boolean fieldsEb = !eb && m_ebPwdProtectionChkBox.isSelected();
        if (!m_isMinerva){
            m_mgrUnameTxtFld.setEnabled(fieldsEb);
        }
        m_mgrPwdTxtFld.setEnabled(fieldsEb);
        m_oprUnameTxtFld.setEnabled(fieldsEb);
        m_oprPwdTxtFld.setEnabled(fieldsEb);
    }

    /**
     * The else branch also disables the Minerva username field, which no enabling path turns back
     * on.
     */
    public void setPwdProtectionEb(boolean eb) {
        m_ebPwdProtectionChkBox.setSelected(eb);
        if (eb && !m_leaveChkBox.isSelected()) {
            if (!m_isMinerva){
                m_mgrUnameTxtFld.setEnabled(true);
            }
            m_mgrPwdTxtFld.setEnabled(true);
            m_oprUnameTxtFld.setEnabled(true);
            m_oprPwdTxtFld.setEnabled(true);
        }
        else {
            m_mgrUnameTxtFld.setEnabled(false);
            m_mgrPwdTxtFld.setEnabled(false);
            m_oprUnameTxtFld.setEnabled(false);
            m_oprPwdTxtFld.setEnabled(false);
        }
    }

    /**
     * The manager getters need leave unselected and protection selected, and otherwise return ""
     * instead of stale field text.
     */
    public String getMgrUsername() {
        String result = "";
        if (!m_leaveChkBox.isSelected()
                && m_ebPwdProtectionChkBox.isSelected()) {
            result = m_mgrUnameTxtFld.getText().trim();
        }

        return result;
    }

    public String getMgrPwd() {
        String result = "";
        if (!m_leaveChkBox.isSelected()
                && m_ebPwdProtectionChkBox.isSelected()) {
            result = (new String(m_mgrPwdTxtFld.getPassword()));
        }
        return result;
    }

    /**
     * Unlike the manager getters, the operator getters check only the protection checkbox, not
     * leave.
     */
    public String getOprUsername() {
        String result = "";
        if (m_ebPwdProtectionChkBox.isSelected()) {
            result = m_oprUnameTxtFld.getText().trim();
        }
        return result;
    }

    public String getOprPwd() {
        String result = "";
        if (m_ebPwdProtectionChkBox.isSelected()) {
            result = (new String(m_oprPwdTxtFld.getPassword()));
        }
        return result;
    }

    /**
     * These setters replace field text whatever the enable state; on a Minerva panel
     * setMgrUsername overwrites the fixed name.
     */
    public void setMgrUsername(String mgrUname) {
        m_mgrUnameTxtFld.setText(mgrUname);
    }

    public void setMgrPwd(String mgrPwd) {
        m_mgrPwdTxtFld.setText(mgrPwd);
    }

    public void setOprUsername(String oprUname) {
        m_oprUnameTxtFld.setText(oprUname);
    }

    public void setOprPwd(String oprPwd) {
        m_oprPwdTxtFld.setText(oprPwd);
    }

    /**
     * Listens to both checkboxes and applies the same enable rules as the public setters, so user
     * clicks and programmatic changes leave the panel in matching states.
     */
    private class CheckBoxActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == m_ebPwdProtectionChkBox) {
                if (m_ebPwdProtectionChkBox.isSelected()) {
                    if (!m_isMinerva){
                        m_mgrUnameTxtFld.setEnabled(true);
                    }
                        m_mgrPwdTxtFld.setEnabled(true);
                        m_oprUnameTxtFld.setEnabled(true);
                        m_oprPwdTxtFld.setEnabled(true);
                }
                else {
                    m_mgrUnameTxtFld.setEnabled(false);
                    m_mgrPwdTxtFld.setEnabled(false);
                    m_oprUnameTxtFld.setEnabled(false);
                    m_oprPwdTxtFld.setEnabled(false);
                }
            }
            else if (e.getSource() == m_leaveChkBox) {
                // Checking leave disables everything, the protection checkbox included; unchecking
                // it restores protection only where it is optional, and restores the fields only
                // if protection was already on.
                if (m_leaveChkBox.isSelected()) {
                    m_ebPwdProtectionChkBox.setEnabled(false);
                    m_mgrUnameTxtFld.setEnabled(false);
                    m_mgrPwdTxtFld.setEnabled(false);
                    m_oprUnameTxtFld.setEnabled(false);
                    m_oprPwdTxtFld.setEnabled(false);
                }
                else {
                    if (!m_allWirelessDevs && !m_colubris) {
                        m_ebPwdProtectionChkBox.setEnabled(true);
                    }

                    if (m_ebPwdProtectionChkBox.isSelected()) {
                        if (!m_isMinerva)
                            m_mgrUnameTxtFld.setEnabled(true);
                        m_mgrPwdTxtFld.setEnabled(true);
                        m_oprUnameTxtFld.setEnabled(true);
                        m_oprPwdTxtFld.setEnabled(true);
                    }
                }
            }
        }
    }

}
