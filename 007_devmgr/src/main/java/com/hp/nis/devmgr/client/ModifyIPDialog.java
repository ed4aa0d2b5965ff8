/*
 * Edit variant of AddIPDialog: showCentered preloads the address before showing, and hideDialog
 * clears it after hiding.
 */
package com.hp.nis.devmgr.client;

import java.awt.Frame;

public class ModifyIPDialog extends AddIPDialog {  
	public ModifyIPDialog(Frame dev, String whichAgent) {
        super(dev, appRes.getString("modify_traprecvr_dialog_title"), true, whichAgent);
    }

    public void showCentered(String theIP) {
        m_textField.setText(theIP);
        super.showCentered();
    }
    
    
    void hideDialog() {
        super.hideDialog();
        m_textField.setText("");
    }
    
}
