/*
 * Sortable table for policy rows whose only added behavior is selecting the right-clicked row
 * before the popup is handled.
 */
package com.hp.nis.devmgr.client;

import com.hp.nis.gui.SortableTable;
import com.hp.nis.util.SortableTableModel;

import java.awt.event.MouseEvent;

public class BasePolicyTable extends SortableTable {
    public static final int MAX_ROWS = 1;
    public static final int MAX_COLS = 1;

    public BasePolicyTable(SortableTableModel tm) {
        super(tm);
        initTable();
    }

    public void initTable() {
        // methods to initialize different columns can be added here
    }

    public void processMouseEvent(MouseEvent e) {
        if (e.isPopupTrigger()) {
            int row = rowAtPoint(e.getPoint());
            // Right-clicking a row inside a multi-row selection keeps that selection; otherwise
            // only the clicked row is selected, and a click outside any row (-1) changes nothing.
            if (row >= 0 && (getSelectedRowCount() <= 1 || !isRowSelected(row))) {
                setRowSelectionInterval(row, row);
            }
        }
        super.processMouseEvent(e);
    }

}
