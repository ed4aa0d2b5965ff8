/*
 * Shows the progress of one operation group in a StatusPanel and lets the user abort it. The
 * constructor subscribes OperationGroupListener to the group's event category on the local event
 * server, and each status event updates the panel. The cancel button starts disabled and the
 * window's close control does nothing, so the dialog can only be dismissed once every operation is
 * done or after an abort. close() then unsubscribes the listener and tells the table model to
 * refresh.
 */
package com.hp.nis.accessmgr.client;

import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.nis.accessmgr.common.Log;
import com.hp.nis.accessmgr.common.NameStorableObjectPair;
import com.hp.nis.accessmgr.common.OperationGroupID;
import com.hp.nis.accessmgr.common.OperationStatus;
import com.hp.nis.accessmgr.server.AccessMgrServerIF;
import com.hp.nis.gui.views.BaseDialog;
import com.hp.phluid.Resource;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.table.AbstractTableModel;

/**
 *  Dialog to show config operations status.
 */
public class StatusDialog extends BaseDialog<String, String> implements ActionListener
{
	private static final long serialVersionUID = 0;

	private static Resource res = new Resource("com.hp.nis.accessmgr.client.resource.StatusDialog");
	private AbstractTableModel tblModel;
	private JComponent component;
	private OperationGroupListener opGroupListener;
	private OperationGroupID opGroupID;

	public StatusDialog(Frame parent, String title, String dialogDesc,
			OperationGroupID opGroupID, ArrayList<NameStorableObjectPair> list, AbstractTableModel abtbl)
	{
			// The caller's title is inserted into the resource format string.
			super(parent, String.format(res.getString("title_fmt"), title), 2, true, true);

		this.component = new StatusPanel(parent, res, dialogDesc, this, list);

		this.opGroupListener = new OperationGroupListener();
		this.opGroupID = opGroupID;
		this.tblModel = abtbl;
		this.init();

		// The window cannot be closed from its frame while the operations are running.
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

		this.cancelBtn.setEnabled(false);
		// Subscribing last makes sure the panel, group ID and table model are set before any event
		// arrives.
		startEventListener();
	}

	public JComponent getDialogContentPanel()
	{
		return component;
	}

	private void startEventListener()
	{
		LocalEventServer es = AccessMgrClientComponent.getInstance().getEventServer();
		if (null != es)
		{
			es.addServerListener(opGroupID.getEventCategory(), opGroupListener);
		}
	}

	private void stopServerEventListener()
	{
		LocalEventServer es = AccessMgrClientComponent.getInstance().getEventServer();
		if (null != es)
		{
			es.removeServerListener(opGroupID.getEventCategory(), opGroupListener);
		}
	}

	@Override
	protected void cancelBtnWorkCompleted(String data)
	{
		this.close();
	}

	/**
	 * Closes the dialog only once the cancel button has been enabled.
	 */
	@Override
	public void close()
	{
		// Calls made before the button is enabled are ignored, so the listener stays registered
		// and the dialog stays open.
		if(cancelBtn.isEnabled()) {
			stopServerEventListener();
			tblModel.fireTableDataChanged();
			super.close();
		}
	}

	/*
	 * Aborts the operation group when the abort button is pressed.
	 */
	@Override
	public void actionPerformed(ActionEvent ae)
	{
		if (ae.getSource() == ((StatusPanel) component).getAbortButton())
		{
			AccessMgrServerIF svr = AccessMgrClientComponent.getInstance().getServerInterface();

			try
			{
				// Any failure of the abort call is swallowed, and the button is enabled anyway.
				svr.abort(opGroupID);
			}
			catch (Exception e)
			{
			}

			// After an abort the frame's close control hides the dialog and the cancel button
			// closes it, without waiting for the remaining operations.
			setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
			cancelBtn.setEnabled(true);
		}
	}
	

	/**
	 * Listens for status events of the operation group.
	 */
	class OperationGroupListener extends LocalEventListener
	{
		public void processEvent(SEvent evt)
		{
			StatusPanel panel = ((StatusPanel) component);
			OperationStatus ops = (OperationStatus) evt.getPayload();
			int opStatus = ops.getState();
			
			Log.info("VTSTATUSDIALOG:: OperationStatus = "+opStatus);
			
			switch (opStatus)
			{
			case OperationStatus.PENDING:
			case OperationStatus.WORKING:
			case OperationStatus.COMPLETED:
			case OperationStatus.FAILED:
				panel.processOperationStatus(ops);
				// The button is only ever switched on here, so once enabled it stays enabled.
				if(cancelBtn.isEnabled() == false) {
					cancelBtn.setEnabled(panel.areAllOperationsDone());
				}
				break;
			case OperationStatus.ABORTED:
				Log.info("VTSTATUSDIALOG:: operation aborted!");
				// The operation's own message is replaced by the resource text before the panel
				// shows it.
				ops.setMsg(res.getString("abort_reason"));
				panel.processOperationStatus(ops);
				if(cancelBtn.isEnabled() == false) {
					cancelBtn.setEnabled(panel.areAllOperationsDone());
				}
				break;
			}
			// This check runs for every event, including states the switch does not handle.
			if (ops.isCompleted()) {
				tblModel.fireTableDataChanged();
			}
		}
	}

}
