// Stand-in for the host platform's class.
package com.hp.phluid.widget;

import com.hp.phluid.Config;
import com.hp.phluid.Resource;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

/** A toolbar button with a label under its icon. */
public class ToolBarButton extends JButton {
    public ToolBarButton(String label, Icon icon, Resource appRes, Config cfg) {
        super(label, icon);
        setVerticalTextPosition(SwingConstants.BOTTOM);
        setHorizontalTextPosition(SwingConstants.CENTER);
        setFocusable(false);
    }
}
