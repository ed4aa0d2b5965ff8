/*
 * Toolbar button that hides its border until the mouse pointer enters it while the button is
 * enabled, and hides the border again when the pointer leaves. Every constructor applies the same
 * setup after the matching JButton constructor.
 */
package com.hp.nis.discovery.client;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

public class ToolbarButton extends JButton {

    public ToolbarButton() {
        super();

        setBorderPainted(false);
        addMouseListener(new BorderPainter());
    }

    public ToolbarButton(String text) {
        super(text);

        setBorderPainted(false);
        addMouseListener(new BorderPainter());
    }

    public ToolbarButton(Action a) {
        super(a);

        setBorderPainted(false);
        addMouseListener(new BorderPainter());
    }

    public ToolbarButton(Icon icon) {
        super(icon);

        setBorderPainted(false);
        addMouseListener(new BorderPainter());
    }

    public ToolbarButton(String text, Icon icon) {
        super(text, icon);

        setBorderPainted(false);
        addMouseListener(new BorderPainter());
    }

    /**
     * The exit handler clears the border without checking isEnabled, so a border shown before the
     * button was disabled is still removed.
     */
    private class BorderPainter extends MouseAdapter {

        public void mouseEntered(MouseEvent e) {
            if (isEnabled()) {
                setBorderPainted(true);
            }
        }

        public void mouseExited(MouseEvent e) {
            setBorderPainted(false);
        }
    }
}
