package com.hp.nis.accessmgr.client;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * The common part of a tree table model: the root node, the tree model listeners and the events
 * sent to them. Subclasses give the tree (children of a node) and the columns.
 */
public abstract class VTAbstractTreeTableModel implements VTTreeTableModel
{
    protected Object m_root;

    protected EventListenerList m_listenerList = new EventListenerList();

    public VTAbstractTreeTableModel()
    {
    }

    public VTAbstractTreeTableModel(Object root)
    {
        m_root = root;
    }

    public Object getRoot()
    {
        return m_root;
    }

    public boolean isLeaf(Object node)
    {
        // A node counts as a leaf whenever it has no children right now, even if children may come
        // later.
        return getChildCount(node) == 0;
    }

    public void valueForPathChanged(TreePath path, Object newValue)
    {
    }

    /** The index of the child among the parent's children, or -1. */
    public int getIndexOfChild(Object parent, Object child)
    {
        // The child count is asked again on every pass. getChild must not return null below that
        // count, or equals throws.
        for (int i = 0; i < getChildCount(parent); i++)
        {
            if (getChild(parent, i).equals(child))
                return i;
        }
        return -1;
    }

    public void addTreeModelListener(TreeModelListener l)
    {
        m_listenerList.add(TreeModelListener.class, l);
    }

    public void removeTreeModelListener(TreeModelListener l)
    {
        m_listenerList.remove(TreeModelListener.class, l);
    }

    /** Tells the listeners that the tree below the last node of the path changed as a whole. */
    protected void fireTreeStructureChanged(Object source, Object[] path)
    {
        // An event with only a path and no child indexes means that everything below the path's
        // last node changed.
        TreeModelEvent e = new TreeModelEvent(source, path);
        Object[] listeners = m_listenerList.getListenerList();
        // The listener array holds pairs of (class, listener). Stepping back two at a time calls
        // the listener added last first.
        for (int i = listeners.length - 2; i >= 0; i -= 2)
        {
            if (listeners[i] == TreeModelListener.class)
                ((TreeModelListener) listeners[i + 1]).treeStructureChanged(e);
        }
    }

    /** Tells the listeners that the nodes of the given indexes below the path changed. */
    protected void fireTreeNodesChanged(Object source, Object[] path, int[] childIndices, Object[] children)
    {
        TreeModelEvent e = new TreeModelEvent(source, path, childIndices, children);
        Object[] listeners = m_listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2)
        {
            if (listeners[i] == TreeModelListener.class)
                ((TreeModelListener) listeners[i + 1]).treeNodesChanged(e);
        }
    }

    public Class getColumnClass(int column)
    {
        return Object.class;
    }

    /** Only the tree column is editable by default, so the tree can be opened and closed. */
    public boolean isCellEditable(Object node, int column)
    {
        // The tree column is marked by reporting VTTreeTableModel.class as its class. Here every
        // column reports Object, so nothing is editable until a subclass returns that class.
        return getColumnClass(column) == VTTreeTableModel.class;
    }

    public void setValueAt(Object aValue, Object node, int column)
    {
    }
}
