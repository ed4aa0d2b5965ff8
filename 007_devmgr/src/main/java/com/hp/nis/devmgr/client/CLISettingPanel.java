/*
 * Lets the user choose Telnet or SSH as the CLI mode, where m_Box1 is Telnet and m_Box2 is SSH, as
 * labelled in setTextStrings. For a single device, SSH is disabled unless the license is valid and
 * the device supports SSH. validateStep requires one of the two boxes to be checked.
 */
package com.hp.nis.devmgr.client;

import com.hp.nis.devmgr.common.DevMgrUtils;
import com.hp.nis.model.InterconnectDevice;

class CLISettingPanel extends DevSettingPanel
{
    public CLISettingPanel()
    {

    }
    public CLISettingPanel(InterconnectDevice m_deviceList[])
    {
            DM_ClientComp.trace (1, "Comm Param in Device : Cli Setting Panel: ");
            InterconnectDevice ic = null;
            boolean supported = false;
            boolean bValidLicense = DM_ClientComp.getComplianceState() ;

            // Only a one-device list is checked. With an invalid license the loop never runs,
            // supported stays false, and SSH is disabled with Telnet selected. Lists of any other
            // size leave both boxes unchanged.
            if(m_deviceList.length == 1){
                  for (int i=0; i < m_deviceList.length && bValidLicense ; i++) {
                        ic = m_deviceList[i];
                        if (DevMgrUtils.devSupportsSSH (ic)) {
                          supported = true;
                          break;
                        }
                  }
                  if (!supported)  {
                    m_Box2.setEnabled (false);
                    m_Box1.setSelected (true);
                  }
            }

    }
    public void setTextStrings ()
    {
            lab.setText(DM_ClientComp.res.getString ("dev_cli_mode_label"));
            m_Box1.setText (DM_ClientComp.res.getString ("telnet_label"));
            m_Box2.setText (DM_ClientComp.res.getString ("ssh_label"));
    }
    public boolean isTelnetSelected()
    {
        return m_Box1.isSelected();
    }
    public boolean isSSHSelected()
    {
        return m_Box2.isSelected();
    }
    public void setTelnetSelected(boolean sel)
    {
        m_Box1.setSelected(sel);
    }
    public void setSSHSelected(boolean sel)
    {
        m_Box2.setSelected(sel);
    }

    public String validateStep ()
    {
        // A null result lets the step proceed; the warning text is returned only when neither box
        // is checked.
        if (!m_Box1.isSelected() && !m_Box2.isSelected()) {
           // Select Telnet or SSH
           return (DM_ClientComp.res.getString ("select_cli_setting_warning"));
        }
        return null;
    }
    public void disableTelnet(boolean flag)
    {
        // The flag is inverted: true disables Telnet.
        m_Box1.setEnabled(!flag);
    }


}
