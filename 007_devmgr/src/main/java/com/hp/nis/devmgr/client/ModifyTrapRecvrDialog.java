/*
 * Edit variant of the trap-receiver dialog. setTrapRecvr loads the address and filter, remembers
 * the receiver and passes it to setCurrentTrap. updateData clears m_valid and resets the filter
 * box to the remembered receiver's filter, or to "NONE" when filters are off.
 */
package com.hp.nis.devmgr.client;

import com.hp.nis.devmgr.common.TrapReceiver;

import java.awt.Frame;
import java.util.Collection;

import javax.swing.JFrame;

public class ModifyTrapRecvrDialog extends AddTrapRecvrDialog {
	
	private Collection m_currentIps = null;

    private TrapReceiver m_oldTrap;

    public ModifyTrapRecvrDialog(Frame dev, String title, boolean modal, String whichAgent) {
        super(dev, title, modal, whichAgent);
    }

    public ModifyTrapRecvrDialog(Frame dev, String whichAgent) {
        super(dev, whichAgent);
    }
	
    public ModifyTrapRecvrDialog(JFrame dev, String title, boolean modal, String whichAgent, boolean enableFilters) {
        super(dev, title, modal, whichAgent, enableFilters);
    }

    public ModifyTrapRecvrDialog(Frame dev, String whichAgent, boolean enableFilters) {
        super(dev, whichAgent, enableFilters);
    }
	
	public void setTrapRecvr(TrapReceiver modTrap) {
        m_textField.setText(modTrap.getAddr());
        m_filterBox.setSelectedItem(modTrap.getFilterString());
        m_oldTrap  = modTrap;
		setCurrentTrap(m_oldTrap);
    }	
	
    /**
     * With filters enabled this reads m_oldTrap, so setTrapRecvr must have been called first or
     * the call throws a NullPointerException.
     */
    public void updateData() {
    	m_valid = false;

        if (m_enableFilters)
            m_filterBox.setSelectedItem(m_oldTrap.getFilterString());
        else
            m_filterBox.setSelectedItem("NONE");
    }
}
