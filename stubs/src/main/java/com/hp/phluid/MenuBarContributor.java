// Stand-in for the host platform's class.
package com.hp.phluid;

/** Contributes menus and menu items to a window's menu bar. */
public interface MenuBarContributor {
    void contributeMenus(MenuContainer mc, NavSelector navSel, boolean mainWin);

    void contributeMenuItems(MenuContainer mc, NavSelector navSel, boolean mainWin);
}
