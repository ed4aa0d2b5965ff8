// Stand-in for the host platform's class.
package com.hp.nis.gui;

import javax.swing.Action;
import javax.swing.JButton;

/** A toolbar button for an action: its icon, with the action's name as tooltip. */
public class NmToolBarButton extends JButton {
    public NmToolBarButton(Action a) {
        super(a);
        if (a.getValue(Action.SMALL_ICON) != null) {
            setHideActionText(true);
            setToolTipText((String) a.getValue(Action.NAME));
        }
        setFocusable(false);
    }
}
