// Stand-in for the host platform's class.
package com.hp.nis.gui.filtering.model;

import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;

/** Passes rows matching any chosen constant of an enum; none or all chosen passes all. */
public class EnumFilter extends Filter {
    private final Class<? extends Enum> m_enumClass;
    private final Set<Enum> m_selected = new LinkedHashSet<Enum>();

    public EnumFilter(AbstractFilterEventHandler handler, String key, String displayName, Class<? extends Enum> enumClass) {
        super(handler, key, displayName);
        m_enumClass = enumClass;
    }

    public Enum[] getChoices() {
        return m_enumClass.getEnumConstants();
    }

    /** The chosen constants, as an EnumSet. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public Set<Enum> getSelectedItems() {
        EnumSet set = EnumSet.noneOf((Class) m_enumClass);
        set.addAll(m_selected);
        return set;
    }

    public void setSelectedItems(Set<? extends Enum> items) {
        m_selected.clear();
        if (items != null) {
            m_selected.addAll(items);
        }
        fireFilterChanged();
    }

    public boolean isPassThrough() {
        return m_selected.isEmpty() || m_selected.size() == getChoices().length;
    }

    protected JComponent createWidget() {
        JList<Enum> list = new JList<Enum>(getChoices());
        list.setVisibleRowCount(4);
        list.addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                setSelectedItems(new LinkedHashSet<Enum>(list.getSelectedValuesList()));
            }
        });
        JScrollPane sp = new JScrollPane(list);
        sp.setBorder(BorderFactory.createTitledBorder(getDisplayName()));
        return sp;
    }
}
