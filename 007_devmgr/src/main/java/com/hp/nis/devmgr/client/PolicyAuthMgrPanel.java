/*
 * Provides the shared add, modify and delete flow for a table of AuthMgr entries, while subclasses
 * make the model changes through doAdd, doModify and doRemove. Each user action first shows a
 * dialog or a confirmation, and only a confirmed or non-cancelled result reaches the abstract
 * hook. valueChanged keeps the modify and delete buttons, on both the toolbar and the popup, in
 * step with how many rows are selected.
 */
package com.hp.nis.devmgr.client;

import com.hp.nis.devmgr.common.AuthMgr;

import java.io.IOException;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;

public abstract class PolicyAuthMgrPanel extends BaseDevMgrPanel
{
    /**
     * Both dialogs are created once per panel and reused. As field initializers they run after the
     * superclass constructor returns, so they see the m_appWindow that constructor left.
     */
    private AddAuthMgrDialog m_addDialog = new AddAuthMgrDialog(m_appWindow, "");
    private ModifyAuthMgrDialog m_modifyDialog = new ModifyAuthMgrDialog(m_appWindow, "");

    public PolicyAuthMgrPanel(JFrame appWin) {
        super(new AuthMgrTableModel(), null, appWin);
        enableDefaultButtons();
    }

    protected void removeObject() {

        // Nothing happens without a selection. On Yes, every selected row index goes to doRemove
        // in one call, while No or closing the dialog changes nothing.
        int count = m_table.getSelectedRowCount();
        if (count >= 1) {
            int retVal;

            retVal = JOptionPane.showConfirmDialog(m_appWindow, 
                     DM_ClientComp.res.getString("authmgr_confirm_delete_message"),
                     "Select an Option",
                     JOptionPane.YES_NO_OPTION);

            switch (retVal) {
              case JOptionPane.YES_OPTION:
                {
                    int[] selectedRows = m_table.getSelectedRows();
                    doRemove(selectedRows);
                }
              case JOptionPane.NO_OPTION:
                {
                    /* no further action */
                }
            }

            // The selection is cleared whatever the answer, so a declined delete also deselects
            // the rows.
            m_table.clearSelection();
        }
    }

    protected abstract void doRemove(int[] indices);
    
    protected void removeAllObjects() {
        
        // An empty model skips the confirmation entirely.
        if (tableModel.getObjects().size()<=0) return;

        int retVal = JOptionPane.showConfirmDialog(m_appWindow, 
            DM_ClientComp.res.getString("authmgr_confirm_deleteall_message"),
            "Select an Option",
            JOptionPane.YES_NO_OPTION);

        switch (retVal) {
            case JOptionPane.YES_OPTION: 
            {
                // Only clear if the table has rows
                int rowCount = m_table.getRowCount();
                if (rowCount > 0) {
                    doRemoveAll();
                }
            }
            case JOptionPane.NO_OPTION: 
                { 
                    /* no further action */ 
                }
        }
            
        m_table.clearSelection();   
    }
    
    /**
     * Default removal swaps in an empty Vector, discarding every row at once.
     */
    protected void doRemoveAll() {
        tableModel.clearAndSet(new Vector());
    }
    
    public void retrieveObjects(boolean showConfirm) 
    	throws IOException 
    { 
    	throw new IOException(); 
    }
    
    protected void addObject() {
        m_addDialog.showCentered();
        // A cancelled dialog leaves the table untouched; otherwise the dialog's result goes to
        // doAdd as it is.
        if (! m_addDialog.canceled()){
            doAdd(m_addDialog.getInput());
        }
    }
    
    protected abstract void doAdd(Object obj);

    protected void modifyObject() {
        AuthMgr newMgr = null;

        // Only an exact single selection proceeds, and both the old object and its row index go to
        // doModify so the subclass can find the entry to replace.
        if (m_table.getSelectedRowCount() == 1) {
            int index = m_table.getSelectedRow();
            AuthMgr oldMgr = (AuthMgr) tableModel.getObjectForRow(index);

            m_modifyDialog.showCentered(oldMgr);
            if (! m_modifyDialog.canceled()) {
                newMgr = (AuthMgr) m_modifyDialog.getInput();
                doModify(oldMgr, newMgr, index);
            }
        }
    }

    protected abstract void doModify(AuthMgr oldMgr, AuthMgr newMgr, int index);

    public void valueChanged(ListSelectionEvent e) {
        int count;

        count = m_table.getSelectedRowCount();

        // sanity check
        if (e.getValueIsAdjusting()){
            // Events fired while the selection is still changing are ignored, so the buttons
            // update once per finished change.
            return;
        }

        // Modify needs exactly one row, so it is enabled only when count is 1; with no selection,
        // both modify and delete are off.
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
           // For Delete it is still possible if more than one is selected
           m_mButtonPop.setEnabled(false);
           m_dButtonPop.setEnabled(true);
           mButton.setEnabled(false);
           dButton.setEnabled(true);    
        }
    }
}
