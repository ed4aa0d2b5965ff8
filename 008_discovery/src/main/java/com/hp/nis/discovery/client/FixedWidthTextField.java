/*
 * Text field whose document refuses any insertion that would make its text longer than a fixed
 * count of characters; the second constructor also sets the visible column width.
 */
package com.hp.nis.discovery.client;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class FixedWidthTextField extends JTextField {

    public FixedWidthTextField(int col) {
        setDocument(new LimitDocument(col));

    }

    public FixedWidthTextField(int col, int width)
    {
        super(width);
        setDocument(new LimitDocument(col));
    }   
    
    private class LimitDocument extends PlainDocument {   
        private int m_limit;
            
        public LimitDocument( int newLimit )
        {
            super();
            setLimit(newLimit);
        } // LimitDocument constructor

        public final int getLimit()
        {
            return m_limit;
        } // getLimit
            
        public void insertString( int offset, String s, AttributeSet attributeSet ) throws BadLocationException
        {
            // The whole insert is rejected rather than cut down: with a limit of 5 and 'abc'
            // present, pasting 'de' is accepted but pasting 'def' inserts nothing.
            if (getLength() + s.length() <= m_limit) {
                super.insertString(offset, s, attributeSet);
            }
        } // insertString

        public final void setLimit( int newValue )
        {
            m_limit = newValue;
        } // setLimit
           
       
    } // LimitDocument

}
