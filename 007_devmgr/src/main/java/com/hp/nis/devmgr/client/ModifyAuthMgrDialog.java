/*
 * Reuses the add dialog for editing an existing AuthMgr. Both constructors set m_isModifyDialog
 * and clear the mask field. showCentered fills address, mask and (for security interfaces) maximum
 * access, centres over m_appWindow and shows the dialog. hideDialog clears the mask afterwards.
 */
package com.hp.nis.devmgr.client;

import com.hp.nis.devmgr.common.AuthMgr;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;

public class ModifyAuthMgrDialog extends AddAuthMgrDialog {        
	public ModifyAuthMgrDialog(Frame dev, String title, boolean modal,
                       String whichAgent) {
        super(dev, title, modal, whichAgent);
        m_maskField.setText("");
        m_isModifyDialog = true;
    }

    public ModifyAuthMgrDialog(Frame dev, String whichAgent) {
        super(dev, whichAgent);
        m_maskField.setText("");
        m_isModifyDialog = true;
    }
    
    public void showCentered(AuthMgr modAuthMgr) {
        m_textField.setText("");
        m_textField.setText(modAuthMgr.getAddr());
        m_maskField.setText("");
        m_maskField.setText(modAuthMgr.getIpMask());
        // The access box is filled only for security interfaces; setCurrentAuthMgr below sets it
        // regardless and does not show the dialog.
        if (isSecurityIF)
            m_accessBox.setSelectedItem(modAuthMgr.getMaxAccessString());

        Point parLoc   = m_appWindow.getLocation();
        Dimension parDim = m_appWindow.getSize();
        Dimension myDim = getSize();

        // Centres on the parent: a parent at (100,100) sized 800x600 and a dialog of 400x200 give
        // x = 100 + 200 = 300 and y = 100 + 200 = 300.
        int x = parLoc.x + (parDim.width  - myDim.width)/2;
        int y = parLoc.y + (parDim.height - myDim.height)/2;
        setLocation(x, y);
        show();
        m_textField.requestFocus();
    }

    public void setCurrentAuthMgr(AuthMgr modAuthMgr) {
        m_textField.setText(modAuthMgr.getAddr());
        m_maskField.setText(modAuthMgr.getIpMask());
        m_accessBox.setSelectedItem(modAuthMgr.getMaxAccessString());
    }        
    
    void hideDialog() {
        super.hideDialog();
        m_maskField.setText("");
    }	
}
