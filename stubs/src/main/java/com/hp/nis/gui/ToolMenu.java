// Stand-in for the host platform's class.
package com.hp.nis.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/** A toolbar action that drops down a menu of items under its button. */
public class ToolMenu extends AbstractAction {
    private final JPopupMenu m_menu = new JPopupMenu();
    private JButton m_button;

    public ToolMenu(Icon icon) {
        super(null, icon);
    }

    public void addMenuItem(JMenuItem item) {
        m_menu.add(item);
    }

    public JPopupMenu getMenu() {
        return m_menu;
    }

    /** The toolbar button the menu drops down from. */
    public void setButton(JButton button) {
        m_button = button;
    }

    public void actionPerformed(ActionEvent e) {
        if (m_button != null && m_button.isShowing()) {
            m_menu.show(m_button, 0, m_button.getHeight());
        }
    }
}
