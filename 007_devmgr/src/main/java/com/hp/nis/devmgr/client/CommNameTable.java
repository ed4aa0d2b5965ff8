/*
 * Shows community names in a table with narrowed column widths, the sortable renderer on column 0,
 * and selected cells colored by whether the table or its parent has focus.
 */
package com.hp.nis.devmgr.client;

import com.hp.nis.gui.SortableTable;
import com.hp.nis.util.SortableTableModel;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class CommNameTable extends BaseTable {
    /**
     * Hides BaseTable.MAX_COLS; both are 2, and this value bounds the loop in the overriding
     * initTable.
     */
    public static final int MAX_COLS = 2;

    public CommNameTable(SortableTableModel tm) {
        // BaseTable's constructor calls the overriding initTable, so widths are set before the
        // renderer below.
        super(tm);
        setCellRenderer(new SortableTable.SortableTableCellRenderer(), 0);
        DM_ClientComp.trace(4, "Create CommNameTable");
    }

    public void initTable() {
        // With two columns only cases 0 and 1 run: column 0 gets max 100 and preferred 60, and
        // column 1 gets max 200 and preferred 120.
        for(int i = 0; i < MAX_COLS; i++) {
            TableColumn tc;
            tc = getColumnModel().getColumn(i);

            switch (i) {
            case 0:
                tc.setMaxWidth(100);
                tc.setPreferredWidth(60);
                tc.setMinWidth(0);
                break;
            case 1:
                tc.setMaxWidth(200);
                tc.setPreferredWidth(120);
                tc.setMinWidth(0);
                break;
            case 2:
            case 3:
                tc.setMaxWidth(400);
                tc.setPreferredWidth(150);
                tc.setMinWidth(0);
                break;
            default:
                break;
            }
        }
    }

    public void setCellColor(int row, Component c, boolean isSelected, JTable table) {
        // Only selected cells in a non-empty table are recolored, and focus on the parent counts
        // as focus. All other cells keep whatever colors the component already had.
        if ((table.getRowCount() > 0) && (isSelected)) {
            if (table.hasFocus() || table.getParent().hasFocus()) {
                c.setBackground(selectionBackground);
            }
            else {
                c.setBackground (selectionBackgroundNonFocus);
            }
            c.setForeground(selectionForeground);
        }
    }

    /**
     * Draws a centered checkbox on white for a Boolean cell, with a new checkbox per call and no
     * selection coloring. A null or non-Boolean value throws.
     */
    public class BooleanRenderer extends SortableTableCellRenderer {
        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row,
                                                       int col) {
            JCheckBox jc = new JCheckBox();

            jc.setSelected(((Boolean) value).booleanValue());
            jc.setBackground(Color.white);
            jc.setHorizontalAlignment(JLabel.CENTER);
            setToolTipText(null);
            jc.setToolTipText(null);
            return jc;
        }
    }
}
