package com.hp.nis.cfgmgr.diff;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**
 * The SideBySideDiff class
 */
public class SideBySideDiff extends JPanel
{
	private JTextPane m_ta0;
	private JTextPane m_ta1;
	private JScrollBar m_sb0;
	private JScrollBar m_sb1;
	
	// Output line prefixes for marking added/removed/etc... lines
	private static final char NORMAL_LINE = ' ';
	private static final char IMAGINARY_LINE = '.'; // just to fill out space to line up diffs
	private static final char ADDED_LINE = '+';
	private static final char DELETED_LINE = '-'; 
	private static final char MODIFIED_LINE = '~';

	public SideBySideDiff(String title, Date d1, Date d2, DiffOut dO)
	{
		super(new BorderLayout());
		
		JLabel jlblTitle = new JLabel(title, JLabel.LEFT);
		Font f = jlblTitle.getFont().deriveFont(Font.BOLD);
		jlblTitle.setFont(f);
		add(jlblTitle, BorderLayout.NORTH);
		
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aaa");
		
		JPanel pnl1 = new JPanel(new BorderLayout());
		JLabel jlbl1 = new JLabel("Date: " + sdf.format(d1), JLabel.LEFT);
		jlbl1.setBorder(BorderFactory.createEmptyBorder(1, 4, 2, 1));
		pnl1.add(jlbl1, BorderLayout.NORTH);
		pnl1.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

		JPanel pnl2 = new JPanel(new BorderLayout());
		JLabel jlbl2 = new JLabel("Date: " + sdf.format(d2), JLabel.LEFT);
		jlbl2.setBorder(BorderFactory.createEmptyBorder(1, 4, 2, 1));
		pnl2.add(jlbl2, BorderLayout.NORTH);
		pnl2.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

		Vector vOut0 = dO.getDiff0();
		Vector vOut1 = dO.getDiff1();
			
		//Create the text area and make it uneditable.		
		m_ta0 = new JTextPane() {
			// Returning false stops wrapping to the viewport, so long lines scroll horizontally
			// and row alignment across panes holds.
			public boolean getScrollableTracksViewportWidth() {
				return false;
			}
		};
		// A large preferred size gives the scroll panes room; it is grown to fit the text once
		// the text is filled in.
		m_ta0.setPreferredSize(new Dimension(2000, 10000));
		m_ta0.setEditable(false);
		initStylesForTextPane(m_ta0);
		fillTextArea(m_ta0, vOut0);
		Dimension pref0 = m_ta0.getUI().getPreferredSize(m_ta0);
		m_ta0.setPreferredSize(new Dimension(Math.max(2000, pref0.width), Math.max(10000, pref0.height)));
		m_ta0.setCaretPosition(0);

		//Add the text area to the content pane.
		JScrollPane areaScrollPane1 = new JScrollPane(m_ta0);
		// The left pane hides its vertical bar; it is scrolled only through the listener that
		// copies the right bar's value.
		areaScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER); // For synchronized scrolling
		
		// Get the scroll bar for synchronization
		m_sb0 = areaScrollPane1.getVerticalScrollBar();
		// Both bars mirror each other; setValue to the same value fires no further event, so the
		// two listeners do not loop forever.
		m_sb0.addAdjustmentListener(new SyncListener(0));

		m_ta1 = new JTextPane() {
			public boolean getScrollableTracksViewportWidth() {
				return false;
			}
		};
		m_ta1.setPreferredSize(new Dimension(2000, 10000));
		m_ta1.setEditable(false);
		initStylesForTextPane(m_ta1);
		fillTextArea(m_ta1, vOut1);
		Dimension pref1 = m_ta1.getUI().getPreferredSize(m_ta1);
		m_ta1.setPreferredSize(new Dimension(Math.max(2000, pref1.width), Math.max(10000, pref1.height)));
		m_ta1.setCaretPosition(0);
			
		//Add the text area to the content pane.
		JScrollPane areaScrollPane2 = new JScrollPane(m_ta1);
		areaScrollPane2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		
		// Get the scroll bar for synchronization
		m_sb1 = areaScrollPane2.getVerticalScrollBar();
		m_sb1.addAdjustmentListener(new SyncListener(1));

		pnl1.add(areaScrollPane1, BorderLayout.CENTER);
		pnl2.add(areaScrollPane2, BorderLayout.CENTER);

		// split pane, easy resize width
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, pnl1, pnl2);

		// The split pane would otherwise let the scroll panes shrink to nothing,
		// so give them an explicit minimum size.
		Dimension minimumSize = new Dimension(100, 50);
		areaScrollPane1.setMinimumSize(minimumSize);
		areaScrollPane2.setMinimumSize(minimumSize);
		
		splitPane.setOneTouchExpandable(true);
		// Divider starts at 340 pixels, independent of the panel width.
		splitPane.setDividerLocation(340);
		
		splitPane.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

		add(splitPane, BorderLayout.CENTER);
	}
	
	//======================================================
	//  P R I V A T E   M E M B E R S
	//======================================================
	
	private void fillTextArea(JTextPane ta, Vector vOut) {
		Document doc = ta.getDocument();
		
		try {
			Iterator i = vOut.iterator();
			while (i.hasNext()) {
				// The newline is added before style lookup, so getStyle never sees an empty string
				// from a non-empty vector.
				String s = (String)i.next() + "\n";
				// An unknown style name yields null from getStyle on the pane, which inserts the
				// text with no attributes.
				doc.insertString(doc.getLength(), s, ta.getStyle(getStyle(s)));
			}
		}
		catch (BadLocationException ble) {
			System.err.println("Couldn't insert initial text.");
		}
	}
	
	// Convert the line prefix to a text pane style name
	private String getStyle(String s) {
		// An empty line falls back to the regular style.
		if (s.length() > 0) {
			char c = s.charAt(0);
			switch (c) {
			case NORMAL_LINE: return "regular"; // ' '
			case IMAGINARY_LINE: return "imaginary"; // '.'
			case ADDED_LINE: return "added"; // '+'
			case MODIFIED_LINE: return "modified"; // '~'
			case DELETED_LINE: return "deleted"; // '-'
			default: return "regular";
			}
		}
		else
		{
			return "regular";
		}
	}

	protected void initStylesForTextPane(JTextPane textPane) {
		//Initialize some styles.
		Style def = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);
		
		Style regular = textPane.addStyle("regular", def);
		// Sets the font family on the shared default style, after regular is created from it;
		// every style here inherits it, and so does anything else using the default style context.
		StyleConstants.setFontFamily(def, "monospaced");

		Style s = textPane.addStyle("modified", regular);
		StyleConstants.setForeground(s, new Color(0,0,220));
		s = textPane.addStyle("deleted", regular);
		StyleConstants.setForeground(s, new Color(220,0,0));
		s = textPane.addStyle("added", regular);
		StyleConstants.setForeground(s, new Color(220,146,0));
		s = textPane.addStyle("imaginary", regular);
		// Imaginary rows are drawn white on blue so padding stands out from real text.
		StyleConstants.setForeground(s, Color.white);
		StyleConstants.setBackground(s, Color.blue);
	}
	
    private class SyncListener implements AdjustmentListener {
		private int m_option;
		
		public SyncListener(int option) {
			m_option = option;
		}
		
        public void adjustmentValueChanged(AdjustmentEvent e) {
			// Option 1 is the right-hand, visible bar; other values treat the source as the left
			// bar.
			if (m_option == 1) {
	        	// Set the other guy to the same value
	        	m_sb0.setValue(m_sb1.getValue());
	       	}
			else {
	        	// Set the other guy to the same value
	        	m_sb1.setValue(m_sb0.getValue());
	       	}
        }
    }
}
