package com.hp.nis.devmgr.client;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.text.JTextComponent;

/**
 * Selects the whole text of a field when it gains the focus, so typing replaces it.
 */
public class TextFieldFocusListener implements FocusListener
{
    public void focusGained(FocusEvent e)
    {
        // Components that are not text components are ignored.
        if (e.getComponent() instanceof JTextComponent)
            ((JTextComponent) e.getComponent()).selectAll();
    }

    public void focusLost(FocusEvent e)
    {
        // Clears the selection when focus leaves, so only the field with the focus shows its text
        // selected.
        if (e.getComponent() instanceof JTextComponent)
            ((JTextComponent) e.getComponent()).select(0, 0);
    }
}
