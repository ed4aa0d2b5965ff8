/*
 * Manages a table of authorized managers, each an AuthMgr with an address, an IP mask and an
 * access level, with addObject refusing to open its dialog once ten rows exist. addObject and
 * modifyObject open a fresh modal dialog each time. The dialog is seeded with the current list and
 * centered over the parent window, or over the frame when no parent was given. A non-cancelled
 * result goes to doAdd or doModify, which check for duplicates against the model before changing
 * it. Deletes go through a Yes/No confirmation and then removeRows.
 */
package com.hp.nis.devmgr.client;

import com.hp.nis.devmgr.common.AuthMgr;
import com.hp.nis.gui.GuiUtils;
import com.hp.phluid.Resource;

import java.awt.Frame;
import java.awt.Window;
import java.util.Vector;

import javax.swing.JOptionPane;

public class PolicyAuthorizedMgrPanel extends BasePolicyMgrPanel
{
    private Frame m_frame = null; //used for setting the location of dialogs
    /**
     * This is the preferred centering target for dialogs and the owner of the delete confirmation.
     * It may be null, in which case dialogs center on m_frame.
     */
    private Window m_parentDialog;

    public PolicyAuthorizedMgrPanel(Frame frame,
        Window parent, boolean showToolbar) {
        super(new BasePolicyMgrTableModel(BasePolicyMgrTableModel.AuthMgrsTableRow.class), null, frame, showToolbar);
        m_frame = frame;
        m_parentDialog = parent;
    }

    public Resource getResource(){
        return new Resource("com.hp.nis.devmgr.client.resource.PolicyAuthorizedMgrPanel");
    }

    protected void doAdd(Object obj) {

        // adding an authmgr with duplicate address and mask is not allowed
        boolean duplicate = false;
        // Duplicates match on address and IP mask only, ignoring max access. A duplicate is
        // silently not added, and the buttons are left as they were.
        Vector rows = getTableModel().getObjects();
        for (int i=0; i < rows.size(); i++) {
            AuthMgr am = (AuthMgr)(rows.get(i));

            if ((am.getAddr().equals(((AuthMgr)obj).getAddr())) &&
                (am.getIpMask().equals(((AuthMgr)obj).getIpMask()))) {
                duplicate = true;
            }
        }

        if (! duplicate) {
            super.getTableModel().addObject(obj);
            enableDefaultButtons();
        }
    }

    protected void doRemove(int[] indices) {
        super.getTableModel().removeRows(indices);
        enableDefaultButtons();
    }

    protected void doModify(AuthMgr oldMgr, AuthMgr newMgr, int index) {

        // a modified authmgr matching an existing address, mask and access
        // is dropped instead of replacing the old entry
        boolean duplicate = false;
        Vector rows = super.getTableModel().getObjects();
        for (int i=0; i < rows.size(); i++) {
            AuthMgr am = (AuthMgr)(rows.get(i));

            // The row holding oldMgr is skipped, so saving an unchanged entry is not treated as a
            // duplicate. Example: with rows [A, B], editing B to match A's address, mask and
            // access finds A at index 0, so B is removed and the table becomes [A].
            if ((i != rows.indexOf(oldMgr)) &&
                (am.getAddr().equals(newMgr.getAddr())) &&
                (am.getIpMask().equals(newMgr.getIpMask())) &&
                (am.getMaxAccess() == newMgr.getMaxAccess())) {
                duplicate = true;
            }
        }

        if (! duplicate) {
            // Otherwise newMgr takes oldMgr's position, keeping the row order, and clearAndSet
            // reloads the model from the edited Vector.
            rows.setElementAt(newMgr, rows.indexOf(oldMgr));
            super.getTableModel().clearAndSet(rows);
            enableDefaultButtons();
        } else {
            rows.remove(oldMgr);
            super.getTableModel().clearAndSet(rows);
            enableDefaultButtons();
        }
    }

    protected void addObject() {

        // Check if we can add any more objects.
        if (tableModel.getRowCount() >= 10) {
            JOptionPane.showMessageDialog(m_appWindow,
                "Maximum Authorized Managers have been reached", "Error",
                JOptionPane.ERROR_MESSAGE);
        } else { // we can add more
            AddAuthMgrDialog addDialog =  new AddAuthMgrDialog(m_appWindow,
                m_res.getString("add_auth_mgr"), true, null);

            // The dialog receives the current rows, and its result still passes through doAdd's
            // duplicate check.
            addDialog.setCurrentAuthMgrs(getTableModel().getObjects());

            // Just center it out properly on the device manager tab
            addDialog.setLocation(GuiUtils.windowCenter(
                    m_parentDialog == null ? m_frame : m_parentDialog,
                    addDialog.getWidth(),
                    addDialog.getHeight()));

            addDialog.show();
            if (! addDialog.canceled()){
                doAdd(addDialog.getInput());
            }
        }
    }

    protected void modifyObject(){
        AuthMgr newMgr = null;

        // Only a single selected row can be modified, and the dialog is given the full list plus
        // the entry being edited.
        if (m_table.getSelectedRowCount()==1){
            int index = m_table.getSelectedRow();
            AuthMgr oldMgr = (AuthMgr)tableModel.getObjectForRow(index);
            ModifyAuthMgrDialog modifyDialog = new ModifyAuthMgrDialog(m_appWindow,
                m_res.getString("modify_auth_mgr"), true, null);

            modifyDialog.setCurrentAuthMgrs(getTableModel().getObjects());

            modifyDialog.setCurrentAuthMgr(oldMgr);
            // Just center it out properly on the device manager tab
            modifyDialog.setLocation(GuiUtils.windowCenter(
                    m_parentDialog == null ? m_frame : m_parentDialog,
                    modifyDialog.getWidth(),
                    modifyDialog.getHeight()));
            modifyDialog.show();
            if (! modifyDialog.canceled()) {
                newMgr = (AuthMgr)modifyDialog.getInput();
                doModify(oldMgr, newMgr, index);
            }
        }
    }

    protected void removeObject() {
        Vector rows = new Vector();
        Vector objects = new Vector();
        int selectedRow;
        int retVal;

        selectedRow = m_table.getSelectedRowCount();
        if (selectedRow >= 1) {

            // The confirmation is owned by m_parentDialog rather than m_appWindow. On Yes, all
            // selected rows go to doRemove, and the selection is cleared whatever the answer.
            retVal = JOptionPane.showConfirmDialog(m_parentDialog,
                     m_res.getString("delete_auth_mgr"),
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

            m_table.clearSelection();
        }
    }
}
