package com.hp.nis.discovery.client;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.text.JTextComponent;

/** Selects a text field's whole text when it gets the focus, so typing replaces it. */
public class TextFieldFocusListener extends FocusAdapter {
    public void focusGained(FocusEvent e) {
        // Other components get nothing, because only text components have text to select.
        if (e.getComponent() instanceof JTextComponent) {
            ((JTextComponent) e.getComponent()).selectAll();
        }
    }
}
