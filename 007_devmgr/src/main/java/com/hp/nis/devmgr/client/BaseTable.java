/*
 * Sortable table that sets the first column's width range in initTable, which the constructor
 * calls, and selects the right-clicked row the same way BasePolicyTable does.
 */
package com.hp.nis.devmgr.client;

import com.hp.nis.gui.SortableTable;
import com.hp.nis.util.SortableTableModel;

import java.awt.event.MouseEvent;

import javax.swing.table.TableColumn;

public class BaseTable extends SortableTable {
    public static final int MAX_ROWS = 1;
    public static final int MAX_COLS = 2;

    public BaseTable(SortableTableModel tm) {
        super(tm);
        initTable();
    }

    public void initTable() {
        // The model must have at least MAX_COLS columns, or getColumn throws.
        for (int i = 0; i < MAX_COLS; i++) {
            TableColumn tc;

            tc = getColumnModel().getColumn(i);
            switch (i) {
                // Column 0 gets max 200 and preferred 120, then falls through to default, which
                // only ends the switch; column 1 keeps its defaults.
                case 0:
                    tc.setMaxWidth(200);
                    tc.setPreferredWidth(120);
                    tc.setMinWidth(0);

                default:
                    break;
            }
        }
    }

    public void processMouseEvent(MouseEvent e) {
        if (e.isPopupTrigger()) {
            int row = rowAtPoint(e.getPoint());
            if (row >= 0 && (getSelectedRowCount() <= 1 || !isRowSelected(row))) {
                setRowSelectionInterval(row, row);
            }
        }
        super.processMouseEvent(e);
    }

}
