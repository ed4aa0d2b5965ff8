// Stand-in for the host platform's class.
package com.hp.phluid;

import javax.swing.JMenu;

/** A window's menus, by name ("fileMenu", "toolsMenu", ...). */
public interface MenuContainer {
    JMenu getMenu(String name);

    /** Where an item meant for the given position goes in the named menu. */
    int insertIndex(String menuName, int position);
}
