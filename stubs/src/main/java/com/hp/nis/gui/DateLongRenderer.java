// Stand-in for the host platform's class.
package com.hp.nis.gui;

import java.awt.Component;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JTable;

/** Shows a time in milliseconds (a number or its text) as a date. */
public class DateLongRenderer extends SortableTable.SortableTableCellRenderer {
    private final DateFormat m_format;

    public DateLongRenderer(DateFormat format) {
        m_format = format;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int col) {
        Object shown = value;
        try {
            if (value instanceof Number) {
                shown = m_format.format(new Date(((Number) value).longValue()));
            } else if (value instanceof Date) {
                shown = m_format.format((Date) value);
            } else if (value != null) {
                shown = m_format.format(new Date(Long.parseLong(value.toString().trim())));
            }
        } catch (NumberFormatException e) {
            shown = value;
        }
        return super.getTableCellRendererComponent(table, shown, isSelected, hasFocus, row, col);
    }
}
