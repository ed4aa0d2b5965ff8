// Stand-in for the host platform's class.
package com.hp.nis.gui;

import com.hp.phluid.NavObject;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/** Shows a device nav object in a list as its name and icon. */
public class DeviceBoxRenderer extends DefaultListCellRenderer {
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        JLabel l = (JLabel) super.getListCellRendererComponent(list,
                value instanceof NavObject ? ((NavObject) value).getName() : value, index, isSelected, cellHasFocus);
        if (value instanceof NavObject) {
            l.setIcon(((NavObject) value).getIcon(false));
        }
        return l;
    }
}
