// Stand-in for the host platform's class.
package com.hp.nis.gui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.text.JTextComponent;

/** Selects the whole text of a text field when it gains the focus, so typing replaces it. */
public class TextFieldFocusListener extends FocusAdapter {
    @Override
    public void focusGained(FocusEvent e) {
        if (e.getComponent() instanceof JTextComponent) {
            ((JTextComponent) e.getComponent()).selectAll();
        }
    }
}
