// Stand-in for the host platform's class.
package com.hp.nis.gui;

import javax.swing.JTextField;

/**
 * A text field of a fixed width (in columns) that takes at most a given number of characters.
 */
public class FixedWidthTextField extends JTextField {
    public FixedWidthTextField() {
        super(20);
    }

    /** A field of at most maxLength characters, at most 20 columns wide. */
    public FixedWidthTextField(int maxLength) {
        this(maxLength, Math.min(maxLength, 20));
    }

    public FixedWidthTextField(int maxLength, int columns) {
        super(columns);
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
