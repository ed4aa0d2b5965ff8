// Stand-in for the host platform's class.
package com.hp.phluid.base;

import com.hp.phluid.Config;
import com.hp.phluid.NavContainer;
import com.hp.phluid.NavObject;
import com.hp.phluid.NavObjectSelectionEvent;
import com.hp.phluid.NavObjectSelectionListener;
import com.hp.phluid.NavSelector;

import java.awt.BorderLayout;
import java.util.Enumeration;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * The tree of a nav container. Selecting a node selects its nav object through the nav
 * selector; a selection made elsewhere is shown in the tree.
 */
public class NavPanel extends JPanel implements NavObjectSelectionListener {
    private final NavContainer m_container;
    private final NavSelector m_selector;
    private final JTree m_tree;
    private boolean m_updating;

    public NavPanel(NavContainer container, NavSelector selector, Config cfg) {
        super(new BorderLayout());
        m_container = container;
        m_selector = selector;
        m_tree = new JTree(container.getTreeModel());
        m_tree.setRootVisible(container.getRoot() != null);
        m_tree.setShowsRootHandles(true);
        m_tree.addTreeSelectionListener(e -> {
            TreePath p = e.getNewLeadSelectionPath();
            if (p == null || m_updating) {
                return;
            }
            Object o = ((DefaultMutableTreeNode) p.getLastPathComponent()).getUserObject();
            if (o instanceof NavObject) {
                m_selector.fireNavObjectSelection((NavObject) o, m_container.getContext(), m_tree, false);
            }
        });
        selector.addNavObjectSelectionListener(this);
        add(new JScrollPane(m_tree), BorderLayout.CENTER);
        // A new panel selects its first node, so the window starts with a selection.
        if (selector.getSelectedNavObject() == null && m_tree.getRowCount() > 0) {
            m_tree.setSelectionRow(0);
        }
    }

    public JTree getTree() {
        return m_tree;
    }

    /** Shows the selected nav object as the tree's selection. */
    public void valueChanged(NavObjectSelectionEvent e) {
        Enumeration<?> en = ((DefaultMutableTreeNode) m_container.getTreeModel().getRoot()).breadthFirstEnumeration();
        while (en.hasMoreElements()) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) en.nextElement();
            if (n.getUserObject() == e.getNavObject()) {
                TreePath p = new TreePath(n.getPath());
                m_updating = true;
                try {
                    m_tree.setSelectionPath(p);
                    m_tree.scrollPathToVisible(p);
                } finally {
                    m_updating = false;
                }
                return;
            }
        }
    }
}
