/*
 * Holds the shared behaviour of a community-name table panel: add, modify, remove and remove-all
 * ask through a dialog or confirmation first, then pass the result to abstract doAdd, doModify and
 * doRemove hooks for subclasses to carry out. Selection changes set which modify and delete
 * buttons are enabled.
 */
package com.hp.nis.devmgr.client;

import com.hp.nis.devmgr.common.CommName;

import java.io.IOException;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;

public abstract class DevMgrCommPolicyPanel extends BaseDevMgrPanel {
	/**
	 * Both dialogs are made once per panel and reused on each add or modify.
	 */
	private AddCommNameDialog m_addDialog = new AddCommNameDialog(m_appWindow, "", true);
	private ModifyCommNameDialog m_modifyDialog = new ModifyCommNameDialog(m_appWindow, "", true);
	
	private static final int COM_NAME_COL = 0;

	public DevMgrCommPolicyPanel(JFrame appWin) {

		super(new CommNamePolicyTableModel(), null, appWin);
		enableDefaultButtons();
	}

	/**
	 * Asks only when at least one row is selected. The selection is cleared afterwards whatever
	 * the answer, including when the dialog is closed.
	 */
	protected void removeObject() {
		int count = m_table.getSelectedRowCount();
		if (count >= 1) {
			int retVal = JOptionPane.showConfirmDialog(m_appWindow, DM_ClientComp.res.getString("commname_confirm_delete_message"), "Select an Option", JOptionPane.YES_NO_OPTION);
			switch(retVal) {
				case JOptionPane.YES_OPTION:
					{
						int[] selectedRows = m_table.getSelectedRows();
						doRemove(selectedRows);
					}
					break;
				case JOptionPane.NO_OPTION:
					break;
				default:
					break;
			}
			m_table.clearSelection();
		}
	}
		
	protected abstract void doRemove(int[] rows);

	protected void removeAllObjects() {
		// An empty model returns at once, so no confirmation is shown.
		if (tableModel.getObjects().size() <= 0) {
			return;
		}
		int retVal = JOptionPane.showConfirmDialog(m_appWindow, DM_ClientComp.res.getString("commname_confirm_deleteall_message"), "Select an Option", JOptionPane.YES_NO_OPTION);
		switch(retVal) {
			case JOptionPane.YES_OPTION:
				if (m_table.getRowCount() > 0) {
					doRemoveAll();
				}
				break;
			case JOptionPane.NO_OPTION:
				break;
			default:
				break;
		}
		m_table.clearSelection();
	}

	/**
	 * Replaces the model's contents with an empty Vector; subclasses may override this.
	 */
	protected void doRemoveAll() {
		tableModel.clearAndSet(new Vector());
	}

	/**
	 * Always throws, so a caller must catch IOException or override this.
	 */
	public void retrieveObjects(boolean showConfirm) throws IOException {
		throw new IOException();
	}

	protected void addObject() {
		m_addDialog.showCentered();
		if (!m_addDialog.canceled()) {
			doAdd((CommName)m_addDialog.getInput());
		}
	}	
	protected abstract void doAdd(CommName newName);

	
	protected void modifyObject() {
		CommName input = null;
		CommName target = null;
		boolean found = false;
		// Works only with exactly one selected row. The object is found by matching the name in
		// column 0 against getName, taking the first match: row 2 showing "public" stops at the
		// first object named "public". With no match nothing happens.
		if (m_table.getSelectedRowCount() == 1) {
			int index = m_table.getSelectedRow();
			Vector tempComms = tableModel.getObjects();
			ListIterator l = tempComms.listIterator();
			String comm = (String)tableModel.getValueAt(index, COM_NAME_COL);
			while (l.hasNext() && !found) {
				target = (CommName)l.next();
				if (target.getName().equals(comm)) {
					found = true;
				}
			}
			if (found) {
				found = false;
				m_modifyDialog.showCentered(target);
				if (!m_modifyDialog.canceled()) {
					input = (CommName)m_modifyDialog.getInput();	
					doModify(target, input, index);
				}
			}
		}
	}
	
	protected abstract void doModify(CommName oldName, CommName newName, int row);

	public void valueChanged(ListSelectionEvent e) {
		int count = m_table.getSelectedRowCount();

		// Skips events while the selection is still changing, so buttons update once per final
		// selection.
		if (e.getValueIsAdjusting()) {
			return;
		}
		// No rows disables everything, one row enables modify and delete, and several rows enable
		// only delete.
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
