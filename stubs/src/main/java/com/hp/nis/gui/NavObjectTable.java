// Stand-in for the host platform's class.
package com.hp.nis.gui;

import com.hp.jcore.util.PropertyDB;
import com.hp.phluid.NavObject;
import com.hp.phluid.NavSelector;
import com.hp.phluid.widget.table.NavObjectTableCell;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/** A sortable table whose rows show nav objects; a double click on a row selects its nav object. */
public class NavObjectTable extends SortableTable implements MouseListener {
    protected NavSelector m_navSelector;

    public NavObjectTable(TableModel tm, PropertyDB config, NavSelector navSel) {
        super(tm, config);
        m_navSelector = navSel;
        addMouseListener(this);
    }

    /** The first nav object cell of the row, or null. */
    public NavObjectTableCell getPrimaryNavObjectCell(int row) {
        for (int c = 0; c < getModel().getColumnCount(); c++) {
            Object v = getModel().getValueAt(row, c);
            if (v instanceof NavObjectTableCell) {
                return (NavObjectTableCell) v;
            }
        }
        return null;
    }

    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && m_navSelector != null) {
            int row = rowAtPoint(e.getPoint());
            NavObjectTableCell cell = row < 0 ? null : getPrimaryNavObjectCell(row);
            if (cell != null && cell.getNavObject() != null) {
                m_navSelector.fireNavObjectSelection(cell.getNavObject(), cell.getContext(), this, false);
            }
        }
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    /** Shows a nav object cell as the nav object's name and icon. */
    public static class NavObjectTableCellRenderer extends SortableTableCellRenderer {
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                int row, int col) {
            Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
            if (value instanceof NavObjectTableCell) {
                NavObject no = ((NavObjectTableCell) value).getNavObject();
                ((JLabel) c).setText(no == null ? "" : no.getName());
                ((JLabel) c).setIcon(no == null ? null : no.getIcon(false));
            }
            return c;
        }
    }
}
