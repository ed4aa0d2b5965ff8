/*
 * Shows firmware update schedules from the remote manager server in a sortable table, keeps that
 * table current from server events, and lets the user ask the server to delete selected schedules.
 * jbInit fetches the schedule PropertyDB, builds the model and registers StatusListener on the
 * event server. StatusListener filters each event by the user's profile bit and calls update,
 * which queues UpdateModel, AddToModel or RemoveFromModel on the Swing event thread.
 * SelectionListenerStatus refills m_selectedSchedule and enables the delete button, and
 * deleteButton_actionPerformed reads that vector. Closing removes the listener before disposing; a
 * second tab hosts a ConfigPolicyStatusPanel.
 */
package com.hp.nis.fwu.client;

import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cfgmgr.ConfigPolicyStatusPanel;
import com.hp.nis.gui.SortableTable;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.usermgr.UserLookupClass;
import com.hp.phluid.Resource;
import com.hp.phluid.widget.table.SortableTableModel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

public class fwuDeviceStatusDialog extends JDialog
{
	boolean isClose = false;
	private long m_clientID;
	/**
	 * Registered in jbInit and removed in closeButton_actionPerformed, which sets it to null so a
	 * repeated close does not remove it twice.
	 */
	private StatusListener m_devListener = null;
	private LocalEventServer m_evSvr;
	private HelpHandler m_helpHandler = null;

	public final static Resource res = new Resource("com.hp.nis.fwu.client.resource.FirmwareUpdate");

	JTabbedPane tabbedPane = new JTabbedPane();

	JPanel table_panel = new JPanel();
	JPanel btn_status_panel = new JPanel();
	JPanel panelButtons = new JPanel();
	JPanel panelStatus = new JPanel();
	ConfigPolicyStatusPanel configpanel = new ConfigPolicyStatusPanel(this);
	JButton closeButton = new JButton(res.getString("close"));
	JButton deleteButton = new JButton(res.getString("delete"));
	JLabel errorLabel = new JLabel();
	BorderLayout borderLayout = new BorderLayout();
	JTable table;
	protected static PropertyDB m_propDb;
	PropertyDB m_DevpropDb;
	PropertyDB m_SchedulepropDb;
	/**
	 * Index of the row the selection listener's loop visited last.
	 */
	int selectedRow = -1;

	/**
	 * Schedule names of the currently selected rows, rebuilt by SelectionListenerStatus on each
	 * settled selection and read from last to first by deleteButton_actionPerformed.
	 */
	Vector	  m_selectedSchedule;

	/**
	 * Same table as the table field; the selection listener and the delete handler reach the
	 * selection and the model through this reference.
	 */
	JTable g_table;
	fwuTableModalStatus tblModel;

	public fwuDeviceStatusDialog(JFrame m_frame)
	{
		super(m_frame);
		setTitle(res.getString("status_dialog_title"));

		// Any exception from jbInit is traced and printed instead of thrown, so the dialog is
		// still returned, but pack is skipped because it comes after jbInit.
		try
		{
			m_selectedSchedule = new Vector();
			jbInit();

			pack();
		}
		catch(Exception ex)
		{
			FirmwareUpdateComponent.trace(7, "ERROR:" + ex);
			ex.printStackTrace();
		}
	}

	
	/**
	 * Action whose name, the localized help string, becomes the text of the button built from it;
	 * performing it opens the swu_update_status help context over the owning dialog.
	 */
	private class HelpHandler extends AbstractAction
	{
		private JDialog	m_dialog = null;

		public HelpHandler(JDialog dialog)
		{
			super(res.getString("help"));
			m_dialog = dialog;
		}

		public void actionPerformed(ActionEvent e)
		{
			FirmwareUpdateComponent.showHelpContext(m_dialog, "swu_update_status");
		}

		/**
		 * Drops the dialog reference so the action no longer holds on to the dialog.
		 */
		public void destroy()
		{
			m_dialog = null;
		}
	}

	private void jbInit() throws Exception
	{
		m_evSvr  = FirmwareUpdateComponent.getEventServer();
		m_clientID  = FirmwareUpdateComponent.getClientID();
		// The returned value is discarded; the next lines read schedules through the static
		// m_remoteFwuMgrServer field.
		FirmwareUpdateComponent.getFwuRemoteServer();
		long m_currentTime = System.currentTimeMillis();
		// Joins the two numbers as decimal text, e.g. client 42 at time 1000 gives "421000"; the
		// listener uses it only in its trace output.
		String uniqueID = "" + m_clientID + m_currentTime;

		m_devListener = new StatusListener(uniqueID);
		// From here on events can reach the listener; they change the model only through
		// invokeLater, so the changes run on the Swing event thread.
		m_evSvr.addServerListener("FwuEvents", m_devListener);
		m_SchedulepropDb = FirmwareUpdateComponent.m_remoteFwuMgrServer.getFwuSchedules();
		InterconnectDevice[] devs = new InterconnectDevice[1];
		
		// Delete starts disabled; only SelectionListenerStatus enables it.
		deleteButton.setEnabled(false);
		
		closeButton.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				closeButton_actionPerformed(e);
			}
		});
		
		deleteButton.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				deleteButton_actionPerformed(e);
			}
		});
		
		m_helpHandler = new HelpHandler(this);

		tblModel = new fwuTableModalStatus(m_SchedulepropDb);
		// Sorts the model on column 5 before the table wraps it, so the first display is already
		// ordered.
		tblModel.sort(5, false);
		table = new SortableTable(tblModel);
		g_table = table;

		// Preferred widths for the six columns, index 0 to 5; column 4 gets the most room at 240.
		TableColumn col;
		col = table.getColumnModel().getColumn(0);
		col.setPreferredWidth(125);

		col = table.getColumnModel().getColumn(1);
		col.setPreferredWidth(90);

		col = table.getColumnModel().getColumn(2);
		col.setPreferredWidth(90);

		col = table.getColumnModel().getColumn(3);
		col.setPreferredWidth(90);

		col = table.getColumnModel().getColumn(4);
		col.setPreferredWidth(240);

		col = table.getColumnModel().getColumn(5);
		col.setPreferredWidth(90);
		if(table.getRowCount() < 1)
		{
			deleteButton.setEnabled(false);
		}
		
		// Keeps m_selectedSchedule, the delete button and the status line in step with the table
		// selection.
		SelectionListenerStatus listener = new SelectionListenerStatus(tblModel);
		table.getSelectionModel().addListSelectionListener(listener);
		JScrollPane jScrollPane1 = new JScrollPane(table);
		jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

		table_panel.setLayout(borderLayout);
		btn_status_panel.setLayout(new BorderLayout());
		panelButtons.setLayout(new FlowLayout(FlowLayout.CENTER));
		panelButtons.add(closeButton);
		panelButtons.add(deleteButton);
		panelButtons.add(new JButton(m_helpHandler));
		panelStatus.setLayout(new FlowLayout(FlowLayout.LEFT));
		panelStatus.setBorder(new BevelBorder(BevelBorder.LOWERED));
		errorLabel.setText("");
		// Style 1 is Font.BOLD, so error text shows bold at size 11.
		errorLabel.setFont(new java.awt.Font("Tahoma", 1, 11));
		panelStatus.add(errorLabel);
		btn_status_panel.add(panelButtons, BorderLayout.CENTER);
		btn_status_panel.add(panelStatus, BorderLayout.SOUTH);
		table_panel.add(jScrollPane1, BorderLayout.CENTER);
		table_panel.add(btn_status_panel, BorderLayout.SOUTH);
		FirmwareUpdateComponent.trace(7, "Tabbed pane added");
		// The first tab holds the schedule table with its buttons and status line; the second
		// holds the config policy panel.
		tabbedPane.addTab("Software Update Status", null, table_panel, "Software Download Status");
		tabbedPane.addTab("ConfigManager Policy Status", null, configpanel, "ConfigManager Policy Status");

		getContentPane().add(tabbedPane);

	}

	/**
	 * Receives FwuEvents and maps event IDs to update modes: 2 updates a row, 4 adds a row and
	 * then updates it, 8 removes it; any other ID is ignored.
	 */
	class StatusListener extends LocalEventListener
	{
		private String m_uniqueID;

		public StatusListener(String uniqueID)
		{
			m_uniqueID = uniqueID;
		}

		public void processEvent(SEvent e)
		{
			FirmwareUpdateComponent.trace(7, "FirmwareUpdateComponent::StatusListener e.getID: " + e.getID() + " m_uniqueID: " + m_uniqueID);

			// The payload is the schedule's PropertyDB. The device at DEVICE_IP_ADDRESS is looked
			// up, and the event is applied only if its profile mask shares a bit with the user's
			// profile bit, e.g. mask 6 and bit 4 give 4 > 0 and the row changes, while bit 1 gives
			// 0 and the event is dropped.
			if (e.getID() == 2L)
			{
				PropertyDB                  db = (PropertyDB)e.getPayload();
				long clientID               = db.getLong(    null, "ClientID", -1);
				String UniqueID             = db.getString(  null, "UniqueID");
				String ScheduleName         = db.getDBName();
				String Status               = db.getString(  null, "STATUS");
				String IpAddress            = db.getString(  null, "DEVICE_IP_ADDRESS");
				InterconnectDevice icDev = InterconnectDevice.getInterconnectDeviceByIpAddress(IpAddress);
				long lUserProf      = UserLookupClass.getUserProfileBit();

				if( (icDev.getProfileMask() & lUserProf) > 0)
				{
					update(db, 0);
				}
			}

			if (e.getID() == 4L)
			{
				PropertyDB db = (PropertyDB)e.getPayload();
				long clientID               = db.getLong(    null, "ClientID", -1);
				String UniqueID             = db.getString(  null, "UniqueID");
				String ScheduleName         = db.getDBName();
				String Status               = db.getString(  null, "STATUS");
				String IpAddress            = db.getString(  null, "DEVICE_IP_ADDRESS");
				InterconnectDevice icDev = InterconnectDevice.getInterconnectDeviceByIpAddress(IpAddress);
				long lUserProf      = UserLookupClass.getUserProfileBit();

				if( (icDev.getProfileMask() & lUserProf) > 0)
				{
					// Both Runnables are queued with invokeLater and run in order, so the update
					// runs after the add and finds the new row to fill in its status and error
					// text.
					update(db, 1);		//Add
					update(db, 0);		//Update
				}
			}

			if (e.getID() == 8L)
			{
				PropertyDB db = (PropertyDB)e.getPayload();
				String UniqueID             = db.getString(  null, "UniqueID");
				long clientID               = db.getLong(  null, "ClientID", -1);
				String Status               = db.getString(  null, "STATUS");
				String IpAddress               = db.getString(  null, "DEVICE_IP_ADDRESS");
				InterconnectDevice icDev = InterconnectDevice.getInterconnectDeviceByIpAddress(IpAddress);
				long lUserProf      = UserLookupClass.getUserProfileBit();

				if( (icDev.getProfileMask() & lUserProf) > 0)
				{
					update(db, 2);
				}
			}

		}
	}

	/**
	 * Called by StatusListener; each mode only queues a Runnable, so the caller never touches the
	 * table itself, and the changes apply in call order on the Swing event thread.
	 */
	public void update(PropertyDB db, int mode)
	{
		FirmwareUpdateComponent.trace(7, "fwuDeviceStatusDialog::update db: " + db );

		//mode 0 -> Update, mode 1 -> Add, anything else -> Remove

		if(mode == 0)
		{
			SwingUtilities.invokeLater(new UpdateModel(db));
		}
		else if(mode == 1)
		{
			SwingUtilities.invokeLater(new AddToModel(db));
		}
		else
		{
			SwingUtilities.invokeLater(new RemoveFromModel(db));
		}
	}

	/**
	 * Copies STATUS and ERRORSTRING (a blank when absent) into the first row whose schedule name
	 * equals the payload's DB name; if no row matches, the table stays as is. Of the other fields,
	 * only the schedule and device names are used, in trace output.
	 */
	private class UpdateModel implements Runnable
	{
		private PropertyDB m_db;

		public UpdateModel(PropertyDB db)
		{
			m_db = db;
		}

		public void run()
		{
			FirmwareUpdateComponent.trace(7, "fwuDeviceStatusDialog::UpdateModel db: " + m_db );
			String scheduleName                         = m_db.getDBName();
			String DeviceName                           = m_db.getString(  null, "DEVICE_NAME" );
			String SelectedImageVersion 			= m_db.getString(  null, "NEW_IMAGE_VERSION" );
			SelectedImageVersion = SelectedImageVersion.replace('_','.');
			String ImageToUpdate                        = m_db.getString(  null, "IMAGE_TO_UPDATE" );
			String StartUpImage 			= m_db.getString(  null, "STARTUP_IMAGE" );
			boolean RebootSchedule = m_db.getBoolean(  null, "FORCE_REBOOT", false );
			long m_Time                                = m_db.getLong(  null, "TIME", 1);
			String Status                                = m_db.getString(  null, "STATUS" );
			String errorString = m_db.getString(  null, "ERRORSTRING", " " );
			FirmwareUpdateComponent.trace(7, "fwuDeviceStatusDialog::UpdateModel ScheduleName: " + scheduleName + " DeviceName: " + DeviceName + " Status: " + Status );

			for(int loop = 0; loop < tblModel.getRowCount(); loop++)
			{
				fwuTableModalStatus.MyTableRow mRow = (fwuTableModalStatus.MyTableRow ) tblModel.getRowAt(loop);
				FirmwareUpdateComponent.trace(7, "ScheduleName: " + scheduleName + " mRow.mScheduleName: " + mRow.mScheduleName);

				// compareToIgnoreCase returns 0 for names that differ only in case, e.g. "Sched1"
				// matches "SCHED1"; the break stops at the first match.
				if ( mRow.mScheduleName.compareToIgnoreCase(scheduleName) == 0 )
				{
					mRow.setStatus(Status);
					mRow.setErrorString(errorString);
					tblModel.fireTableDataChanged();
					break;
				}
			}
		}
	}

	/**
	 * Removes the first row whose schedule name matches the payload's DB name, ignoring case. It
	 * then disables delete whether or not a row was found, so the button stays off until the
	 * selection listener enables it again.
	 */
	private class RemoveFromModel implements Runnable
	{
		private PropertyDB m_db;

		public RemoveFromModel(PropertyDB db)
		{
			m_db = db;
		}

		public void run()
		{
			String scheduleName = m_db.getDBName();
			FirmwareUpdateComponent.trace(7, "fwuDeviceStatusDialog::RemoveFromModel scheduleName: " + scheduleName );
			String DeviceName                           = m_db.getString(  null, "DEVICE_NAME" );
			String SelectedImageVersion 			= m_db.getString(  null, "NEW_IMAGE_VERSION" );
			SelectedImageVersion = SelectedImageVersion.replace('_','.');
			String ImageToUpdate                        = m_db.getString(  null, "IMAGE_TO_UPDATE" );
			String StartUpImage 			= m_db.getString(  null, "STARTUP_IMAGE" );
			boolean RebootSchedule = m_db.getBoolean(  null, "FORCE_REBOOT", false );
			long m_Time                                = m_db.getLong(  null, "TIME", 1);
			String Status                                = m_db.getString(  null, "STATUS" );
			FirmwareUpdateComponent.trace(7, "fwuDeviceStatusDialog::RemoveFromModel ScheduleName: " + scheduleName + " DeviceName: " + DeviceName + " Status: " + Status );

			for(int loop = 0; loop < tblModel.getRowCount(); loop++)
			{
				fwuTableModalStatus.MyTableRow mRow = (fwuTableModalStatus.MyTableRow ) tblModel.getRowAt(loop);

				if ( mRow.mScheduleName.compareToIgnoreCase(scheduleName) == 0 )
				{
					tblModel.removeRow(mRow);
					tblModel.fireTableDataChanged();
					break;
				}
			}

			// Fired again after the loop, so the view refreshes even when no row matched.
			tblModel.fireTableDataChanged();
			deleteButton.setEnabled(false);
		}
	}

	/**
	 * Runs on the Swing event thread like the other model changes, so an add queued before an
	 * update is applied first.
	 */
	private class AddToModel implements Runnable
	{
		private PropertyDB m_db;

		public AddToModel(PropertyDB db)
		{
			m_db = db;
		}

		public void run()
		{
			tblModel.addNewRow(m_db);
		}
	}

	/**
	 * Removes the listener before disposing, so the event server stops queuing model changes for a
	 * closed dialog; the null check makes a second call skip the removal.
	 */
	public void closeButton_actionPerformed(ActionEvent e)
	{
		if(m_devListener != null)
		{
			m_evSvr.removeServerListener("FwuEvents", m_devListener);
			m_devListener = null;
		}
		dispose();
	}

	/**
	 * After a yes answer, asks the server to delete each schedule in m_selectedSchedule, last to
	 * first. The table is not changed here; rows leave it only through RemoveFromModel. When the
	 * server returns false, the schedule's row is found by name, and its status (cell 5) and
	 * address (cell 0) choose between two error messages.
	 */
	public void deleteButton_actionPerformed(ActionEvent e)
	{
		boolean okToDelete = false;
		int status = JOptionPane.showConfirmDialog(null,
												   res.getString("status_delete_dialog_msg"),
												   res.getString("status_delete_dialog_title"),
												   JOptionPane.YES_NO_OPTION,
												   JOptionPane.WARNING_MESSAGE);

		if(status == JOptionPane.YES_OPTION)
		{
			// Ask the server to delete each selected schedule
			int nRowCount = m_selectedSchedule.size();

			for ( int i = nRowCount - 1 ; i >= 0 ; i-- )
			{
				String ScheduleName = (String)m_selectedSchedule.elementAt(i);
				FirmwareUpdateComponent.trace(5, " Trying to delete entry : " + ScheduleName);
				fwuTableModalStatus m_tblModel = (fwuTableModalStatus) g_table.getModel();

				try
				{
					okToDelete = FirmwareUpdateComponent.m_remoteFwuMgrServer.deleteFwuUpdateSchedule(ScheduleName);
				}
				catch (RemoteException ex)
				{
					FirmwareUpdateComponent.trace(5,"FirmwareUpdateComponent:"+
					 											  "remote exception , unable to delete the schedule from server ");
				}

				if(okToDelete)
				{
					FirmwareUpdateComponent.trace(5, 
						"FirmwareUpdateComponent: deleted the schedule from server ");
				}
				else
				{
					//Need to show an error messagebox
					//Could be an error..Or the Agent might be already running and the update could be done
					//or Might be The Ip Address might be wait for agent start time
					boolean isAgentDown = false;
					SortableTableModel.TableRow m_TableRow = null;
					// Stays a single space when no row matches, so the message then ends in a
					// blank.
					String ipAddress = new String(" ");
					// Look up the schedule's row to find its status and address
					for(int loop = 0; loop < m_tblModel.getRowCount(); loop++)
					{
						fwuTableModalStatus.MyTableRow mRow = (fwuTableModalStatus.MyTableRow ) m_tblModel.getRowAt(loop);

						if ( ScheduleName.compareToIgnoreCase(mRow.mScheduleName) == 0 )
						{
							String devStatus = (String)mRow.get(5);	
							ipAddress = (String)mRow.get(0);
							if( devStatus.equalsIgnoreCase("Waiting") || devStatus.equalsIgnoreCase("Completed"))
							{
								isAgentDown = true;
							}
						}
					}

					// A Waiting or Completed status set isAgentDown and selects the AgentDown
					// message; any other status, or no matching row, selects the already-started
					// message.
					if(!isAgentDown)
					{
					   JOptionPane.showMessageDialog(null, 
						
						               res.getString("status_delete_dialog_error_alreadyStarted_msg") + ipAddress,
									   res.getString("status_delete_dialog_error_alreadyStarted_title"),
									   JOptionPane.ERROR_MESSAGE);		
					}
					else
					{
					   JOptionPane.showMessageDialog(null, 
		
						               res.getString("status_delete_dialog_error_AgentDown_msg") + ipAddress,
									   res.getString("status_delete_dialog_error_alreadyStarted_title"),
									   JOptionPane.ERROR_MESSAGE);		
					}
				} // else

			}

		}

	}

	/**
	 * Scans the schedule DB's top-level subkeys in iterator order and returns the first whose
	 * DEVICE_NAME equals the argument, ignoring case, or "none" when nothing matches, e.g. an
	 * empty schedule DB returns "none".
	 */
	public String findNode(String ipAddress)
	{
		String subKeyName = "none";
		String m_subKeyName = "none";
		boolean found = false;
		String DeviceIP = null;
		Vector m_dataVector = m_SchedulepropDb.getSubkeys(null);
		Iterator i = m_dataVector.iterator();

		while (i.hasNext() && !found)
		{
			m_subKeyName = (String) i.next();
			DeviceIP = m_SchedulepropDb.getString(m_subKeyName, "DEVICE_NAME");

			if (ipAddress.compareToIgnoreCase(DeviceIP) == 0)
			{
				subKeyName = m_subKeyName;
				break;
			}

		}

		return subKeyName;
	}

	/**
	 * Rebuilds m_selectedSchedule from the table selection once it settles, and decides whether
	 * delete is allowed.
	 */
	public class SelectionListenerStatus
	implements ListSelectionListener
	{
		fwuTableModalStatus tblModel;

		SelectionListenerStatus(fwuTableModalStatus tblModel)
		{
			this.tblModel = tblModel;
		}

		public void valueChanged(ListSelectionEvent e)
		{
			// Intermediate events, such as those during a drag, are skipped; only the final
			// selection is processed.
			if (!e.getValueIsAdjusting())
			{
				m_selectedSchedule.removeAllElements();
				int nRowCount = g_table.getSelectedRowCount();
				int   rowSelected[] = g_table.getSelectedRows();

				// With nothing selected, delete is disabled and the status line is cleared.
				if(nRowCount == 0)
				{
					deleteButton.setEnabled(false);
					errorLabel.setText("");
					return;
				}

				String errorString = " ";
				errorLabel.setText(errorString);

				// Only a single selection shows its row's error string; several selected rows
				// leave the line blank.
				if(nRowCount == 1)
				{
					fwuTableModalStatus.MyTableRow mRow = (fwuTableModalStatus.MyTableRow ) tblModel.getRowAt(rowSelected[0]);
					errorString = mRow.mErrorString;
					errorLabel.setText(errorString);
				}

				for(int i = 0; i < nRowCount; i++)
				{
					selectedRow = rowSelected[i];
					String devStatus = (String)tblModel.getRowAt(selectedRow).get(5);
					fwuTableModalStatus.MyTableRow mRow = (fwuTableModalStatus.MyTableRow ) tblModel.getRowAt(selectedRow);
					String ScheduleName = mRow.mScheduleName;	
					m_selectedSchedule.addElement(ScheduleName);
					// A row in Updating, Unknown, Reboot or Retrieving... disables delete and
					// returns at once, so later selected rows are not added to m_selectedSchedule.
					// Delete is enabled only if every selected row passes, e.g. selecting Waiting
					// then Updating ends disabled with only the first name stored.
					if( devStatus.equalsIgnoreCase("Updating")  ||
						devStatus.equalsIgnoreCase("Unknown")   ||
						devStatus.equalsIgnoreCase("Reboot")    ||
						devStatus.equalsIgnoreCase("Retrieving...")
					  )
					{
						deleteButton.setEnabled(false);
						return;
					}
					else
					{
						deleteButton.setEnabled(true);
					}
				}
			}
		}
	}
}
