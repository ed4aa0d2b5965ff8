/*
 * Manages a table of TrapReceiver entries, with addObject refusing to open its dialog once ten
 * rows exist. addObject and modifyObject open a new dialog seeded with the current receivers and
 * centered over the parent window, or over the frame when that is null. A non-cancelled result
 * goes to doAdd or doModify, and both use TrapReceiver.equals to reject duplicates before changing
 * the model.
 */
package com.hp.nis.devmgr.client;

import com.hp.nis.devmgr.common.TrapReceiver;
import com.hp.nis.gui.GuiUtils;
import com.hp.phluid.Resource;

import java.awt.Frame;
import java.awt.Window;
import java.util.Vector;

import javax.swing.JOptionPane;

public class PolicyTrapRecPanel extends BasePolicyMgrPanel{
    /** The owner of the panel.  */
    private Window m_parentDialog;
    private Frame m_frame;

    public PolicyTrapRecPanel(Frame frame,
        Window parent, boolean readOnly) {
        super(new BasePolicyMgrTableModel(BasePolicyMgrTableModel.TrapReceiverTableRow.class), null, frame, readOnly);
        m_parentDialog = parent;
        m_frame = frame;

        // initModel is empty here and runs after both window fields are set.
        initModel();
    }

    /**
     * The resource bundle associated with this panel.
     */
    public Resource getResource(){
        return new Resource("com.hp.nis.devmgr.client.resource.PolicyTrapRecPanel");
    }

    public void initModel() {}

    protected void modifyObject(){
        TrapReceiver newTrap = null;

        // Modify requires exactly one selected row, and the old receiver and its row index are
        // passed on to doModify.
        if (m_table.getSelectedRowCount()==1) {
            int index = m_table.getSelectedRow();
            TrapReceiver oldTrap = (TrapReceiver)tableModel.getObjectForRow(index);
            ModifyTrapRecvrDialog modifyIpDialog = new ModifyTrapRecvrDialog(m_frame, null);

            modifyIpDialog.setCurrentIps(getTableModel().getObjects());

            modifyIpDialog.setTrapRecvr(oldTrap);
            // Just center it out properly on the device manager tab
            modifyIpDialog.setLocation(GuiUtils.windowCenter(
                m_parentDialog == null ? m_frame : m_parentDialog,
                modifyIpDialog.getWidth(),
                modifyIpDialog.getHeight()));

            modifyIpDialog.show();
            if (! modifyIpDialog.canceled())
            {
                newTrap = (TrapReceiver)modifyIpDialog.getInput();
                doModify(oldTrap, newTrap, index);
            }
        }
    }

    protected void addObject() {

	// Check if we can add any more objects.
        if (tableModel.getRowCount() >= 10) {
            JOptionPane.showMessageDialog(m_appWindow,
            "Maximum Trap Receivers have been reached", "Error",
            JOptionPane.ERROR_MESSAGE);
        } else { // we can add more
            // Each add builds a fresh dialog seeded with the current receivers; a cancelled dialog
            // leaves the table unchanged.
            AddTrapRecvrDialog ipDialog =  new AddTrapRecvrDialog(m_frame, null);

            ipDialog.setCurrentIps(getTableModel().getObjects());

            // Just center it out properly on the device manager tab
            ipDialog.setLocation(GuiUtils.windowCenter(
                m_parentDialog == null ? m_frame : m_parentDialog,
                ipDialog.getWidth(),
                ipDialog.getHeight()));

            ipDialog.show();
            if (! ipDialog.canceled())
                doAdd(ipDialog.getInput());
        }

    }

    protected void doModify(TrapReceiver oldIp, TrapReceiver newIp, int rowIndex){

        // The single row index is wrapped in an array because removeRows takes a list of indices.
        int[] rows = new int[1];
        rows[0]=rowIndex;

        // check for duplicates before adding
        Vector objects = tableModel.getObjects();

        boolean duplicate = false;
        // Compared with equals against all rows but oldIp's own, so an unchanged edit is kept.
        for (int i=0; i < objects.size(); i++) {

            TrapReceiver ip = (TrapReceiver)objects.get(i);

            if (i != objects.indexOf(oldIp) && ip.equals(newIp)) {
                duplicate = true;
            }
        }

        // The edited receiver is removed from its row and newIp is appended at the end, so an edit
        // moves the entry last. Example: with rows [R1, R2, R3], editing R1 gives [R2, R3, R1'];
        // if R1' equals R3, the edit is dropped and [R2, R3] remains. If oldIp is no longer in the
        // model, nothing changes.
        if (objects.contains(oldIp)){
            tableModel.removeRows(rows);
            if (!duplicate) {
                tableModel.addObject(newIp);
            }
        }
    }

    public void doRemove(int[] selectedRows) {
        tableModel.removeRows(selectedRows);
        enableDefaultButtons();
    }

    protected void doAdd(Object obj) {

        Vector objVect = tableModel.getObjects();

        // Check for a duplicate
        boolean duplicate = false;
        // Every row is compared with equals. A duplicate is ignored without a message, and the
        // buttons are not refreshed.
        for (int i=0; i < objVect.size(); i++) {
            TrapReceiver ip = (TrapReceiver)objVect.get(i);

            if (ip.equals(obj)) {
                duplicate = true;
            }
        }

        if (!duplicate) {
            tableModel.addObject(obj);
            enableDefaultButtons();
        }
    }
}
