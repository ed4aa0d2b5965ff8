// Stand-in for the host platform's class.
package com.hp.nis.gui;

import com.hp.nis.util.SortableTableModel;

import java.util.Vector;

/** A sortable table model whose rows each show one object. */
public class ObjectTableModel extends SortableTableModel {
    /** A row showing one object. */
    public static class ObjectTableRow extends SortableTableModel.TableRow {
        public Object m_obj;
        /** The nav object standing for the row's object, or null. */
        public com.hp.phluid.NavObject m_no;

        public ObjectTableRow(Object obj) {
            m_obj = obj;
        }

        public ObjectTableRow(Object obj, com.hp.phluid.NavObject no) {
            m_obj = obj;
            m_no = no;
        }

        public ObjectTableRow(ObjectTableModel model, Object obj) {
            m_obj = obj;
        }

        public ObjectTableRow(ObjectTableModel model, Object obj, com.hp.phluid.NavObject no) {
            m_obj = obj;
            m_no = no;
        }

        public com.hp.phluid.NavObject getNavObject() {
            return m_no;
        }

        public Object getObject() {
            return m_obj;
        }

        /** Shows the object anew. */
        public void updateObject(Object obj) {
            m_obj = obj;
        }
    }

    public ObjectTableModel() {
    }

    public void setData(ObjectTableRow[] rows, String[] headers) {
        if (headers != null) {
            m_headers = headers;
            fireTableStructureChanged();
        }
        setRows(rows);
    }

    public void addRows(Vector rows, boolean sort) {
        for (Object r : rows) {
            super.addRow((TableRow) r);
        }
        if (sort) {
            resort();
        }
    }

    /** Removes the given rows. */
    public void removeRows(Vector rows) {
        m_rows.removeAll(rows);
        fireTableDataChanged();
    }

    /** Removes the rows at the given indexes. */
    public void removeRows(int[] indexes) {
        Vector<TableRow> gone = new Vector<TableRow>();
        for (int i : indexes) {
            if (i >= 0 && i < m_rows.size()) {
                gone.add(m_rows.get(i));
            }
        }
        removeRows(gone);
    }

    public Object getObjectForRow(int row) {
        return row < 0 || row >= m_rows.size() ? null : ((ObjectTableRow) m_rows.get(row)).m_obj;
    }

    /** The row showing the object (or the stored object of that Dbid), or null. */
    public ObjectTableRow findRow(Object obj) {
        int i = findRowIndex(obj);
        return i < 0 ? null : (ObjectTableRow) m_rows.get(i);
    }

    /** Shows the object anew in the row that shows it. */
    public void updateObject(Object obj) {
        int i = findRowIndex(obj);
        if (i >= 0) {
            ((ObjectTableRow) m_rows.get(i)).updateObject(obj);
            fireTableRowsUpdated(i, i);
        }
    }

    /** Adds a row showing the object, with the nav object standing for it. */
    public void addObject(Object obj, com.hp.phluid.NavObject no) {
        addRow(new ObjectTableRow(this, obj, no), true);
    }

    /** The index of the row showing the object (or the stored object of that Dbid), or -1. */
    public int findRowIndex(Object obj) {
        for (int i = 0; i < m_rows.size(); i++) {
            Object o = ((ObjectTableRow) m_rows.get(i)).m_obj;
            if (o == obj || (o != null && o.equals(obj)) || (obj instanceof com.hp.clay.Dbid
                    && o instanceof com.hp.clay.StorableObject && ((com.hp.clay.StorableObject) o).getDbid().equals(obj))) {
                return i;
            }
        }
        return -1;
    }

    public com.hp.phluid.NavObject getNavObjectForRow(int row) {
        return row < 0 || row >= m_rows.size() ? null : ((ObjectTableRow) m_rows.get(row)).m_no;
    }

    /** Removes the row showing the object, if one does. */
    public void removeObject(Object obj) {
        int i = findRowIndex(obj);
        if (i >= 0) {
            removeRow(i);
        }
    }

    /** Removes the row showing the stored object of that dbid, if one does. */
    public void removeObject(com.hp.clay.Dbid dbid) {
        for (int i = 0; i < m_rows.size(); i++) {
            Object o = ((ObjectTableRow) m_rows.get(i)).m_obj;
            if (o instanceof com.hp.clay.StorableObject && ((com.hp.clay.StorableObject) o).getDbid().equals(dbid)) {
                removeRow(i);
                return;
            }
        }
    }
}
