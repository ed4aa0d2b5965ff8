/*
 * Builds the rows of the port friendly-name table from a device's ports, sorted by port number,
 * leaving out four interface types. Each row keeps its Port together with column values for
 * number, interface name and friendly name. Edits reach setValueAt, which stores the trimmed text
 * in the row and sets a change flag when it differs from the Port's name. cancelChanges clears
 * that flag and refreshes the rows from their Ports. setTable must be called with the JTable to
 * install widths, single selection and the length-limited one-click editor.
 */
package com.hp.nis.devmgr.client;

import com.hp.clay.StorableIterator;
import com.hp.jcore.logger.Tracer;
import com.hp.nis.gui.ObjectTableModel;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.Port;
import com.hp.phluid.NavObject;

import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Local table model for showing ports and friendly names
 */
public class PortNamesTableModel extends ObjectTableModel {

    // interface types whose ports are not listed
    private static int VLAN = 24;
    private static int TRUNK = 53;
    private static int LOOPBK = 54;
    private static int VLINK = 135;  

    /**
     * Column indexes match the order of s_colNames and cTypes; the panel uses IDX_PORT_FNAME to
     * find the editable column.
     */
    public static final int IDX_PORT_NUM = 0;
        public static final int IDX_PORT_NAME = 1;
        public static final int IDX_PORT_FNAME = 2;

    private Tracer m_trc;

    public PortNamesTableModel(InterconnectDevice icdev, boolean ok2Modify)
    {
            super();
            m_trc = DM_ClientComp.getTracer();
            m_bOkModify = ok2Modify;

            // Ports come sorted ascending by "portNumber"; a Port whose ifType is 24, 53, 54 or
            // 135 gets no row, so row indexes do not match the device's port positions.
            StorableIterator portit = icdev.getPortsIterator("portNumber", true);
            Vector ports = new Vector(portit.size());
            while (portit.hasNext())
            {
                Port aport = (Port) portit.next();
                int iftype = aport.getIfType();
                if (iftype != VLAN && iftype != TRUNK && iftype != LOOPBK && iftype != VLINK)
                    ports.add(new PortNameTableRow(aport));
            }
            portit.close();

            ports.trimToSize();
            PortNameTableRow[] rows  = new PortNameTableRow[ports.size()];
            ports.toArray(rows);
            // The rows are handed to the base model as an array together with the three column
            // names.
            setData(rows, s_colNames);
    }

    /**
     * Add a new Object to the Model
     */
    public void addObject(Object o, NavObject nobj)     // not allowed by user
    {
    }

    public Class getColumnClass(int column)
    {
            return cTypes[column];
    }

    public int getColumnCount() {
            return s_colNames.length;
    }

    public String getColumnName(int idx)
        {
            return s_colNames[idx];
        }

    /* used to update the actual user-provided name */
    public void setValueAt(Object aValue, int row, int column)
        {
         // Only the friendly-name column is stored; writes to other columns are ignored.
         m_trc.trace(8, "setValueAt(PORT_FNAME): entered row = " + row + ", col = " + column);
            switch(column)
                {
                        case IDX_PORT_FNAME:
                                Port aport = (Port) this.getObjectForRow(row);
                                PortNameTableRow pntr = (PortNameTableRow) this.findRow(aport);
                                String pname = aport.getPortFriendlyName();
                                if (pname == null)
                                    pname = "";
                                // The text is trimmed before comparing, so " uplink " against a
                                // stored "uplink" is no change. A null stored name counts as "",
                                // so clearing an unnamed port does not set the flag.
                                String friendly_name = ((String)aValue).trim();
                                m_trc.trace(8, "setValueAt(PORT_NAME): friendly_name = '" + friendly_name + "'" + " len = " + friendly_name.length());
                                m_trc.trace(8, "setValueAt(PORT_NAME): port    fname = '" + pname + "'" + " len = " + pname.length());
                                pntr.updateName(friendly_name);     // update our temporary string
                this.fireTableRowsUpdated(row,row);
                                // The flag is only ever set here, never cleared by a later edit
                                // back to the old value; only cancelChanges clears it.
                                if (!friendly_name.equals(pname))
                                    m_bChanged = true;          // changed occurred for this port
                                break;
               }
        }

        /**
         * Only the friendly-name column can be edited, and only when the constructor was given
         * ok2Modify true.
         */
        public boolean isCellEditable(int row, int column)
        {
            switch(column)
                {
                        case IDX_PORT_FNAME:
                             return m_bOkModify;

                        default:
                             return false;
                }
        }

        /**
         * Must run before anything reads the friendly-name column's cell editor: the panel gets
         * that editor right after this and adds its listener, which would fail without it.
         */
        protected void setTable(JTable table)
        {
                m_table = table;
                m_table.setRowHeight(22);
                final TableColumnModel cmodel = m_table.getColumnModel();

                // Allow only one selection at a time
                ListSelectionModel lsm = table.getSelectionModel();
                lsm.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

                // Set up width for each column
                float center = (float)0.5;
                TableColumn tcolumn = null;

                tcolumn = cmodel.getColumn(IDX_PORT_NUM);   // port Number
                tcolumn.setPreferredWidth(60);
                tcolumn.setMaxWidth(60);
                DefaultTableCellRenderer tcrend = new DefaultTableCellRenderer();
                tcrend.setHorizontalAlignment(SwingConstants.CENTER);
                tcrend.setAlignmentX(center);
                tcolumn.setCellRenderer(tcrend);
            tcolumn = cmodel.getColumn(IDX_PORT_NAME);
            tcolumn.setPreferredWidth(100);

        tcolumn = cmodel.getColumn(IDX_PORT_FNAME);
        tcolumn.setPreferredWidth(150);

                // Limited to 64 characters, with a single click to start editing; m_tcedit is kept
                // because LimitDocument stops editing through it.
                m_tcedit = new DefaultCellEditor(new FixedTextField(64));
                        m_tcedit.setClickCountToStart(1);
        tcolumn.setCellEditor(m_tcedit);
        }

        // true once a friendly name has been changed in the table
    protected boolean getIsChanged()
    {
            return m_bChanged;
    }

    // call this to restore our table to it's previous state
    protected void cancelChanges()
        {
                // Clears the flag, then hands each row's Port to the inherited updateObject; the
                // row class's updateObject below refills all three columns from a Port.
                m_bChanged = false;
                int tblsize = this.getRowCount();
                for (int i = 0; i < tblsize; i++)
                {
                    Object aport = this.getObjectForRow(i);
                    this.updateObject(aport);
                }
        }

        // call this to restore a row's table entry from the interface obj for a particular row change
    protected void cancelRowChanges(int row)
        {
                // Same refresh as cancelChanges for one row, but the change flag is left as it is.
                Object aport = this.getObjectForRow(row);
                this.updateObject(aport);
        }

    private boolean m_bChanged = false;
    private boolean m_bOkModify;
    private JTable m_table = null;
    private DefaultCellEditor m_tcedit;

    private static String[] s_colNames = {
       "Port #", "Port Interface Name", "Port Friendly Name"
    };

    /**
     * Column classes by index; the friendly-name column is typed Object, so JTable picks its
     * generic renderer and editor for it.
     */
    private static Class[] cTypes =  {
        String.class,
        String.class,
        Object.class
    };

    //----------------------------------------------------------------------------------
    private class PortNameTableRow extends ObjectTableRow
    {
            /**
             * Creates a table row for the model
             */
        public PortNameTableRow(Port aport)
            {
                super(aport); // Init the object
                // Sized from s_colNames so each column index has a slot before fillRow writes
                // them.
                cols = new Object[s_colNames.length];
                fillRow(aport);
            }

            /**
             * Replaces the stored object and rereads every column from it; cancelChanges relies on
             * this to throw away edited names.
             */
            public void updateObject(Object obj )
            {
                m_obj = obj;
                Port aport = (Port) obj;
                fillRow(aport);
            }

        /**
         * Rereads only the friendly name from the Port, leaving number and interface name as they
         * are.
         */
        public void updateRow(Port aport)
        {
                cols[IDX_PORT_FNAME] = (Object) aport.getPortFriendlyName();
        }

        public void updateName(String fname)
        {
                cols[IDX_PORT_FNAME] = (Object) fname;
        }

        /**
         * The port number is stored as a String, which matches the String type that cTypes gives
         * column 0.
         */
        public void fillRow(Port aport)
            {
                cols[IDX_PORT_NUM] = (Object) Integer.toString(aport.getPortNumber());
            cols[IDX_PORT_NAME] = (Object) aport.getPortName();
            cols[IDX_PORT_FNAME] = (Object) aport.getPortFriendlyName();
        }
    }

    // text field that limits the length of the entered port name
    //============================================================================================
    private class FixedTextField extends JTextField
    {
        public FixedTextField(int cols)
        {
            super();
            this.setDocument(new LimitDocument(cols));
        }

        public FixedTextField(int cols, int fieldWidth)
        {
            super(fieldWidth);
            this.setDocument(new LimitDocument(cols));
        }

        private class LimitDocument extends PlainDocument
        {
            private int m_limit;

            public LimitDocument(int colslimit)
            {
                setLimit(colslimit);
            }

            public final int getLimit()
            {
                return m_limit;
            }

            // redefine this for events generated by adding text to this
            public void insertString(int offset, String str, AttributeSet a) throws BadLocationException
            {
                m_trc.trace(8, "insertString:: offset = " + offset + ", String = '" + str + "'");
                // Only the insertion offset is compared with the limit: text inserted at offset 64
                // or later is dropped, while a paste starting at offset 60 goes in whole.
                if (offset < m_limit)
                {
                    super.insertString(offset, str, a);
                    // After any insertion past the first position that is not a single blank,
                    // editing is stopped. That commits the cell through setValueAt and fires
                    // editingStopped to the panel. With a one-click start, typing "ab" commits
                    // after "b".
                    if (offset > 0) {
                        if (!str.equals(BLANK)) {
                            m_tcedit.stopCellEditing();
                        }
                    }
                }
            }

            public final void setLimit(int newValue)
            {
                m_limit = newValue;
            }

        }
    }
    /**
     * The single-space string that insertString compares against with equals, so typed spaces do
     * not stop editing.
     */
    private final static String BLANK = new String(" ");
}
