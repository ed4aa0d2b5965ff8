package com.hp.nis.accessmgr.client;

import javax.swing.tree.TreeModel;

/**
 * Tree model with table columns: each row is a tree node, and getValueAt and setValueAt take that
 * node plus a column index.
 */
public interface VTTreeTableModel
    extends TreeModel
{

    public abstract int getColumnCount();

    public abstract String getColumnName(int i);

    public abstract Class getColumnClass(int i);

    public abstract Object getValueAt(Object obj, int i);

    public abstract boolean isCellEditable(Object obj, int i);

    public abstract void setValueAt(Object obj, Object obj1, int i);
}
