// Stand-in for the host platform's class.
package com.hp.nis.gui;

import javax.swing.JTextArea;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/** A text area that takes at most the given number of characters. */
public class FixedWidthTextArea extends JTextArea {
    public FixedWidthTextArea(final int maxLength) {
        setLineWrap(true);
        setWrapStyleWord(true);
        ((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
            public void insertString(FilterBypass fb, int offset, String text, AttributeSet a)
                    throws BadLocationException {
                replace(fb, offset, 0, text, a);
            }

            public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet a)
                    throws BadLocationException {
                int room = maxLength - (fb.getDocument().getLength() - length);
                if (text != null && text.length() > room) {
                    text = text.substring(0, Math.max(0, room));
                }
                super.replace(fb, offset, length, text, a);
            }
        });
    }
}
