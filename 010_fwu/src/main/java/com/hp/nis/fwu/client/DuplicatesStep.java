/*
 * Builds a wizard step that lists every device from the wizard controller with its previous
 * firmware update schedule, and lets the user mark each row as scheduled or skipped. The table
 * model joins two sources per device IP: the entries in schedDb and the status the remote update
 * server reports. The isOK flag is set by the model's constructor, by the two button actions and
 * by the selection listener, and getEnabledButtons uses it to decide whether Next is offered. Each
 * action calls fireChangedEvent after changing it, so the controller reads the buttons again.
 * getDevicesToScan returns the devices whose rows are not skipped.
 */
package com.hp.nis.fwu.client;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.gui.SortableTable;
import com.hp.nis.gui.wizard.DefaultWizardController;
import com.hp.nis.tree.IcDeviceNavObject;
import com.hp.nis.util.SortableTableModel;
import com.hp.phluid.Resource;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DuplicatesStep extends StepBase
{
    Resource res = FirmwareUpdateComponent.res;
	private UpdateWizardController m_uwc;
	private JTable m_table;
	private DuplicatesTableModel m_tblModel;
	private AbstractAction m_actResched;
	private AbstractAction m_actSkip;

	/**
	 * Contructor for the class.
	 *
	 */
	public DuplicatesStep(UpdateWizardController uwc, PropertyDB tblDb,
                         PropertyDB schedDb            )
	{
		super(new BorderLayout(), tblDb);
		m_uwc = uwc;
		// Must come after m_uwc is assigned, because the model's constructor reads the device list
		// from the controller; that constructor also sets isOK while it builds the rows.
		m_tblModel = new DuplicatesTableModel(schedDb);
        
		JTextArea txt1 = new JTextArea();
		txt1.setText(res.getString("duplicate_wizard_msg"));
		txt1.setRows(4);
		txt1.setLineWrap(true);
		txt1.setWrapStyleWord(true);
		txt1.setBackground(getBackground());
		txt1.setBorder(BorderFactory.createEmptyBorder(1,10,5,10));
		txt1.setEditable(false);
		add(txt1,
			BorderLayout.NORTH);
        
		// Single selection lets the actions and the listener work on the one row that
		// getSelectedRow returns.
		m_table = new SortableTable(m_tblModel, tblDb);
		m_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		m_table.setRowSelectionAllowed(true);
		JScrollPane sp = new JScrollPane(m_table);
		add(sp, BorderLayout.CENTER);
        
		// add the listeners
		ListSelectionModel rowSM = m_table.getSelectionModel();
		rowSM.addListSelectionListener(new DupsSelectionListener());
        
        
		JPanel pnlBtns = new JPanel(new FlowLayout(FlowLayout.CENTER));
        
		// Both actions start disabled; the selection listener enables them once a row is chosen.
		m_actResched = new RescheduleAction();
		m_actSkip = new SkipAction();
        
		pnlBtns.add(new JButton(m_actResched));
		pnlBtns.add(new JButton(m_actSkip));
        
		add(pnlBtns, BorderLayout.SOUTH);
	}
    

	/**
	 * Get the enabled button flags for the wizard.
	 */
	public int getEnabledButtons(int defBtnIDs)
	{
        // defBtnIDs is ignored: Next is offered only while isOK is true, and Cancel is always
        // offered.
        if(isOK)
			return DefaultWizardController.NEXT | DefaultWizardController.CANCEL;
		else
			return DefaultWizardController.CANCEL;
        
	}

	public void startStep()
	{
	}

    /**
     * Field initializers run before the constructor body, so this false is set before the table
     * model's constructor may change it to true, and SCHED and SKIP already hold their labels when
     * the rows are built.
     */
    private boolean isOK = false;

    /**
     * The action column holds one of these two labels and isSkipped compares it against SKIP, so
     * the two resource strings must differ.
     */
    private String SCHED = res.getString("duplicate_wizard_btn_Schedule");
    private String SKIP = res.getString("duplicate_wizard_btn_Skip");

   private class RescheduleAction extends AbstractAction
   {
      public RescheduleAction()
      {
         super(SCHED);
         setEnabled(false);
      }

	  public void actionPerformed(ActionEvent e)
      {
         int selRow = m_table.getSelectedRow();
         if (selRow == -1) return;
         
         // Column 1 holds the previous schedule text; a row showing "Updating" (in any case)
         // cannot be rescheduled, and then isOK and the wizard buttons are left as they were.
         String status =  (String)m_tblModel.getRowAt(selRow).get(1);
         if( status.compareToIgnoreCase("Updating") != 0 ) {
             m_tblModel.scheduleRow(selRow);
		     m_tblModel.fireTableDataChanged();
             isOK = true;
		     m_uwc.fireChangedEvent();
         }
      }
   }

   private class SkipAction extends AbstractAction
   {
      public SkipAction()
      {
         super(SKIP);
         setEnabled(false);
      }

	  public void actionPerformed(ActionEvent e)
      {
         int selRow = m_table.getSelectedRow();
         if (selRow == -1) return;

         m_tblModel.skipRow(selRow);
         m_tblModel.fireTableDataChanged();
         // Next stays available only while at least one device is unskipped; for example, skipping
         // the last unskipped row out of three leaves an empty list, and isOK becomes false.
         if( m_tblModel.getDevicesToScan().size() < 1 ) {
             isOK = false;
         } else {
             isOK = true;
         }
         m_uwc.fireChangedEvent();
      }
   }

	public void reset()
	{
	}

	public LinkedList getDevicesToScan()
	{
		return m_tblModel.getDevicesToScan();
	}

   private class DupsSelectionListener implements ListSelectionListener
   {
      public void valueChanged(	ListSelectionEvent e)
      {
         boolean isEnabledResched = false;
         boolean isEnabledSkip    = false;

         // Intermediate events during a selection change are ignored, so only the final selection
         // updates the buttons.
         if( e.getValueIsAdjusting() )
            return;
         int nSel = m_table.getSelectedRowCount();
         // When the selection is cleared, both buttons are disabled and isOK becomes false, so a
         // later getEnabledButtons offers only Cancel.
         if( nSel < 1 ) {
            // disable both buttons
            m_actSkip.setEnabled(false);
            m_actResched.setEnabled(false);
            isOK = false;
            return;
         }
         
         int nSelectedIndex = m_table.getSelectedRow();
         // Skip is offered unless the row is already skipped; Reschedule is offered unless its
         // previous schedule is Updating, even when the row is skipped.
         m_actSkip.setEnabled( !m_tblModel.isSkipped(nSelectedIndex) );
         m_actResched.setEnabled( !m_tblModel.isUpdating(nSelectedIndex) );

         return;
      }
   }

	/**
	 * The Duplicates Table
	 */
	private class DuplicatesTableModel extends SortableTableModel
   {
        /**
		  Constructor from the PropertyDB of scheduled devices
		 */
		public DuplicatesTableModel(PropertyDB schedDb)
		{
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy hh:mm a");

            // Maps each device IP to its schedule entry, so a row can be matched by the address of
            // its nav object.
            HashMap schedMap = makeScheduledMap(schedDb);
			IcDeviceNavObject[] noDevs = m_uwc.getNavObjectArray();
			int n = noDevs.length;
            boolean isUpdating = false;
			DuplicatesTableRow[] rows = new DuplicatesTableRow[n];

            for (int i=0; i < n; i++)
            {
				String ip = noDevs[i].getModel().getIpAddress();
                String scheduled = null;
                // A failed remote call leaves scheduled null; the device is then shown with no
                // previous schedule.
                try {
                    scheduled = FirmwareUpdateComponent.m_remoteFwuMgrServer.
                    	getFwuScheduleStatusByIp(ip);
                } catch( RemoteException ex ) {
                }
                PropertyDB devDb = (PropertyDB)schedMap.get(ip);
                // If device was already scheduled then show its previous schedule
                if( devDb != null && scheduled != null ) {
                    FirmwareUpdateComponent.trace(7, 
                    	"FirmwareUpdateComponent::scheduled : " + scheduled);
                    // The status is compared ignoring case but stored as "Updating", which lets
                    // isUpdating and the row constructor match it exactly.
                    if( scheduled.compareToIgnoreCase("Updating") == 0 ) {
                        scheduled = "Updating";
                        FirmwareUpdateComponent.trace(7, 
                        	"FirmwareUpdateComponent::i : " + i);
                        isUpdating = true;
                    } else if( scheduled.compareToIgnoreCase("Waiting") == 0 ) {
                    	FirmwareUpdateComponent.trace(7, 
                    		"FirmwareUpdateComponent::isOK : " + isOK);
						// For a waiting device, the stored TIME is read as milliseconds since the
						// epoch (0 if missing) and shown in the "MM-dd-yyyy hh:mm a" format.
						long m_time = devDb.getLong(null, "TIME", 0);
						Date d = new Date(m_time);
						scheduled = sdf.format(d);
                        isOK = true;
                    } else {
                        // Any other server status shows "none" and, like a device missing from
                        // schedDb or from the server, sets isOK to true.
                        isOK = true;
                        scheduled = "none";
                    }
                } else {
                    isOK = true;
                    scheduled = "none";
                }                    
                rows[i] = new DuplicatesTableRow(noDevs[i], scheduled); 
            }
			// Column headers come from the resource bundle: device, previous schedule and action.
			setData(rows,
                    new String[]{res.getString("duplicate_wizard_table_Device"),
                    res.getString("duplicate_wizard_table_PreviousSchedule"),
                    res.getString("duplicate_wizard_table_Action")});
		}

        public void skipRow(int idx)
        {
            FirmwareUpdateComponent.trace(7, "FirmwareUpdateComponent::idx : " + idx);
            DuplicatesTableRow row = (DuplicatesTableRow)getRowAt(idx);
            if (row != null) row.skipRow();
        }

        public void scheduleRow(int idx)
        {
            DuplicatesTableRow row = (DuplicatesTableRow)getRowAt(idx);
            if (row != null) row.scheduleRow();
        }
        
        public LinkedList getDevicesToScan()
        {
         // Collects the nav objects of rows whose action is not SKIP, in model row order; an empty
         // list means every row is skipped.
         LinkedList ll = new LinkedList();
         int n = getRowCount();
         for (int i=0; i < n; i++)
         {
            DuplicatesTableRow row = (DuplicatesTableRow)getRowAt(i);
            if (!row.isSkipped())
               ll.add(row.getNavObject());
         }
         return ll;
        }

        public boolean isSkipped(int idx)
        {
            DuplicatesTableRow row = (DuplicatesTableRow)getRowAt(idx);
            return row.isSkipped();
        }

        public boolean isUpdating(int idx)
        {
            DuplicatesTableRow row = (DuplicatesTableRow)getRowAt(idx);
            String status =  (String)row.get(1);
            // Exact equals is enough here because the constructor turns any casing of Updating
            // into this spelling.
            if( status.equals("Updating") )
            	return true;
            else
            	return false;
        }

        private HashMap makeScheduledMap(PropertyDB db)
        {
            HashMap hm = new HashMap();
            // Each subkey of the schedule database is one device entry, and its IP (default
            // "none") becomes the map key, so a later entry with the same IP replaces an earlier
            // one.
            Iterator i = db.getSubkeys(null).iterator();
            while (i.hasNext())
            {
               String key = (String)i.next();
               PropertyDB devDb = db.getSubkeyDB(key);
               String ip = devDb.getString(null, "DEVICE_IP_ADDRESS", "none");
               String dstatus =
                    devDb.getString(null, "STATUS", "Waiting");
               hm.put(ip, devDb);
            }
            return hm;
        }

        public class DuplicatesTableRow extends TableRow
		{
			protected IcDeviceNavObject m_no;

			public DuplicatesTableRow(IcDeviceNavObject no, String scheduled)
			{
				m_no = no;
                // The columns are the device name, the previous schedule text and the action
                // label; a row starts as scheduled unless its device is already updating, in which
                // case it starts skipped.
                cols = new Object[3];
				cols[0] = no.getName();
				cols[1] = scheduled;
				cols[2] = SCHED;
                if( scheduled.compareToIgnoreCase("Updating") == 0 )
                    skipRow();
			}

            public void skipRow()
            {
				cols[2] = SKIP;
            }

            public void scheduleRow()
            {
				cols[2] = SCHED;
            }

            public boolean isSkipped()
            {
		return cols[2].equals(SKIP);
            }

			public IcDeviceNavObject getNavObject()
			{
				return m_no;
			}
      }
   }
}
