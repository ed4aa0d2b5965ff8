/*
 * Holds one row per device for the status table, pairing the device name with its current
 * OperationStatus. Rows are added once from NameStorableObjectPair entries and found by a linear
 * scan on dbid or index id. The status cell is then replaced in place as updates arrive.
 */
package com.hp.nis.accessmgr.client;

import com.hp.clay.Dbid;
import com.hp.nis.accessmgr.common.NameStorableObjectPair;
import com.hp.nis.accessmgr.common.OperationStatus;
import com.hp.nis.util.SortableTableModel;

import java.util.ArrayList;

/**
 * Table model for the status panel.
 */
public class StatusTableModel
    extends SortableTableModel
{
	private static final long serialVersionUID = 0L;
	private final static String HEADERS[] = { "Device", "Status" };

    public static final int COL_NAME = 0; ///< column containing name of a device
    public static final int COL_OP_STATUS = 1; ///< column containing operation status
    public static final int NUM_COLS = 2;

    public StatusTableModel() { 
        super();

        setHeaders(HEADERS);
        // Starts sorted on the device name column.
        sort(COL_NAME, false);
    }

    public void addRows(ArrayList<NameStorableObjectPair> list)
    {
        ArrayList<StatusRow> rows = new ArrayList<StatusRow>(list.size());
        // The loop index becomes the status's index id, so entry 0 gets id 0 and entry 1 gets id
        // 1. findRow(int) returns the first row holding a given id.
        for (int i = 0; i < list.size(); i++) {
            NameStorableObjectPair pair = list.get(i);
            rows.add(new StatusRow(pair.getName(), new OperationStatus(pair.getStorableObject().getDbid(),i)));
        }
        super.addRows(rows, false);
    }

    /**
     * Returns the first row whose status has an equal dbid, or -1 when none matches; dbid must be
     * non-null, since equals is called on it.
     */
    public int findRow(Dbid dbid) {
        for (int i=0; i<super.getRowCount(); i++) {
            StatusRow statusRow = (StatusRow) super.getRowAt(i);
            if (dbid.equals(statusRow.getDbid()))
                return (i);
        }
        return (-1);
    }

    public int findRow(int indexid) {
        for (int i=0; i<super.getRowCount(); i++) {
            StatusRow statusRow = (StatusRow) super.getRowAt(i);
            if (indexid == statusRow.getIndexId())
                return (i);
        }
        return (-1);
    }
    /**
     * get an operation status for a given row.
     * @param row row int
     * @return statusRow OperationStatus object
     */
    public OperationStatus getRow(int row){
        StatusRow statusRow = (StatusRow) super.getRowAt(row);
        return (statusRow.getOpStatus());
    }


    /**
     * Replaces only the status object. Firing an update for that single cell lets the table
     * repaint it without rebuilding the row.
     */
    public void setRow(int row, OperationStatus opStatus) {
        StatusRow statusRow = (StatusRow) super.getRowAt(row);
        statusRow.setOpStatus(opStatus);
        fireTableCellUpdated(row, COL_OP_STATUS);
    }

    class StatusRow
        extends SortableTableModel.TableRow
    {
        public StatusRow(String name, OperationStatus opStatus) {
            super();
            cols = new Object[NUM_COLS];
            cols[COL_NAME] = name;
            cols[COL_OP_STATUS] = opStatus;		}

        public Dbid getDbid() { return (getOpStatus().getDbid()); }
        public int getIndexId() { return (getOpStatus().getIndexId()); }
        public String getName() { return ((String) cols[COL_NAME]); }
        public OperationStatus getOpStatus() { return ((OperationStatus) cols[COL_OP_STATUS]); }
        public void setOpStatus(OperationStatus s) { cols[COL_OP_STATUS] = s; }
    }
}
