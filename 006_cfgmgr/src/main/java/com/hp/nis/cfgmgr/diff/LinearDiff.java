package com.hp.nis.cfgmgr.diff;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The LinearDiff class.
 * It's a JPanel that shows a linear diff in a JTextArea component.
 */
public class LinearDiff extends JPanel
{
	private Vector m_vDiff;
	private JTextArea m_ta;
	private JCheckBox m_cb;
	/**
	 * Written by the listener but never read; refillTextArea takes its mode from the argument.
	 */
	private boolean m_bShowAll = true; // show it all, not just diffs
	// Output line prefixes for marking added/removed/etc... lines
	private static final char NORMAL_LINE = ' ';
	private static final char IMAGINARY_LINE = '.'; // just to fill out space to line up diffs

	public LinearDiff(String title, Date d1, Date d2, Vector vDiff)
	{
		super(new BorderLayout());
		m_vDiff = vDiff;

		JPanel pnlN = new JPanel(new GridLayout(2, 2));
		JLabel jlblTitle = new JLabel(title, JLabel.LEFT);
		Font f = jlblTitle.getFont().deriveFont(Font.BOLD);
		jlblTitle.setFont(f);
		jlblTitle.setBorder(BorderFactory.createEmptyBorder(1, 4, 1, 1));
		pnlN.add(jlblTitle);
		// Check box to show all or just the differences
		m_cb = new JCheckBox("Show differences only");
		m_cb.addItemListener(new CheckBoxListener());
		m_cb.setBorder(BorderFactory.createEmptyBorder(1, 4, 1, 1));
		pnlN.add(m_cb);
		
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aaa");
		JLabel lbl = new JLabel("Date: " + sdf.format(d1));
		lbl.setBorder(BorderFactory.createEmptyBorder(1, 4, 1, 1));
		pnlN.add(lbl);
		lbl = new JLabel("Date: " + sdf.format(d2));
		lbl.setBorder(BorderFactory.createEmptyBorder(1, 4, 1, 1));
		pnlN.add(lbl);
	
		add(pnlN, BorderLayout.NORTH);
			
		//Create the text area and make it uneditable.
		m_ta = new JTextArea();
		m_ta.setFont(new Font("monospaced", Font.PLAIN, 12));
		m_ta.setLineWrap(false);
		m_ta.setEditable(false);		
		// Initial view shows every line, matching the checkbox starting unchecked.
		refillTextArea(true);
		m_ta.setCaretPosition(0);

		//Add the text area to the content pane.
		JScrollPane areaScrollPane = new JScrollPane(m_ta);
		areaScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		add(areaScrollPane, BorderLayout.CENTER);
	}
	
	private void refillTextArea(boolean bShowAll) {
		// Rebuilds the whole text on each toggle, so cost grows with the diff length.
		m_ta.setText("");
		Iterator i = m_vDiff.iterator();
		while (i.hasNext()) {
			String s = (String)i.next();
			if (bShowAll) {
				m_ta.append(s + "\n");
			}
			else {
				// Filtering reads the first character as the line-type prefix; an empty string in
				// the vector would throw here, though DiffOut always adds at least a prefix.
				char c = s.charAt(0);
				// Keeps only deleted, added and modified lines.
				if ((c != NORMAL_LINE) && (c != IMAGINARY_LINE)) {
					m_ta.append(s + "\n");
				}
			}
		}
	}
	
	class CheckBoxListener implements ItemListener{
		public void itemStateChanged(ItemEvent e){
			// Checked means differences only, so deselecting restores the full view.
			if(e.getStateChange() == ItemEvent.DESELECTED){
				// Show it all
				refillTextArea(true);
				m_bShowAll = true;
			}
			else {
				// Show diffs only
				refillTextArea(false);
				m_bShowAll = false;
			}
		}
	}
}
