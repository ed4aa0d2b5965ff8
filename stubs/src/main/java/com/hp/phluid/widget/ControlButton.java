// Stand-in for the host platform's class.
package com.hp.phluid.widget;

import javax.swing.JButton;

/** A button of a dialog's button bar (OK, Cancel, Help ...). */
public class ControlButton extends JButton {
    public ControlButton(String label) {
        super(label);
        setActionCommand(label);
    }
}
