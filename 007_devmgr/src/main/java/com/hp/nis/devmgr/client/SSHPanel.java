/*
 * Builds a Swing panel with two pairs of radio buttons: one pair picks SSH version 1 or 2, the
 * other picks password or key authentication. Each pair sits in its own ButtonGroup, so at most
 * one button of a pair is selected. One shared action listener reports authentication choices to
 * an optional SSHPanelListenerInf. Choosing SSH1 forces password authentication and disables the
 * key button, and choosing SSH2 enables it again. Callers should run validateInput before reading
 * the choice with getSSHVer and getSSHAuthType, which return 1 or 2.
 */
package com.hp.nis.devmgr.client;

import com.hp.nis.devmgr.common.DevMgrUtils;
import com.hp.nis.model.InterconnectDevice;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

class SSHPanel extends JPanel
{
    JRadioButton m_ssh1RadBtn =
        new JRadioButton(DM_ClientComp.res.getString("ssh1_label"));
    JRadioButton m_ssh2RadBtn =
        new JRadioButton(DM_ClientComp.res.getString("ssh2_label"));
    JRadioButton m_pwdAuthRadBtn =
        new JRadioButton(DM_ClientComp.res.getString("sshPwdAuth_label"));
    JRadioButton m_keyAuthRadBtn =
        new JRadioButton(DM_ClientComp.res.getString("sshKeyAuth_label"));

    ButtonGroup m_verGrp = new ButtonGroup();
    ButtonGroup m_authTypeGrp = new ButtonGroup();
    boolean m_colubris = false;

    /**
     * These action commands are set on the authentication buttons in jbInit and tested in
     * RadioButtonActionListener.
     */
    public static final String KEY_AUTH_CMD = "KeyAuthentication";
    public static final String PWD_AUTH_CMD = "PwdAuthentication";

    private static final String SSH1_SELECTED_CMD = "SSH1";
    private static final String SSH2_SELECTED_CMD = "SSH2";

    /**
     * Only the first constructor sets this listener, so it may be null, and every call through it
     * is guarded.
     */
    private SSHPanelListenerInf m_intf;

    public SSHPanel(SSHPanelListenerInf intf)
    {
        m_intf = intf;
        try
        {
            // If jbInit throws, the trace is printed and construction goes on with whatever layout
            // was built so far.
            jbInit();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public SSHPanel()
    {
        try
        {
            jbInit();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }


    /**
     * Presets the buttons only when exactly one device is given. An empty or longer list leaves
     * every button enabled and unselected, and a null array throws on length.
     */
    public SSHPanel(InterconnectDevice[] deviceList)
    {
		
		try
        {
            jbInit();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
		int isOmegaCount = 0;
		int isWirelessAPCount = 0;
		int iscolubrisDevCount = 0;
		boolean m_colubris = false;
		if(deviceList.length ==1)
		{
			for(int i = 0; i < deviceList.length; i++)
			{
				InterconnectDevice ic = deviceList[i];
				if(DevMgrUtils.isOmageDev(ic))
				{
					isOmegaCount++;
				}
				if(DevMgrUtils.isWirelessAPDev(ic))
				{
					isWirelessAPCount++;
				}
				if(DevMgrUtils.isColubrisDev(ic))
				{
					iscolubrisDevCount++;
				}
			}
			// With one device each count is 0 or 1, so each test asks whether that device is of
			// the kind. The tests are not exclusive, so a device of several kinds goes through
			// each branch in order. For example, a Colubris device that is also a wireless AP ends
			// fully disabled by the last branch.
			if(isOmegaCount == deviceList.length)
			{
				// Select SSH-1, and without key authentication
				setSSHVer(1);
				// 2L selects password authentication in setSSHAuthType.
				setSSHAuthType(2L);
				disablePanel();
			}
			if(iscolubrisDevCount == deviceList.length)
			{
				setSSHVer(1);
				setSSHAuthType(2L);
				colubrisPanel();
			}
			if (isWirelessAPCount == deviceList.length)
			{
				setSSHVer(1);
				setSSHAuthType(2L);
				disablePanel();
			}
            //If no SSH1 support, disable SSH1 button
            boolean ssh1Supp = false;
            boolean ssh2Supp = false;
            // The loop stops at the first device that supports SSH1. If no device does, the SSH1
            // button is disabled but keeps any selection the branches above made.
            for(int i = 0; i < deviceList.length; i++)
            {
                InterconnectDevice ic = deviceList[i];
                if(DevMgrUtils.isSSH1Supp(ic))
                {
                    ssh1Supp = true;
                    break;
                }
            }
            if (!ssh1Supp) m_ssh1RadBtn.setEnabled(false);
            return;
		}
    }

    void jbInit() throws Exception
    {
        m_verGrp.add(m_ssh1RadBtn);
        m_verGrp.add(m_ssh2RadBtn);

        m_authTypeGrp.add(m_pwdAuthRadBtn);
        m_authTypeGrp.add(m_keyAuthRadBtn);

        // authPanel holds the version row and verPanel holds the authentication row.
        JPanel authPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

        JLabel versionLabel =
            new JLabel(DM_ClientComp.res.getString("ver_lab_title"));
        // A fixed 90x21 size on both row labels puts the buttons of the two rows in the same
        // columns.
        versionLabel.setMinimumSize(new Dimension(90, 21));
        versionLabel.setMaximumSize(new Dimension(90, 21));
        versionLabel.setPreferredSize(new Dimension(90, 21));
        authPanel.add(versionLabel);
        authPanel.add(m_ssh1RadBtn);
        authPanel.add(m_ssh2RadBtn);

        JPanel verPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

        JLabel authLabel =
            new JLabel(DM_ClientComp.res.getString("auth_lab_title"));
        authLabel.setMinimumSize(new Dimension(90, 21));
        authLabel.setMaximumSize(new Dimension(90, 21));
        authLabel.setPreferredSize(new Dimension(90, 21));
        verPanel.add(authLabel);
        verPanel.add(m_pwdAuthRadBtn);
        verPanel.add(m_keyAuthRadBtn);

        JPanel basepane = new JPanel();
        basepane.setLayout(new BoxLayout(basepane, BoxLayout.Y_AXIS));
        // A 20-pixel rigid gap sits above the two rows.
        basepane.add(Box.createRigidArea(new Dimension(0, 20)));
        basepane.add(authPanel);
        basepane.add(verPanel);

        this.setLayout(new BorderLayout());
        // Placing the rows at NORTH keeps them at the top instead of stretching them over the
        // panel.
        this.add(basepane, BorderLayout.NORTH);

        m_keyAuthRadBtn.setActionCommand(KEY_AUTH_CMD);
        m_pwdAuthRadBtn.setActionCommand(PWD_AUTH_CMD);

        m_ssh1RadBtn.setActionCommand(SSH1_SELECTED_CMD);
        m_ssh2RadBtn.setActionCommand(SSH2_SELECTED_CMD);

        // One listener serves all four buttons and tells them apart by action command.
        RadioButtonActionListener rbl = new RadioButtonActionListener();
        m_keyAuthRadBtn.addActionListener(rbl);
        m_pwdAuthRadBtn.addActionListener(rbl);

        m_ssh1RadBtn.addActionListener(rbl);
        m_ssh2RadBtn.addActionListener(rbl);
    }


    //Disable SSH Panel for Omega and Wireless AP devices
    public void disablePanel()
    {
        m_ssh1RadBtn.setEnabled(false);
        m_ssh2RadBtn.setEnabled(false); 		 
        m_pwdAuthRadBtn.setEnabled(false);
        m_keyAuthRadBtn.setEnabled(false); 		
    }

    //Panel state for Colubris devices: only SSH1 and password
    //authentication stay enabled, SSH2 and key authentication are disabled.
    public void colubrisPanel()
    {   			
        m_ssh2RadBtn.setEnabled(false);
        m_keyAuthRadBtn.setEnabled(false);
        m_ssh1RadBtn.setEnabled(true);
        m_pwdAuthRadBtn.setEnabled(true);
    }

    //return null if form is ok
    //return error msg if form is not valid
    public String validateInput()
    {
        // Version is checked first, so only the first missing choice is reported.
        if(!m_ssh1RadBtn.isSelected() && !m_ssh2RadBtn.isSelected())
        {
            return DM_ClientComp.res.getString("sshversion_warning");
        }

        if(!m_pwdAuthRadBtn.isSelected() && !m_keyAuthRadBtn.isSelected())
        {
            return DM_ClientComp.res.getString("sshauthtype_warning");
        }
        return null;
    }

    public void clear()
    {
        // A button in a ButtonGroup ignores setSelected(false), so each button is taken out of its
        // group, deselected, and added back. The result is no selection in either pair. Enabled
        // states are left as they were.
        m_verGrp.remove(m_ssh1RadBtn);
        m_verGrp.remove(m_ssh2RadBtn);
        m_authTypeGrp.remove(m_pwdAuthRadBtn);
        m_authTypeGrp.remove(m_keyAuthRadBtn);

        m_ssh1RadBtn.setSelected(false);
        m_ssh2RadBtn.setSelected(false);
        m_pwdAuthRadBtn.setSelected(false);
        m_keyAuthRadBtn.setSelected(false);

        m_verGrp.add(m_ssh1RadBtn);
        m_verGrp.add(m_ssh2RadBtn);
        m_authTypeGrp.add(m_pwdAuthRadBtn);
        m_authTypeGrp.add(m_keyAuthRadBtn);
    }

    public boolean isPwdAuthSelected()
    {
        return m_pwdAuthRadBtn.isSelected();
    }

    public int getSSHVer()
    {
        // Returns 2 whenever SSH1 is not selected, including when nothing is selected.
        if(m_ssh1RadBtn.isSelected())
        {
            return 1;
        }
        else
        {
            return 2;
        }
    }

    public int getSSHAuthType()
    {
        // Password gives 2, and key or no selection gives 1.
        if(m_pwdAuthRadBtn.isSelected())
        {
            return 2;
        }
        else
        {
            return 1;
        }
    }

    public void setSSHVer(int ver)
    {
        // Any value other than 1 selects SSH2, and that branch does not enable the key button
        // again. Calling setSelected fires no action event, so the SSH1 branch repeats the
        // listener's SSH1 handling itself and does not notify m_intf.
        if(ver == 1)
        {
            m_ssh1RadBtn.setSelected(true);
            m_keyAuthRadBtn.setEnabled(false);
            m_pwdAuthRadBtn.setSelected(true);
		}
		else
		{
			m_ssh2RadBtn.setSelected(true);
		}
		
    }

    public void setSSHAuthType(long authType)
    {
        // Any value other than 2 selects key authentication, even when the key button is disabled.
        if(authType == 2L)
        {
            m_pwdAuthRadBtn.setSelected(true);
        }
        else
        {
            m_keyAuthRadBtn.setSelected(true);
        }
    }

    private class RadioButtonActionListener implements ActionListener
    {
        @Override
        public void actionPerformed(ActionEvent event)
        {
            String command = event.getActionCommand();

            if(command == KEY_AUTH_CMD)
            {
                if(m_intf != null) m_intf.keyAuthSelected();
            }
            else if(command == PWD_AUTH_CMD)
            {
                if(m_intf != null) m_intf.pwdAuthSelected();
            }
            else if(command == SSH1_SELECTED_CMD)
            {
                // SSH1 here allows only password authentication. Because setSelected fires no
                // action event, the listener is told directly.
                m_keyAuthRadBtn.setEnabled(false);
                m_pwdAuthRadBtn.setSelected(true);

                if(m_intf != null) m_intf.pwdAuthSelected();
            }
            else if(command == SSH2_SELECTED_CMD)
            {
                // SSH2 only enables the key button and leaves the current authentication choice
                // unchanged.
                m_keyAuthRadBtn.setEnabled(true);
            }
        }
    }
}
