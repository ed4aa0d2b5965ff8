// Stand-in for the host platform's class.
package com.hp.nis.gui.filtering.model;

import java.util.Collections;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** A list filter with at most one chosen item; none chosen passes all. */
public class ListSingleFilter extends ListFilter {
    private static final String ALL = "All";

    public ListSingleFilter(AbstractFilterEventHandler handler, String key, String displayName, List<String> choices) {
        super(handler, key, displayName, choices);
    }

    /** The chosen item, or null. */
    public String getSelectedItem() {
        return m_selected.isEmpty() ? null : m_selected.get(0);
    }

    public void setSelectedItem(String item) {
        setSelectedItems(item == null ? Collections.<String>emptyList() : Collections.singletonList(item));
    }

    @Override
    public void setSelectedItems(List<String> items) {
        m_selected.clear();
        for (String s : items == null ? Collections.<String>emptyList() : items) {
            if (m_choices.contains(s)) {
                m_selected.add(s);
                break;
            }
        }
        fireFilterChanged();
    }

    @Override
    public boolean isPassThrough() {
        return m_selected.isEmpty();
    }

    protected JComponent createWidget() {
        JComboBox<String> box = new JComboBox<String>();
        box.addItem(ALL);
        for (String s : m_choices) {
            box.addItem(s);
        }
        box.setSelectedItem(getSelectedItem() == null ? ALL : getSelectedItem());
        box.addActionListener(e -> {
            Object sel = box.getSelectedItem();
            setSelectedItem(ALL.equals(sel) ? null : (String) sel);
        });
        JPanel p = new JPanel();
        p.add(new JLabel(getDisplayName()));
        p.add(box);
        return p;
    }
}
