// Stand-in for the host platform's class.
package com.hp.nis.tree.groupmgr;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Picks device groups: the groups chosen so far in a list, a combo of the other groups with an
 * Add button, and a Remove button. Listeners hear each change; cancelChanges goes back to the
 * groups it was made with.
 */
public class GroupSelectionPane extends JPanel {
    private final Vector<ObGroup> m_initial;
    private final String m_emptyText;
    private final DefaultListModel<ObGroup> m_selected = new DefaultListModel<ObGroup>();
    private final JList<ObGroup> m_list = new JList<ObGroup>(m_selected);
    private final JComboBox<ObGroup> m_available = new JComboBox<ObGroup>();
    private final JButton m_add = new JButton("Add");
    private final JButton m_remove = new JButton("Remove");
    private final List<ChangeListener> m_listeners = new CopyOnWriteArrayList<ChangeListener>();
    private boolean m_readOnly;

    /**
     * @param rows rows of the list shown
     * @param selected the groups chosen at first
     * @param emptyText what the list says while no group is chosen
     */
    public GroupSelectionPane(int rows, Vector<ObGroup> selected, String emptyText) {
        super(new BorderLayout(4, 4));
        m_initial = selected == null ? new Vector<ObGroup>() : new Vector<ObGroup>(selected);
        m_emptyText = emptyText;
        m_list.setVisibleRowCount(Math.max(1, rows));
        m_list.setToolTipText(emptyText);
        JPanel south = new JPanel();
        south.add(m_available);
        south.add(m_add);
        south.add(m_remove);
        add(new JScrollPane(m_list), BorderLayout.CENTER);
        add(south, BorderLayout.SOUTH);
        m_add.addActionListener(e -> {
            ObGroup g = (ObGroup) m_available.getSelectedItem();
            if (g != null && !contains(g)) {
                m_selected.addElement(g);
                fill();
                fire();
            }
        });
        m_remove.addActionListener(e -> {
            for (ObGroup g : m_list.getSelectedValuesList()) {
                m_selected.removeElement(g);
            }
            fill();
            fire();
        });
        cancelChanges();
    }

    private boolean contains(ObGroup g) {
        for (int i = 0; i < m_selected.size(); i++) {
            if (m_selected.get(i).getID() == g.getID()) {
                return true;
            }
        }
        return false;
    }

    private void fill() {
        m_available.removeAllItems();
        for (ObGroup g : CoreGroupManager.getInstance().getAllGroupsSorted()) {
            if (!contains(g)) {
                m_available.addItem(g);
            }
        }
        m_add.setEnabled(!m_readOnly && m_available.getItemCount() > 0);
        m_remove.setEnabled(!m_readOnly && !m_selected.isEmpty());
    }

    private void fire() {
        ChangeEvent e = new ChangeEvent(this);
        for (ChangeListener l : m_listeners) {
            l.stateChanged(e);
        }
    }

    public void addChangeListener(ChangeListener l) {
        m_listeners.add(l);
    }

    public void removeChangeListener(ChangeListener l) {
        m_listeners.remove(l);
    }

    /** Chooses the given group, as the Add button would. */
    public void addGroup(ObGroup g) {
        if (!contains(g)) {
            m_selected.addElement(g);
            fill();
            fire();
        }
    }

    public void setReadOnly(boolean readOnly) {
        m_readOnly = readOnly;
        m_available.setEnabled(!readOnly);
        m_list.setEnabled(!readOnly);
        fill();
    }

    /** Takes every group out of the choice. */
    public void clearTargets() {
        m_selected.clear();
        fill();
    }

    public boolean isTargetListEmpty() {
        return m_selected.isEmpty();
    }

    public long[] getSelectedGroupIDs() {
        long[] ids = new long[m_selected.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = m_selected.get(i).getID();
        }
        return ids;
    }

    public List<ObGroup> getSelectedGroups() {
        List<ObGroup> l = new ArrayList<ObGroup>();
        for (int i = 0; i < m_selected.size(); i++) {
            l.add(m_selected.get(i));
        }
        return l;
    }

    /** Goes back to the groups the pane was made with. */
    public void cancelChanges() {
        m_selected.clear();
        for (ObGroup g : m_initial) {
            if (g != null) {
                m_selected.addElement(g);
            }
        }
        fill();
    }

    public String getEmptyText() {
        return m_emptyText;
    }
}
