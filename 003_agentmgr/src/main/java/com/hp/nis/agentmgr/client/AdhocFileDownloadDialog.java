/*
 * Shows a dialog with a sync-agents button above two tabs, each an AdhocFilePanel. One tab holds
 * files of type PDB_TYPE for agents to receive; the other is read-only and holds files of type
 * PDB_REMTYPE to be removed. The OK button starts disabled, and the panels switch it on as files
 * are added, removed or edited. OK writes the send panel's edits before closing, while Cancel only
 * unregisters that panel's listener and closes.
 */
package com.hp.nis.agentmgr.client;

import com.hp.nis.agentmgr.server.AgentMgrServerIF;
import com.hp.nis.gui.views.BaseDialog;
import com.hp.nis.gui.views.GalsaTixHeaderPanel;
import com.hp.nis.help.HelpFileLoaderComponent;
import com.hp.phluid.Resource;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/** Dialog for managing the files to send to and remove from the agents.
 *
 * @category     com.hp.nis.agentmgr.client
 */
public class AdhocFileDownloadDialog extends BaseDialog<Object, Object> {

	private static final long serialVersionUID = 1L;

	/**
	 * Preference-record type for files to send. AdhocFilePanel compares against it to decide
	 * whether a removed entry must also be recorded for removal.
	 */
	public static String PDB_TYPE = "AgentAdHocFile";
    /**
     * Record type for files marked for removal. The second tab lists records of this type.
     */
    public static String PDB_REMTYPE = "AdhocRemovalFile";

	public AdhocFileDownloadDialog(Frame parent) {
		super(parent, res.getString("titlebar"),
				4,
				true);
		GalsaTixHeaderPanel php = new GalsaTixHeaderPanel(
				res.getString("header"),
				null, null);

		init();

		getContentPane().add(php, BorderLayout.NORTH);

        // Fetched after init(), and SyncAgentsAction reads it only when clicked. It can still be
        // null, which the action checks.
        m_agentMgrRemIF = AgentMgrClientComponent.getRemAgentMgrIf();
	}

	protected JComponent getDialogContentPanel() {
		JPanel pnl = new JPanel(new BorderLayout());

		// add Sync Agents button
		JPanel pnlB = new JPanel(new FlowLayout(FlowLayout.CENTER));
		AbstractAction saa = new SyncAgentsAction(res.getString("sync_agents"));
		pnlB.add(new JButton(saa));

		pnl.add(pnlB, BorderLayout.NORTH);

		JTabbedPane jtp = new JTabbedPane();
		// The send tab allows adding and editing. The removal tab is read-only, with no add button
		// and with non-editable detail fields.
		m_adhocFilePanel = new AdhocFilePanel(PDB_TYPE, false, this, res);
		m_adhocRemFilePanel = new AdhocFilePanel(PDB_REMTYPE, true, this, res);

		jtp.addTab("Files to send", m_adhocFilePanel);
		jtp.addTab("Files to remove", m_adhocRemFilePanel);

		// don't allow ok button to be active initially
		JButton okBtn = getOkBtn();
		// Stays disabled until a panel calls enableButtons after an add, a removal or a typed
		// edit.
		okBtn.setEnabled(false);

		pnl.add(jtp, BorderLayout.CENTER);

		return pnl;
	}

	protected void okBtnWorkCompleted(Object data) {
		// Pending edits must be stored before the panel's repository listener is removed and the
		// dialog is disposed.
		m_adhocFilePanel.saveChanges();
		m_adhocFilePanel.close();
		close();
		dispose();
	}

	protected void cancelBtnWorkCompleted(Object data) {
		m_adhocFilePanel.close();
		close();
		dispose();
	}

	protected void doInitialHelpGUIWork() {
		super.doInitialHelpGUIWork();
		help();
	}

	private AdhocFilePanel 	m_adhocFilePanel = null; // holds the list of preference db files
    private AdhocFilePanel  m_adhocRemFilePanel = null; // removal panel
    private AgentMgrServerIF m_agentMgrRemIF = null; // remote interface

	private static final Resource res = new Resource(
			"com.hp.nis.agentmgr.client.resource.AdhocFileDownloadDialog");

	private void help() {
		String hid = getHelpContextID();
		HelpFileLoaderComponent.showContext(hid,
				AgentMgrClientComponent.getBaseUI().getAppWin());
	}

	private String getHelpContextID() {
		return "AgentMgrAdhocFile";
	}

    private class SyncAgentsAction extends AbstractAction {
        private static final long serialVersionUID = 1L;

        public SyncAgentsAction(String label) {
            super(label);
        }

        /**
         * Asks the server, through the remote interface, to restart all agents. With no interface
         * it logs a message and returns. A RemoteException is printed and swallowed, so the dialog
         * stays open.
         */
        public void actionPerformed(ActionEvent e) {
            if (m_agentMgrRemIF == null) {
                System.out.println("[AdhocFileDownloadDialog::SyncAgentsAction::actionPerformed] AgentMgr Remote IF is NULL!");
                return;
            }

            try {
                m_agentMgrRemIF.restartAllAgents();
            } catch (RemoteException ex1) {
                ex1.printStackTrace();
            }
        }
    }

}
