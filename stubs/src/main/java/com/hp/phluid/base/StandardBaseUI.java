// Stand-in for the host platform's class.
package com.hp.phluid.base;

import com.hp.phluid.NavContainerListener;

/** The main window's user interface, to which nav container listeners can be added. */
public interface StandardBaseUI {
    void addNavContainerListener(NavContainerListener l);

    void removeNavContainerListener(NavContainerListener l);
}
