// Stand-in for the host platform's class.
package com.hp.nis.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/** A table model of rows of cells that sorts its rows by one column. */
public class SortableTableModel extends AbstractTableModel {
    /** A row: its cells, compared by the model's sort column. */
    public static class TableRow implements Comparable {
        public Object[] cols;
        SortableTableModel m_model;

        public TableRow() {
        }

        public TableRow(SortableTableModel model) {
            m_model = model;
        }

        /** Sets the cell of the column. */
        public void set(Object value, int col) {
            cols[col] = value;
        }

        /** The cell of the column. */
        public Object get(int col) {
            return cols != null && col < cols.length ? cols[col] : null;
        }

        protected int getSortColumn() {
            return m_model == null ? 0 : m_model.getSortColumn();
        }

        @SuppressWarnings("unchecked")
        public int compareTo(Object o) {
            int c = getSortColumn();
            if (c < 0) {
                return 0;
            }
            Object a = c < cols.length ? cols[c] : null;
            Object b = c < ((TableRow) o).cols.length ? ((TableRow) o).cols[c] : null;
            int r;
            if (a == null || b == null) {
                r = a == null ? (b == null ? 0 : -1) : 1;
            } else if (a instanceof Comparable && a.getClass().isInstance(b)) {
                r = ((Comparable) a).compareTo(b);
            } else {
                r = a.toString().compareToIgnoreCase(b.toString());
            }
            return m_model == null || m_model.isAscending() ? r : -r;
        }
    }

    protected Vector<TableRow> m_rows = new Vector<TableRow>();
    protected String[] m_headers = new String[0];
    private int m_sortColumn;
    private boolean m_ascending = true;

    public void setHeaders(String[] headers) {
        m_headers = headers == null ? new String[0] : headers;
        fireTableStructureChanged();
    }

    public String[] getHeaders() {
        return m_headers;
    }

    public int getSortColumn() {
        return m_sortColumn;
    }

    public boolean isAscending() {
        return m_ascending;
    }

    public int getRowCount() {
        return m_rows.size();
    }

    public int getColumnCount() {
        return m_headers.length;
    }

    @Override
    public String getColumnName(int col) {
        return col < m_headers.length ? m_headers[col] : "";
    }

    public Object getValueAt(int row, int col) {
        TableRow r = m_rows.get(row);
        return r.cols != null && col < r.cols.length ? r.cols[col] : null;
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        m_rows.get(row).cols[col] = value;
        fireTableCellUpdated(row, col);
    }

    public TableRow getRowAt(int row) {
        return m_rows.get(row);
    }

    public void addRow(TableRow row) {
        row.m_model = this;
        m_rows.add(row);
        fireTableRowsInserted(m_rows.size() - 1, m_rows.size() - 1);
    }

    /** Adds the row, then puts the rows back in sort order when asked. */
    public void addRow(TableRow row, boolean sort) {
        addRow(row);
        if (sort) {
            resort();
        }
    }

    /** Removes the row; false when it is not in the model. */
    public boolean removeRow(TableRow row) {
        int i = m_rows.indexOf(row);
        if (i < 0) {
            return false;
        }
        removeRow(i);
        return true;
    }

    /** Shows the rows under the headers (the headers stay when null). */
    public void setData(TableRow[] rows, String[] headers) {
        if (headers != null) {
            m_headers = headers;
            fireTableStructureChanged();
        }
        setRows(rows);
    }

    /** Shows the rows (TableRows) of the vector under the headers. */
    public void setData(Vector rows, String[] headers) {
        setData((TableRow[]) rows.toArray(new TableRow[0]), headers);
    }

    public void removeRow(int row) {
        m_rows.remove(row);
        fireTableRowsDeleted(row, row);
    }

    public void removeAllRows() {
        m_rows.clear();
        fireTableDataChanged();
    }

    /** Sorts the rows by the column, ascending or descending; the rows' comparison applies the direction. */
    @SuppressWarnings("unchecked")
    public void sort(int col, boolean ascending) {
        m_sortColumn = col;
        m_ascending = ascending;
        Collections.sort(m_rows);
        fireTableDataChanged();
    }

    /** Puts the rows in the order given by the sort column. */
    public void resort() {
        sort(m_sortColumn, m_ascending);
    }

    protected void setRows(TableRow[] rows) {
        m_rows = new Vector<TableRow>(Arrays.asList(rows));
        for (TableRow r : m_rows) {
            r.m_model = this;
        }
        fireTableDataChanged();
    }

    /** The direction last given to sort (true: ascending), as the rows' comparisons and the callers that sort again read it. */
    public boolean isReverse() {
        return m_ascending;
    }

    /** Forgets the sort column; the rows keep their order. */
    public void clearSortColumn() {
        m_sortColumn = -1;
    }

    /** Adds the rows, then puts them in sort order when asked. */
    public void addRows(java.util.Collection rows, boolean sort) {
        for (Object r : rows) {
            addRow((TableRow) r);
        }
        if (sort) {
            resort();
        }
    }

    /** Removes the rows at the given indexes. */
    public void removeRows(int[] indexes) {
        Vector<TableRow> gone = new Vector<TableRow>();
        for (int i : indexes) {
            if (i >= 0 && i < m_rows.size()) {
                gone.add(m_rows.get(i));
            }
        }
        m_rows.removeAll(gone);
        fireTableDataChanged();
    }

    /**
     * Shows the rows of the list under the headers; the columns are rebuilt only when the header
     * texts differ from those shown.
     */
    public void setData(java.util.List rows, String[] headers) {
        if (headers != null && !Arrays.equals(headers, m_shownHeaders)) {
            m_headers = headers;
            m_shownHeaders = headers.clone();
            fireTableStructureChanged();
        }
        setRows((TableRow[]) rows.toArray(new TableRow[0]));
    }

    private String[] m_shownHeaders;
}
