// Stand-in for the host platform's class.
package com.hp.phluid;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/** The tree of nav objects of one context; tells its listeners what comes and goes. */
public class NavContainer implements NavContainerNotifier {
    private final String m_context;
    private final DefaultTreeModel m_model;
    private final List<NavContainerListener> m_listeners = new ArrayList<NavContainerListener>();

    public NavContainer(String context, NavObject root) {
        m_context = context;
        m_model = new DefaultTreeModel(new DefaultMutableTreeNode(root));
    }

    public String getContext() {
        return m_context;
    }

    public DefaultTreeModel getTreeModel() {
        return m_model;
    }

    public NavObject getRoot() {
        return (NavObject) ((DefaultMutableTreeNode) m_model.getRoot()).getUserObject();
    }

    public synchronized void addNavContainerListener(NavContainerListener l) {
        if (!m_listeners.contains(l)) {
            m_listeners.add(l);
        }
    }

    public synchronized void removeNavContainerListener(NavContainerListener l) {
        m_listeners.remove(l);
    }

    private synchronized List<NavContainerListener> listeners() {
        return new ArrayList<NavContainerListener>(m_listeners);
    }

    DefaultMutableTreeNode findNode(NavObject no) {
        java.util.Enumeration e = ((DefaultMutableTreeNode) m_model.getRoot()).breadthFirstEnumeration();
        while (e.hasMoreElements()) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
            if (n.getUserObject() == no) {
                return n;
            }
        }
        return null;
    }

    /** Tells the listeners that the node is in the tree, as for the root, which is never added. */
    public void announce(NavObject no) {
        for (NavContainerListener l : listeners()) {
            l.navObjectAdded(no, m_context, this);
        }
    }

    /** Tells the listeners of every node already in the tree, e.g. one that registered late. */
    public void announceAll(NavContainerListener l) {
        java.util.Enumeration e = ((DefaultMutableTreeNode) m_model.getRoot()).preorderEnumeration();
        while (e.hasMoreElements()) {
            l.navObjectAdded((NavObject) ((DefaultMutableTreeNode) e.nextElement()).getUserObject(), m_context, this);
        }
    }

    /** Adds a nav object under a parent (the root when null). */
    public void addNavObject(NavObject parent, NavObject child) {
        DefaultMutableTreeNode p = parent == null ? (DefaultMutableTreeNode) m_model.getRoot() : findNode(parent);
        if (p == null) {
            throw new IllegalArgumentException("not in the tree: " + parent);
        }
        m_model.insertNodeInto(new DefaultMutableTreeNode(child), p, p.getChildCount());
        for (NavContainerListener l : listeners()) {
            l.navObjectAdded(child, m_context, this);
        }
    }

    public void removeNavObject(NavObject no, String reason) {
        DefaultMutableTreeNode n = findNode(no);
        if (n == null || n.getParent() == null) {
            return;
        }
        Vector dbids = new Vector();
        for (NavContainerListener l : listeners()) {
            l.navObjectWillBeRemoved(no, m_context, dbids, this, reason);
        }
        m_model.removeNodeFromParent(n);
        for (NavContainerListener l : listeners()) {
            l.navObjectRemoved(no, m_context, dbids, this, reason);
        }
    }

    public Vector<NavObject> getChildren(NavObject parent) {
        Vector<NavObject> v = new Vector<NavObject>();
        DefaultMutableTreeNode p = findNode(parent);
        for (int i = 0; p != null && i < p.getChildCount(); i++) {
            v.add((NavObject) ((DefaultMutableTreeNode) p.getChildAt(i)).getUserObject());
        }
        return v;
    }

    /** The parent of the nav object in the tree, or null. */
    public NavObject getParent(NavObject no) {
        DefaultMutableTreeNode n = findNode(no);
        if (n == null || n.getParent() == null) {
            return null;
        }
        return (NavObject) ((DefaultMutableTreeNode) n.getParent()).getUserObject();
    }

    /** The children of the nav object in the tree. */
    public Vector<NavObject> childList(NavObject parent) {
        return getChildren(parent);
    }

    /** Adds a nav object under a parent (the top when null) of the context. */
    public void addToNav(String context, NavObject parent, NavObject child, boolean refresh) {
        addNavObject(parent, child);
    }

    /** Adds a nav object under a parent; lower priorities come first among its siblings. */
    public void addToNav(String context, NavObject parent, NavObject child, boolean refresh, int priority) {
        DefaultMutableTreeNode p = parent == null ? (DefaultMutableTreeNode) m_model.getRoot() : findNode(parent);
        if (p == null) {
            throw new IllegalArgumentException("not in the tree: " + parent);
        }
        synchronized (m_priorities) {
            m_priorities.put(child, priority);
        }
        int index = p.getChildCount();
        for (int i = 0; i < p.getChildCount(); i++) {
            Integer other;
            synchronized (m_priorities) {
                other = m_priorities.get(((DefaultMutableTreeNode) p.getChildAt(i)).getUserObject());
            }
            if (other != null && other > priority) {
                index = i;
                break;
            }
        }
        m_model.insertNodeInto(new DefaultMutableTreeNode(child), p, index);
        for (NavContainerListener l : listeners()) {
            l.navObjectAdded(child, m_context, this);
        }
    }

    private final java.util.Map<Object, Integer> m_priorities = new java.util.IdentityHashMap<Object, Integer>();

    /** Removes a nav object (and its subtree) from the context. */
    public void removeFromNav(String context, NavObject no, String reason) {
        removeNavObject(no, reason);
    }

    /** The context of that name, when it is this container's. */
    public NavContext getContext(String context) {
        return m_context.equals(context) ? new NavContext(context, this) : null;
    }
}
