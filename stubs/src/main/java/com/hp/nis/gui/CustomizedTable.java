// Stand-in for the host platform's class.
package com.hp.nis.gui;

import com.hp.jcore.util.PropertyDB;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

/**
 * A sortable table whose column widths are kept in a layout PropertyDB: read when the table is
 * made, written when a column is resized.
 */
public class CustomizedTable extends SortableTable {
    private final PropertyDB m_layout;

    public CustomizedTable(javax.swing.table.TableModel model, PropertyDB layout) {
        super(model, (PropertyDB) null);
        m_layout = layout;
        for (int i = 0; layout != null && i < getColumnModel().getColumnCount(); i++) {
            int w = layout.getInteger("Columns", "Width" + i, -1);
            if (w > 0) {
                getColumnModel().getColumn(i).setPreferredWidth(w);
            }
        }
        getColumnModel().addColumnModelListener(new TableColumnModelListener() {
            public void columnMarginChanged(ChangeEvent e) {
                for (int i = 0; m_layout != null && i < getColumnModel().getColumnCount(); i++) {
                    m_layout.setInteger("Columns", "Width" + i, getColumnModel().getColumn(i).getWidth());
                }
            }

            public void columnAdded(TableColumnModelEvent e) {
            }

            public void columnRemoved(TableColumnModelEvent e) {
            }

            public void columnMoved(TableColumnModelEvent e) {
            }

            public void columnSelectionChanged(ListSelectionEvent e) {
            }
        });
    }

    public PropertyDB getLayoutConfig() {
        return m_layout;
    }
}
