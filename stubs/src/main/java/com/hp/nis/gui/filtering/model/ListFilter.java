// Stand-in for the host platform's class.
package com.hp.nis.gui.filtering.model;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/** Passes rows matching any chosen item of a list of choices; none or all chosen passes all. */
public class ListFilter extends Filter {
    protected final List<String> m_choices;
    protected final List<String> m_selected = new ArrayList<String>();

    public ListFilter(AbstractFilterEventHandler handler, String key, String displayName, List<String> choices) {
        super(handler, key, displayName);
        m_choices = new ArrayList<String>(choices);
    }

    public List<String> getChoices() {
        return m_choices;
    }

    public List<String> getSelectedItems() {
        return new ArrayList<String>(m_selected);
    }

    /** Chooses the given items (those among the choices). */
    public void setSelectedItems(List<String> items) {
        m_selected.clear();
        for (String s : m_choices) {
            if (items != null && items.contains(s)) {
                m_selected.add(s);
            }
        }
        fireFilterChanged();
    }

    public boolean isPassThrough() {
        return m_selected.isEmpty() || m_selected.size() == m_choices.size();
    }

    protected JComponent createWidget() {
        JList<String> list = new JList<String>(m_choices.toArray(new String[0]));
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        for (String s : m_selected) {
            int i = m_choices.indexOf(s);
            list.addSelectionInterval(i, i);
        }
        list.setVisibleRowCount(Math.min(4, Math.max(1, m_choices.size())));
        list.addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                setSelectedItems(list.getSelectedValuesList());
            }
        });
        JScrollPane sp = new JScrollPane(list);
        sp.setBorder(BorderFactory.createTitledBorder(getDisplayName()));
        return sp;
    }
}
