/*
 * Presents a tree model as a table. A JTree subclass is both the renderer of the tree column and
 * the source of the rows. For each table row it is painted shifted so that only the matching tree
 * row shows in the cell. The adapter maps each table row to the tree's visible row of the same
 * index and passes the column lookups to the tree table model. Tree expansion refreshes the table
 * at once, while model events refresh it on a later event-queue turn. Clicks in the tree column
 * are passed on to the tree, so no edit session starts there, and port rows get a combo box editor
 * for the action column.
 */
package com.hp.nis.accessmgr.client;

import com.hp.phluid.Resource;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * The VT configuration tree table: devices with their ports below them in the first column, and
 * for each port its VT action (chosen from a list) and the time VT last acted on it. The table's
 * model shows the tree's visible rows; opening or closing a device changes the rows.
 */
public class VTDevPortConfigTable extends JTable
{
    /**
     * Serves both as the tree column's renderer and as the row-to-node map that the adapter and
     * getNodeForRow read.
     */
    private final TreeTableCellRenderer m_tree;
    private final VTDevPortConfigTableModel m_treeModel;

    public VTDevPortConfigTable(VTDevPortConfigTableModel treeModel, Resource res)
    {
        m_treeModel = treeModel;
        m_tree = new TreeTableCellRenderer(treeModel);
        // With the root hidden, visible rows begin at the devices. The root handles give those
        // top-level devices their open and close toggles.
        m_tree.setRootVisible(false);
        m_tree.setShowsRootHandles(true);
        ((DefaultTreeCellRenderer) m_tree.getCellRenderer()).setLeafIcon(null);
        // The adapter is built after the tree because its row count and nodes come from the tree's
        // visible rows, and it listens to the tree's expansion.
        super.setModel(new TreeTableModelAdapter(treeModel, m_tree));
        // The tree's row height must equal the table's, or the per-row paint offset in the
        // renderer would drift away from the cells.
        m_tree.setRowHeight(getRowHeight());
        // Used for any column whose model class is VTTreeTableModel.class. The base model's
        // isCellEditable also marks such a column editable, which lets clicks reach the editor.
        setDefaultRenderer(VTTreeTableModel.class, m_tree);
        setDefaultEditor(VTTreeTableModel.class, new TreeTableCellEditor());
        // The selected item's text becomes the cell value, and the adapter hands it to the model's
        // setValueAt for that row's node.
        JComboBox actions = new JComboBox(new String[] { res.getString("vtActionNo"), res.getString("vtActionNotifyOnly"),
                res.getString("vtActionThrottle"), res.getString("vtActionBlock") });
        getColumnModel().getColumn(VTDevPortConfigTableModel.IDX_VT_ACTION).setCellEditor(new DefaultCellEditor(actions));
        setShowGrid(false);
    }

    /** The node of a row. */
    public Object getNodeForRow(int row)
    {
        // A row outside the tree's visible rows has no path, so this gives null.
        TreePath p = m_tree.getPathForRow(row);
        return p == null ? null : p.getLastPathComponent();
    }

    /** Opens every device node, showing all ports. */
    public void expandAll()
    {
        // The row count is read again on each pass. Opening a device inserts its ports as rows
        // that the loop then walks over, and expanding a leaf does nothing. Example: two devices
        // with three ports each start as 2 rows. Expanding row 0 gives 5, the loop then reaches
        // the second device at row 4, and it ends with 8.
        for (int i = 0; i < m_tree.getRowCount(); i++)
            m_tree.expandRow(i);
    }

    public JTree getTree()
    {
        return m_tree;
    }

    /** The VT action cell can be edited only on port rows. */
    public boolean isCellEditable(int row, int column)
    {
        // For other columns the superclass asks the adapter, which asks the tree table model for
        // that row's node.
        if (column == VTDevPortConfigTableModel.IDX_VT_ACTION)
            return getNodeForRow(row) instanceof VTPortNode;
        return super.isCellEditable(row, column);
    }

    public void updateUI()
    {
        super.updateUI();
        // JTable's constructor calls updateUI before this class has assigned m_tree, so the field
        // can still be null here.
        if (m_tree != null)
            m_tree.updateUI();
    }

    /** The tree drawn in the first column, one row of it per table row. */
    private class TreeTableCellRenderer extends JTree implements TableCellRenderer
    {
        /**
         * The table row being drawn. getTableCellRendererComponent sets it just before paint reads
         * it.
         */
        private int m_visibleRow;

        TreeTableCellRenderer(VTDevPortConfigTableModel model)
        {
            super(model);
        }

        public void setBounds(int x, int y, int w, int h)
        {
            // The tree always spans the table's full height from y 0, so every row is laid out.
            // Each cell then shows one slice of it.
            super.setBounds(x, 0, w, VTDevPortConfigTable.this.getHeight());
        }

        public void paint(Graphics g)
        {
            // Shifts the tree up by whole rows so this row lands in the cell. Example: for row 3
            // with a row height of 16, the shift is -48.
            g.translate(0, -m_visibleRow * getRowHeight());
            super.paint(g);
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column)
        {
            setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
            m_visibleRow = row;
            return this;
        }
    }

    /** Passes clicks on the first column to the tree, so devices open and close. */
    private class TreeTableCellEditor extends AbstractCellEditor implements TableCellEditor
    {
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int r, int c)
        {
            return m_tree;
        }

        public Object getCellEditorValue()
        {
            // No value ever comes back, because isCellEditable below never lets an edit begin.
            return null;
        }

        public boolean isCellEditable(EventObject e)
        {
            if (e instanceof MouseEvent)
            {
                MouseEvent me = (MouseEvent) e;
                int col = columnAtPoint(me.getPoint());
                // Converts the click into tree coordinates by subtracting the column's left edge.
                // Row 0 is used only for that x. The y stays unchanged because the tree starts at
                // y 0 of the table.
                MouseEvent te = new MouseEvent(m_tree, me.getID(), me.getWhen(), me.getModifiersEx(),
                        me.getX() - getCellRect(0, col, true).x, me.getY(), me.getClickCount(), me.isPopupTrigger(),
                        me.getButton());
                m_tree.dispatchEvent(te);
            }
            // Returning false keeps the table from starting an edit. The tree has already handled
            // the click by opening or closing the node.
            return false;
        }
    }

    /** The table model over the tree's visible rows. */
    private static class TreeTableModelAdapter extends AbstractTableModel
    {
        private final VTTreeTableModel m_model;
        private final JTree m_jtree;

        TreeTableModelAdapter(VTTreeTableModel model, JTree tree)
        {
            m_model = model;
            m_jtree = tree;
            tree.addTreeExpansionListener(new TreeExpansionListener()
            {
                // Opening or closing a node changes the number of rows, so the whole table is
                // refreshed.
                public void treeExpanded(TreeExpansionEvent e)
                {
                    fireTableDataChanged();
                }

                public void treeCollapsed(TreeExpansionEvent e)
                {
                    fireTableDataChanged();
                }
            });
            // The listener lists shown are walked from the last registered listener to the first.
            // The tree registered its own listener earlier, so this one runs first, and deferring
            // the refresh lets the tree update its rows before the table reads them again.
            model.addTreeModelListener(new TreeModelListener()
            {
                public void treeNodesChanged(TreeModelEvent e)
                {
                    later();
                }

                public void treeNodesInserted(TreeModelEvent e)
                {
                    later();
                }

                public void treeNodesRemoved(TreeModelEvent e)
                {
                    later();
                }

                public void treeStructureChanged(TreeModelEvent e)
                {
                    later();
                }
            });
        }

        private void later()
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    fireTableDataChanged();
                }
            });
        }

        public int getColumnCount()
        {
            return m_model.getColumnCount();
        }

        public String getColumnName(int column)
        {
            return m_model.getColumnName(column);
        }

        public Class getColumnClass(int column)
        {
            return m_model.getColumnClass(column);
        }

        public int getRowCount()
        {
            // Only visible rows count, so the ports of a closed device have no table rows.
            return m_jtree.getRowCount();
        }

        private Object nodeForRow(int row)
        {
            TreePath p = m_jtree.getPathForRow(row);
            // This can be null while the table has not yet caught up with a tree that has shrunk.
            return p == null ? null : p.getLastPathComponent();
        }

        public Object getValueAt(int row, int column)
        {
            Object node = nodeForRow(row);
            return node == null ? null : m_model.getValueAt(node, column);
        }

        public boolean isCellEditable(int row, int column)
        {
            Object node = nodeForRow(row);
            return node != null && m_model.isCellEditable(node, column);
        }

        public void setValueAt(Object value, int row, int column)
        {
            Object node = nodeForRow(row);
            if (node != null)
            {
                m_model.setValueAt(value, node, column);
                // Only this row is redrawn, because a value change does not add or remove tree
                // rows.
                fireTableRowsUpdated(row, row);
            }
        }
    }
}
