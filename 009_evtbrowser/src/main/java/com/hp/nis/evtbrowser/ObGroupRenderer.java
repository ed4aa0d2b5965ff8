package com.hp.nis.evtbrowser;

import com.hp.nis.tree.groupmgr.ObGroup;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders the device group filter combo box: ObGroup items show the group name, the prompt
 * string (and anything else) shows as text.
 */
public class ObGroupRenderer extends DefaultListCellRenderer {

    /**
     * Only the value is swapped. Colours, focus border and a null value are left to
     * DefaultListCellRenderer.
     */
    public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {
        Object shown = (value instanceof ObGroup) ? ((ObGroup) value).getName() : value;
        return super.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
    }
}
