/*
 * Edit variant of the community-name dialog: every constructor passes the
 * "modify_commname_dialog_title" title and modal true to AddCommNameDialog. showCentered(CommName)
 * preloads name and read/write access before showing. setCurrentCommName also sets the
 * desired-manager checkbox and m_oldCommName, and hideDialog clears the name field.
 */
package com.hp.nis.devmgr.client;

import com.hp.nis.devmgr.common.CommName;

import java.awt.Frame;
import java.util.Vector;

public class ModifyCommNameDialog extends AddCommNameDialog {

    public ModifyCommNameDialog(Frame dev, String whichAgent) {
        super(dev, appRes.getString("modify_commname_dialog_title"), true, whichAgent);
    }

    public ModifyCommNameDialog(Frame dev, String whichAgent, boolean fromPolicyManager) {
        super(dev, appRes.getString("modify_commname_dialog_title"), 
              true, whichAgent, fromPolicyManager);
    }

    public ModifyCommNameDialog(Frame dev, String whichAgent, 
                                boolean fromPolicyManager,
                                Vector wanDevices, int whichWanDevice) {
        super(dev, appRes.getString("modify_commname_dialog_title"), 
              true, whichAgent, fromPolicyManager, wanDevices, 
              whichWanDevice);
    }
    
    public void showCentered(CommName modCnm) {

        m_textField.setText(modCnm.getName());
        // Integer view codes are turned into the display strings the combo boxes hold, through
        // CommName's static converters.
        m_readBox.setSelectedItem(CommName.getReadAccessStr(modCnm.getReadView().intValue()));
        m_writeBox.setSelectedItem(CommName.getWriteAccessStr(modCnm.getWriteView().intValue()));
        showCentered();
    }

    public void setCurrentCommName(CommName modCnm) {
        m_textField.setText(modCnm.getName());
        m_readBox.setSelectedItem(CommName.getReadAccessStr(modCnm.getReadView().intValue()));
        m_writeBox.setSelectedItem(CommName.getWriteAccessStr(modCnm.getWriteView().intValue()));
        // This method also sets the desired-manager checkbox and stores modCnm in m_oldCommName,
        // which showCentered(CommName) leaves untouched.
        m_defaultCommName.setSelected(modCnm.getIsDesiredManagerName());
        m_oldCommName = modCnm;
    }
    
    public void hideDialog() {
        super.hideDialog();
        // Clearing after the superclass hides the dialog means the next open starts with an empty
        // name unless the dialog is preloaded again.
        m_textField.setText("");
    }

}
