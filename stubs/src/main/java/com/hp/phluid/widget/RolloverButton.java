// Stand-in for the host platform's class.
package com.hp.phluid.widget;

import javax.swing.Icon;
import javax.swing.JButton;

/** A flat button that shows its border only while the pointer is over it. */
public class RolloverButton extends JButton {
    public RolloverButton(String text, Icon icon) {
        super(text, icon);
        setRolloverEnabled(true);
        setBorderPainted(false);
        getModel().addChangeListener(e -> setBorderPainted(getModel().isRollover()));
    }
}
