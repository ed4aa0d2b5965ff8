/*
 * Text field whose document refuses any insertion that would push the total length past cols
 * characters; the two-argument constructor also sets the visible width in columns.
 */
package com.hp.nis.devmgr.client;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class FixedWidthTextField extends JTextField {

    public FixedWidthTextField(int cols) {
        super();
        setDocument(new LimitDocument(cols));
    }

    public FixedWidthTextField(int cols, int fieldWidth) {
        super(fieldWidth);
        setDocument(new LimitDocument(cols));
    }
    
    private class LimitDocument extends PlainDocument {
		private int m_limit;
		
		public LimitDocument(int limit) {
			super();
			this.setLimit(limit);
		}
		
		/**
		 * @return Returns the limit.
		 */
		public final int getLimit() {
			return m_limit;
		}
		/* (non-Javadoc)
		 * @see javax.swing.text.Document#insertString(int, java.lang.String, javax.swing.text.AttributeSet)
		 */
		@Override
		public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
			
			// The whole insert is rejected, not truncated: with a limit of 5 and a length of 3,
			// pasting "abc" would give 6, so nothing is inserted.
			if ((getLength() + str.length()) > m_limit)
				return;
			
			super.insertString(offset, str, attr);
		}
		/**
		 * @param limit The limit to set.
		 */
		public final void setLimit(int limit) {
			this.m_limit = limit;
		}
	}
}
