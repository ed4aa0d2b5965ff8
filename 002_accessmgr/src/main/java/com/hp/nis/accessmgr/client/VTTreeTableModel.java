/*
 * Extends the Swing TreeModel with table-style column access, so each tree node can be read and
 * edited per column by index.
 */
package com.hp.nis.accessmgr.client;

import javax.swing.tree.TreeModel;

public interface VTTreeTableModel
    extends TreeModel
{

    public abstract int getColumnCount();

    public abstract String getColumnName(int column);

    public abstract Class getColumnClass(int column);

    public abstract Object getValueAt(Object node, int column);

    public abstract boolean isCellEditable(Object node, int column);

    public abstract void setValueAt(Object aValue, Object node, int column);
}
