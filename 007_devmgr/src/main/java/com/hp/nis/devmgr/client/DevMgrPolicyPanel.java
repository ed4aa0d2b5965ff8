/*
 * Abstract base for a list panel of IP entries: it handles dialogs, confirmations and button
 * states, and leaves the actual add, modify and remove work to subclasses through doAdd, doModify
 * and doRemove. Add and modify read their input from two dialogs created once per panel, while
 * remove and remove-all ask the user to confirm first. valueChanged keeps the modify and delete
 * buttons, in both toolbar and popup form, in step with how many rows are selected.
 */
package com.hp.nis.devmgr.client;

import java.io.IOException;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;

public abstract class DevMgrPolicyPanel extends BaseDevMgrPanel {

    //The two IP dialogs
    private AddIPDialog m_ipDialog = new AddIPDialog(m_appWindow, "");
    private ModifyIPDialog m_modifyIpDialog = new ModifyIPDialog(m_appWindow, "");

    public DevMgrPolicyPanel(JFrame appWin) {
        super(new DevMgrTableModel(), null, appWin);
        enableDefaultButtons();
    }

    protected void removeObject() {
        int count = m_table.getSelectedRowCount();

        if (count < 1) {
            return;
        }
        int retVal = JOptionPane.showConfirmDialog(m_appWindow, 
				      DM_ClientComp.res.getString("confirm_delete_message"),
				      "Select an Option",
				      JOptionPane.YES_NO_OPTION);
        // Only a Yes answer removes anything; No or closing the dialog falls through with nothing
        // done.
        switch (retVal) {
        case JOptionPane.YES_OPTION:
            int[] selectedRows = m_table.getSelectedRows();
            doRemove(selectedRows);
        }
        
        // The selection is cleared whatever the user answered.
        m_table.clearSelection();
	}

    
    protected abstract void doRemove(int[] rows);
    

    protected void removeAllObjects() {
        // getObjects builds a fresh Vector of every row, so this only checks that the table is not
        // empty.
        if (tableModel.getObjects().size() <= 0) {
            return;
        }
        
        int retVal = JOptionPane.showConfirmDialog(m_appWindow, 
				      DM_ClientComp.res.getString("confirm_deleteall_message"),
				      "Select an Option",
				      JOptionPane.YES_NO_OPTION);
        switch (retVal) {
        case JOptionPane.YES_OPTION:
            if (m_table.getRowCount() > 0) {
                doRemoveAll();
            }
        }
        
        m_table.clearSelection();
	}
    

    protected void doRemoveAll() {
        // Replaces the model contents with an empty Vector, which removes every row the model
        // tracks.
        tableModel.clearAndSet(new Vector());
	}

    public void retrieveObjects(boolean showConfirm) throws IOException {
       // Every call throws an IOException with no message, so callers must be ready to catch it.
       throw new IOException();
    }
				
    /**
     * Allow the user to add
     * new IP address in a popped up dialog.
     */
    protected void addObject() {
        m_ipDialog.showCentered();
        if (!m_ipDialog.canceled()) {
            doAdd(m_ipDialog.getInput());
        }
    }
			
    
    protected abstract void doAdd(Object input);
    

    protected void modifyObject() {
        String newTrap = null;

        // Modify needs exactly one selected row; zero or several return at once.
        if (m_table.getSelectedRowCount() != 1) {
            return;
        }
        
        int index = m_table.getSelectedRow();
        
        // Column 0 holds the row's object; the cast assumes it is a String and throws
        // ClassCastException otherwise.
        String oldTrap = (String)tableModel.getValueAt(index, 0);
        
        m_modifyIpDialog.showCentered(oldTrap);
        
        if (!m_modifyIpDialog.canceled()) {
                        
            newTrap = (String)m_modifyIpDialog.getInput();
            
            doModify(oldTrap, newTrap, index);
        }
    }
    

    protected abstract void doModify(String oldTrap, String newTrap, int index);

    public void valueChanged(ListSelectionEvent e) {

        int count = m_table.getSelectedRowCount();


        // Events fired while the selection is still changing are ignored, so the buttons update
        // once per finished change.
        if (e.getValueIsAdjusting()) {
            return;
        }
        if (count == 0) {
            m_mButtonPop.setEnabled(false);
            m_dButtonPop.setEnabled(false);
            mButton.setEnabled(false);
            dButton.setEnabled(false);
        } else if (count == 1) {
            m_mButtonPop.setEnabled(true);
            m_dButtonPop.setEnabled(true);
            mButton.setEnabled(true);
            dButton.setEnabled(true);
        } else if (count > 1) {
            m_mButtonPop.setEnabled(false);
            m_dButtonPop.setEnabled(true);
            mButton.setEnabled(false);
            dButton.setEnabled(true);
        }
    }

}
