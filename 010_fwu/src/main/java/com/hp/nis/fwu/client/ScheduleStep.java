/*
 * Lets the user choose, for each scanned device, whether it reboots and when its update runs. The
 * table has three columns: device name, reboot flag and time. startStep takes the DeviceInfo list
 * from the refresh step and rebuilds ScheduleModel from it. Each ScheduleRow writes edits straight
 * into its DeviceInfo, so getScheduleList hands back those same objects with the user's choices.
 * Single cells are edited through the checkbox and spinner editors and their listeners. The reboot
 * checkbox and Schedule Time button below the table apply one value to every selected row, and
 * RowListener enables them only while two or more rows are selected.
 */
package com.hp.nis.fwu.client;

import com.hp.jcore.logger.Tracer;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.gui.PopupCalendar;
import com.hp.nis.gui.SortableTable;
import com.hp.nis.util.SortableTableModel;
import com.hp.phluid.Resource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

/**
 * Wizard step driven through the StepBase calls (startStep, reset, getNextStep, getEnabledButtons,
 * useClose).
 */
public class ScheduleStep extends StepBase
{
    Resource res = FirmwareUpdateComponent.res;
    private UpdateWizardController  m_uwc;
    /**
     * DeviceInfo objects from the refresh step, set in startStep and null before it; the rows edit
     * these objects in place.
     */
    private List                    m_scannedList;
    private JTable                  m_table;
    private ScheduleModel           m_tblModel;
    private Tracer                  m_tracer;
    /**
     * Same pattern as the spinner editor, so the time shown while not editing matches the text
     * seen while editing.
     */
    private SimpleDateFormat        m_sdf;
    private RebootCellEditor        m_rebootEditor;
    private JCheckBox               m_rbtAllChkBox;
    private SetDateHandler          m_setDateAction;
    private JButton                 m_SetDate;


    public ScheduleStep(UpdateWizardController uwc,PropertyDB tblDb)
    {
        // The PropertyDB is kept by StepBase for saveTableDB and is also given to the
        // SortableTable below.
        super(new BorderLayout(),tblDb);
        m_uwc = uwc;
        m_tracer = FirmwareUpdateComponent.getTracer();
        m_sdf = new SimpleDateFormat("MM-dd-yyyy hh:mm a");

        JTextArea txt1 = new JTextArea();
        txt1.setText(res.getString("scheduleStep_wizard_msg"));
        txt1.setRows(3);
        txt1.setLineWrap(true);
        txt1.setWrapStyleWord(true);
        txt1.setBackground(this.getBackground());
        txt1.setBorder( BorderFactory.createEmptyBorder(1, 10, 5, 10));
        txt1.setEditable(false);
        add(txt1,BorderLayout.NORTH);

        // Starts with no rows; the real rows are built in startStep once the scanned list exists.
        m_tblModel = new ScheduleModel(new LinkedList());
        m_table = new SortableTable(m_tblModel,tblDb);
        m_table.setRowSelectionAllowed(true);


        // Column 2 renderer; it shows the DeviceInfo's scheduled time rather than the cell value.
        DefaultTableCellRenderer renderer =
                new DateCellRenderer();
        renderer.setToolTipText("Click to edit");
        ((SortableTable)m_table).setCellRenderer(renderer,2);

        // Column 2 editor; its listener copies the final spinner date into the row when editing
        // stops.
        DateSpinnerEditor m_dateEditor = new DateSpinnerEditor();
        m_dateEditor.addCellEditorListener(new DateCellEditorListener());
        m_table.getColumnModel().getColumn(2).setCellEditor(m_dateEditor);

        JCheckBox chkbox = new JCheckBox();
        chkbox.setHorizontalAlignment(SwingConstants.CENTER);
        // The checkbox is shared by the editor and read back by RebootCellEditorListener through
        // isSelected.
        m_rebootEditor = new RebootCellEditor(chkbox);
        m_rebootEditor.addCellEditorListener(new RebootCellEditorListener());
        m_table.getColumnModel().getColumn(1).setCellEditor(m_rebootEditor);

        JScrollPane sp = new JScrollPane(m_table);

        add(sp,BorderLayout.CENTER);
        JPanel pnlBtn = new JPanel(new FlowLayout(FlowLayout.LEFT));
        m_rbtAllChkBox = new JCheckBox();
        m_rbtAllChkBox.setText(" Reboot Selected Devices ");
        // Starts checked. Item events fire only on a real state change, so the first click
        // unchecks it and clears reboot on the selected editable rows.
        m_rbtAllChkBox.setSelected(true);
        m_rbtAllChkBox.addItemListener(new RebootAllListner());
        pnlBtn.add(m_rbtAllChkBox);
        m_setDateAction = new SetDateHandler();
        m_SetDate = new JButton(m_setDateAction);
        pnlBtn.add(m_SetDate);

        add(pnlBtn,BorderLayout.SOUTH);
        // Both bulk controls stay off until RowListener sees a selection of two or more rows.
        DisableControls();
        m_table.getSelectionModel().addListSelectionListener(new ScheduleStep.RowListener());
    }


     /**
      * Action behind the Schedule Time button, and also the listener handed to PopupCalendar. It
      * dispatches on the action command: "Schedule Time" opens the calendar, "ok_cmd" applies its
      * date to the selected rows, and "cancel_cmd" closes it. popupCal holds the open calendar
      * between these calls.
      */
     private class SetDateHandler extends AbstractAction
        {
            PopupCalendar       popupCal;
            public SetDateHandler()
            {
                // The button takes this name as its text and, with no explicit command, as its
                // action command, which actionPerformed matches below.
                super("Schedule Time");
                setEnabled(false);
            }

            /**
             * Reads the open calendar's selected time in milliseconds; called from the ok branch
             * while popupCal is still set.
             */
            public long getDate()
            {
                long dt = -1;
                if (popupCal != null)
                {
                    dt = popupCal.getSelectedDate();
                }
                else
                {
                    dt = 1;
                }
                return dt;
            }

            public void actionPerformed(ActionEvent e)
            {
                String cmd = e.getActionCommand();
                // The cancel and ok branches dereference popupCal, so they rely on the "Schedule
                // Time" branch having opened it first.
                if (cmd.equalsIgnoreCase("cancel_cmd"))
                {
                    popupCal.dispose();
                    popupCal = null;
                }
                else if (cmd.equalsIgnoreCase("ok_cmd"))
                {

                    if (getDate() != -1)
                    {
                        // Every selected row gets the same time; with rows 0, 2 and 5 selected,
                        // setDate runs three times with one Date, and each call updates DeviceInfo
                        // and repaints column 2.
                        int n = m_table.getSelectedRowCount();
                        int[] rowSelected = m_table.getSelectedRows();
                        for(int i=0;i<n;i++)
                        {
                            m_tblModel.setDate(rowSelected[i],new Date(getDate()));
                        }
                    }
                    // Dropping the reference makes the next button press build a fresh calendar
                    // starting at the current time.
                    popupCal.dispose();
                    popupCal = null;
                }
                else if(cmd.equalsIgnoreCase("Schedule Time"))
                {
                    // The calendar opens at the current time and is given this handler as its
                    // action listener.
                    popupCal = new PopupCalendar(FirmwareUpdateComponent.getBaseFrame(), new Date().getTime(), true, false,  this, m_SetDate);
                    popupCal.show();
                }

            }
        }

    /**
     * Copies the checkbox state to each selected row whose reboot cell is editable; rows whose
     * device reboots automatically keep their value.
     */
    private class RebootAllListner implements ItemListener
    {
        public void itemStateChanged(ItemEvent e)
        {
            if (e.getStateChange() == ItemEvent.DESELECTED)
            {
                int n = m_table.getSelectedRowCount();
                int[] rowSelected = m_table.getSelectedRows();
                for(int i=0;i<n;i++)
                {
                    if (m_tblModel.isCellEditable(rowSelected[i],1))
                    {
                        m_tblModel.setReboot(rowSelected[i],false);
                    }
                }
            }
            else
            {
                int n = m_table.getSelectedRowCount();
                int[] rowSelected = m_table.getSelectedRows();
                for(int i=0;i<n;i++)
                {
                    if (m_tblModel.isCellEditable(rowSelected[i],1))
                    {
                        m_tblModel.setReboot(rowSelected[i],true);
                    }
                }
            }
        }
    }

    /**
     * Acts only on the final event of a selection gesture. Two or more selected rows enable the
     * bulk controls; one row or none disables them.
     */
    private class RowListener implements ListSelectionListener
    {
      public void valueChanged(ListSelectionEvent event)
      {
        if (!event.getValueIsAdjusting())
        {
            if (m_table.getSelectedRowCount() > 1)
            {
                EnableControls();
            }
            else
            {
                DisableControls();
            }
        }
      }
    }
    private void EnableControls()
    {
            m_rbtAllChkBox.setEnabled(true);
            m_setDateAction.setEnabled(true);
    }
    private void DisableControls()
    {
            m_rbtAllChkBox.setEnabled(false);
            m_setDateAction.setEnabled(false);

    }


    public boolean useClose()
    {
        return true;
    }

    /**
     * Returning curStep instead of StepBase's curStep+1 keeps a next-step request on this same
     * step.
     */
    public int getNextStep(int curStep)
    {
        return curStep;
    }

    /**
     * Requires the refresh step to have built its scanned list, because the rows are rebuilt from
     * it here.
     */
    public void startStep()
    {
        RefreshInfoStep ris = (RefreshInfoStep)m_uwc.getStepObject(UpdateWizardController.STEP_REFRESH);
        m_scannedList = ris.getScannedList();
        m_tblModel.rebuildList(m_scannedList);
        // Column 0 is never editable, so JTable.editCellAt only stops any edit in progress,
        // committing it, and starts none; on an empty table it returns before reaching the model.
        m_table.editCellAt(0,0);
    }

    /**
     * Returns the list given to the model, whose DeviceInfo objects carry the times and reboot
     * flags the rows wrote.
     */
    public List getScheduleList()
    {
        return m_scannedList;
    }

    /**
     * Ignores the default button set and always returns one fixed mask.
     */
    public int getEnabledButtons(int defBtnIDs)
    {
        return 27;
    }

    public void reset()
    {
        // Same trick as in startStep: ends any active cell edit without opening a new one.
        m_table.editCellAt(0,0);
        // When rows were selected, this fires RowListener, which disables the bulk controls.
        m_table.clearSelection(); 
    }

    /**
     * Draws a new checkbox for each cell, disabled for devices that reboot automatically, with
     * selection colours set by hand.
     */
    private class RebootCellRenderer extends DefaultTableCellRenderer
    {
        public Component getTableCellRendererComponent(JTable table,
                                    Object value, boolean isSelected,
                                    boolean hasFocus, int row, int col)
        {
            UpdateWizardController.DeviceInfo devInfo = m_tblModel.getDeviceInfoForRow(row);

            boolean b = ((Boolean)value).booleanValue();
            JCheckBox chkBox = new JCheckBox();
                        chkBox.setSelected(b);
            chkBox.setEnabled(!devInfo.isAutoReboot());
            if (isSelected)
            {
                        chkBox.setBackground(new Color(0,0,128));
                        chkBox.setForeground(Color.WHITE);
            } else
            {
                        chkBox.setBackground(Color.WHITE);
                        chkBox.setForeground(Color.GRAY);
            }

            return chkBox;
        }
    }

    /**
     * Carries a finished checkbox edit to the model through setReboot, so DeviceInfo, the cell
     * value and the repaint stay in step.
     */
    private class RebootCellEditorListener implements CellEditorListener
    {
        public void editingStopped(ChangeEvent e)
        {
            // The event carries only the editor as its source, which is why the editor keeps the
            // row it last edited.
            RebootCellEditor ce = (RebootCellEditor)e.getSource();
            int row = ce.getLastEditedRow();
            int col = ce.getLastEditedCol();
            boolean bSelected = ce.isSelected();

            m_tblModel.setReboot(row,bSelected);
        }
        public void editingCanceled(ChangeEvent e)
        {
        }
    }

    /**
     * Checkbox editor for column 1 that remembers the row and column of the last cell it was
     * given.
     */
    private class RebootCellEditor extends DefaultCellEditor
    {
        private JCheckBox       m_chkbox;
        private int             m_row;
        private int             m_col;

        public RebootCellEditor(JCheckBox chkbox)
        {
            super(chkbox);
            m_chkbox = chkbox;
            // -1 until the table first asks for the editor component.
            m_row = -1;
        }

        public Component getTableCellEditorComponent(JTable table,
                                                         Object value, boolean isSelected, int row, int col)
        {
                m_row = row;
                m_col = col;
                // The cell value must be a Boolean; ScheduleRow stores column 1 that way.
                m_chkbox.setSelected(((Boolean)value).booleanValue());
                return m_chkbox;
        }
        public boolean isSelected()
        {
            return m_chkbox.isSelected();
        }
        public int getLastEditedRow()
        {
                return m_row;
        }
        public int getLastEditedCol()
        {
            return m_col;
        }

    }

    /**
     * Ignores the cell value and passes an empty string to the default renderer only to get its
     * colours and border. It then sets the text from the row's DeviceInfo scheduled time,
     * formatted with m_sdf.
     */
    private class DateCellRenderer extends DefaultTableCellRenderer
    {
        public Component getTableCellRendererComponent(JTable table,
                                    Object value, boolean isSelected,
                                    boolean hasFocus, int row, int col)
        {
            JLabel lbl = (JLabel)super.getTableCellRendererComponent(table,
                                    "", isSelected, hasFocus, row, col);
                        UpdateWizardController.DeviceInfo devDate = m_tblModel.getDeviceInfoForRow(row);

                        // reformat the Date before the display is formatted.
            SpinnerDateModel spinnerDateModel =
                   new SpinnerDateModel(devDate.getScheduledTime(),null, null,Calendar.HOUR);

            Date d = spinnerDateModel.getDate();
            String df = m_sdf.format(d);
            lbl.setText(df);
            return lbl;
        }
    }

    /**
     * Spinner-based editor for column 2 that builds a new spinner on every edit. Each spin writes
     * the new date into the row at once, and DateCellEditorListener writes the final date again
     * when editing stops.
     */
    class DateSpinnerEditor extends AbstractCellEditor implements TableCellEditor
    {
        protected JSpinner spinner=null;
        private int             m_row;
        private int             m_col;
        private Object          m_value;

        /**
         * Used only by the spinner built in the constructor; getTableCellEditorComponent replaces
         * both on each edit.
         */
        protected SpinnerDateModel spinnerDateModel = new SpinnerDateModel(new Date(), null,null,Calendar.HOUR_OF_DAY);
        protected JSpinner.DateEditor editor;


        DateSpinnerEditor()
        {
            spinner = new JSpinner(spinnerDateModel);
            editor = new JSpinner.DateEditor(spinner, "MM-dd-yyyy hh:mm a");
            spinner.setEditor(editor);
        }
        public int getLastEditedCol()
        {
            return m_col;
        }
        public int getLastEditedRow()
        {
            return m_row;
        }

        public Component getTableCellEditorComponent(JTable table,
                                       Object value,
                                       boolean isSelected,
                                       int row, int column) {

        // The cell value is expected to be a SpinnerDateModel (ScheduleRow stores a
        // CustomizedSpinnerDateModel), and its date seeds the new spinner.
        spinnerDateModel =   new SpinnerDateModel(((SpinnerDateModel)value).getDate(),null, null,Calendar.HOUR_OF_DAY);
         spinner = new JSpinner(spinnerDateModel);

                JSpinner.DateEditor editor = new JSpinner.DateEditor(spinner, "MM-dd-yyyy hh:mm a");
                spinner.setEditor(editor);
          // The listener reads m_row, which is set below before any user change can fire, and
          // pushes each new date into that row through updateDate.
          spinner.addChangeListener(new ChangeListener()
              {
                  public void stateChanged(ChangeEvent evt)
                  {
                       spinner = (JSpinner) evt.getSource();
                       m_value = spinner.getValue();
                       spinner.getModel().setValue(m_value);
                       FirmwareUpdateComponent.trace(0,
                        "FirmwareUpdateComponent::stateChanged  m_value: "+(Date)m_value);
                       ScheduleModel.ScheduleRow row = (ScheduleModel.ScheduleRow)(ScheduleStep.this.m_tblModel.getRowAt(m_row));
                       row.updateDate((Date)m_value);

                  }
               });

          m_row = row;
          m_col = column;
          m_value = value;

          Date t;
            // For the expected value type, the spinner takes the cell's own model object, and
            // getCellEditorValue later returns that object.
            if (value instanceof SpinnerDateModel)
            {
               spinner.setModel((SpinnerDateModel)value);
               t =((SpinnerDateModel)value).getDate();
            }
            cancelCellEditing();
            return spinner;
        }

        public Object getCellEditorValue()
        {
            // Returns the spinner model rather than a Date; when editing stops, JTable passes this
            // object to the model's setValueAt for the cell.
            SpinnerDateModel sm = (SpinnerDateModel)spinner.getModel();
            return sm;
        }
        public Date getCellDateValue()
        {
            SpinnerDateModel sm = (SpinnerDateModel)spinner.getModel();
            return sm.getDate();
        }
        public boolean stopCellEditing() {
            try
            {
                // commitEdit parses the typed text into the model. On a parse failure the error is
                // traced, the model keeps its last valid value, and editing still stops.
                spinner.commitEdit();
            }
            catch (Exception e) {
                  FirmwareUpdateComponent.trace(0,"row:"+m_row+
                  "in exception stopCellEditing");
                  }
            return super.stopCellEditing();
        }
    }


    /**
     * Table model whose rows are ScheduleRow objects over DeviceInfo: column 0 holds the name,
     * column 1 a Boolean reboot flag and column 2 a spinner model for the time. setReboot and
     * setDate change both the DeviceInfo and the cell, then fire a cell update.
     */
    private class ScheduleModel extends SortableTableModel
    {
        public ScheduleModel(List scannedList)
        {
            buildModel(scannedList);
        }

        public void rebuildList(List scannedList)
        {
            buildModel(scannedList);
        }

        /**
         * Returns null when getRowAt gives no row for the index.
         */
        public UpdateWizardController.DeviceInfo getDeviceInfoForRow(int idx)
        {
            ScheduleRow row = (ScheduleRow)getRowAt(idx);
            if (row != null)
            {
                return row.getDeviceInfo();
            }
            return null;
        }

        /**
         * The time column is always editable; the reboot column only for
         * devices that do not reboot automatically.
         *
         * @param   row             the row whose value is to be queried
         * @param   col             the column whose value is to be queried
         * @return  true or false
         */
        public boolean isCellEditable(int row, int col)
        {
            UpdateWizardController.DeviceInfo devInfo =  getDeviceInfoForRow(row);

            // Short-circuit evaluation reads devInfo only for column 1; column 0, the device name,
            // is never editable.
            return ((col==2) || (col==1 && !devInfo.isAutoReboot()));
        }

        public void setReboot(int rowIdx, boolean bReboot)
        {
            ScheduleRow row = (ScheduleRow)getRowAt(rowIdx);
            if (row != null)
            {
                row.setReboot(bReboot);
                fireTableCellUpdated(rowIdx,1 );
            }
        }
        public void setDate(int rowIdx,Date d)
        {
            ScheduleRow row = (ScheduleRow)getRowAt(rowIdx);
            if (row != null)
            {
                row.updateDate(d);
                fireTableCellUpdated(rowIdx, 2);

            }

        }

        /**
         * Builds one row per DeviceInfo, in list order; an empty list gives a table with headers
         * and no rows. Each element must be a DeviceInfo, or the cast fails.
         */
        private void buildModel(List scannedList)
        {
            int n = scannedList.size();
            ScheduleRow[] rows = new ScheduleRow[n];
            Iterator i = scannedList.iterator();
            int idx = 0;
            while(i.hasNext())
            {
                UpdateWizardController.DeviceInfo devInfo = (UpdateWizardController.DeviceInfo)i.next();
                rows[idx] = new ScheduleRow(devInfo);
                idx++;
            }
   
            setData(rows,new String[]{res.getString("scheduleStep_wizard_table_Device"),
                                      res.getString("scheduleStep_wizard_table_Reboot"),
                                      res.getString("scheduleStep_wizard_table_Time")});
        }

       /**
        * Spinner date model that adds Comparable so column 2 cells can be ordered by date.
        * compareTo uses the date fixed at construction on this side and the other model's current
        * date.
        */
       public class CustomizedSpinnerDateModel extends SpinnerDateModel implements Comparable
       {
           Date m_date;
           public CustomizedSpinnerDateModel(Date value,Comparable start, Comparable end, int calendarField)
           {
               super(value,start,end,calendarField);
               m_date=value;
           }
           public int compareTo(Object o)
           {
                SpinnerDateModel datemodel = (SpinnerDateModel)o;
               return m_date.compareTo(datemodel.getDate());

           }
       }
        /**
         * One table row; cols mirrors its DeviceInfo, and the setters change both together.
         */
        public class ScheduleRow extends TableRow
        {
            protected UpdateWizardController.DeviceInfo m_devInfo;
            public ScheduleRow(UpdateWizardController.DeviceInfo devInfo)
            {
                super(ScheduleModel.this);
                m_devInfo = devInfo;
                    Date d = new Date();


                cols = new Object[3];
                // Devices without an IcDevice show placeholder text instead of a DNS name.
                if (devInfo.getIcDevice()==null) {
                    cols[0] = "Null device";
                }
                else {
                    cols[0] = devInfo.getIcDevice().getDNSName();
                }

                // reformat the Date before the display is formatted.
                CustomizedSpinnerDateModel spinnerDateModel =
                    new CustomizedSpinnerDateModel(m_devInfo.getScheduledTime(),null,null,Calendar.HOUR);

                // Stored as a Boolean because both reboot cell classes cast column 1 values to
                // Boolean.
                cols[1] = new Boolean(devInfo.getReboot());
                cols[2] = spinnerDateModel;
            }
            public UpdateWizardController.DeviceInfo getDeviceInfo()
            {
                return m_devInfo;
            }
            public void setReboot(boolean bReboot)
            {
                m_devInfo.setReboot(bReboot);
                cols[1] = new Boolean(bReboot);
            }
            public void updateDate(Date d)
            {
                m_devInfo.setScheduledTime(d);
                // A new model is built rather than changing the old one, so the date compareTo
                // reads matches the new time.
                cols[2] =  new CustomizedSpinnerDateModel(d,null,null,Calendar.HOUR);

            } public void updateDateRefresh(Date d)
            {
                cols[2] =  new CustomizedSpinnerDateModel(d,null,null,Calendar.HOUR);
                m_devInfo.setScheduledTime(d);

            }
        }
    }
    /**
     * Writes the editor's final date into the row it last edited. It fires no table event; the
     * renderer reads the time from DeviceInfo, which updateDate has already set.
     */
    private class DateCellEditorListener implements CellEditorListener
    {
        public void editingStopped(ChangeEvent e)
        {
            DateSpinnerEditor ce = (DateSpinnerEditor)e.getSource();
            int row = ce.getLastEditedRow();
            Date d = ce.getCellDateValue();
            ScheduleModel.ScheduleRow rows=(ScheduleModel.ScheduleRow)(m_tblModel.getRowAt(row));
            rows.updateDate(d);
        }

        public void editingCanceled(ChangeEvent e)
        {
        }
    }
}
