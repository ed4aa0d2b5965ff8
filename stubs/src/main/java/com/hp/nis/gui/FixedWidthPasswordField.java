// Stand-in for the host platform's class.
package com.hp.nis.gui;

import javax.swing.JPasswordField;

/** A password field of a fixed width that takes at most a given number of characters. */
public class FixedWidthPasswordField extends JPasswordField {
    /** A field of at most maxLength characters, at most 20 columns wide. */
    public FixedWidthPasswordField(int maxLength) {
        super(Math.min(maxLength, 20));
        ((javax.swing.text.AbstractDocument) getDocument()).setDocumentFilter(new javax.swing.text.DocumentFilter() {
            public void insertString(FilterBypass fb, int offset, String text, javax.swing.text.AttributeSet a)
                    throws javax.swing.text.BadLocationException {
                replace(fb, offset, 0, text, a);
            }

            public void replace(FilterBypass fb, int offset, int length, String text, javax.swing.text.AttributeSet a)
                    throws javax.swing.text.BadLocationException {
                int room = maxLength - (fb.getDocument().getLength() - length);
                if (text != null && text.length() > room) {
                    text = text.substring(0, Math.max(0, room));
                }
                super.replace(fb, offset, length, text, a);
            }
        });
    }
}
