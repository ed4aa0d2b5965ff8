// Stand-in for the host platform's class.
package com.hp.nis.gui;

import java.awt.Dimension;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/** A fixed width text field taking up to maxDigits digits. */
public class FixedWidthIntegerTextField extends JTextField {
    public FixedWidthIntegerTextField(final int maxDigits, int columns) {
        super(columns);
        setDocument(new PlainDocument() {
            public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
                if (str != null && str.matches("\\d*") && getLength() + str.length() <= maxDigits) {
                    super.insertString(offs, str, a);
                }
            }
        });
    }

    /** The width of its columns: a layout short of room does not narrow the field. */
    @Override
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }
}
