/*
 * Base panel for a wizard step. It builds a header at the north edge with bold 16-point titles, a
 * blank spacer line and description lines, the last of which is drawn in plain 11-point. It also
 * supplies default navigation: the next step is step + 1, the previous is step - 1, the button
 * mask passes through unchanged and validation reports no error. The lifecycle hooks do nothing,
 * so subclasses override only what they need.
 */
package com.hp.nis.discovery.client;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

//has: title strings and wizard step interface
class StepBase extends JPanel {

	public StepBase(LayoutManager lm, String[] mainTitle, String[] title) {
		super(lm);
		createComponents(mainTitle, title);
	}

	public StepBase(String[] mainTitle, String[] title) {
		super(new BorderLayout());
		createComponents(mainTitle, title);
	}

	public boolean useClose() {
		return false;
	}

	/**
	 * The default step order is linear; a subclass returns another index to skip steps.
	 */
	public int getNextStep(int step) {
		return step + 1;
	}

	public int getPreviousStep(int step) {
		return step - 1;
	}

	public int getEnabledButtons(int btns) {
		return btns;
	}

	public void back() {
	}

	public String getHelpID() {
		return "welcome";
	}

	/**
	 * A null result carries no error message.
	 */
	public String validateStep() {
		return null;
	}

	public void next() {
	}

	public void cancel() {
	}

	public void start() {
	}

	public void startOver() {
	}

	public void finish() {
	}

	// also config the fonts
	private void createComponents(String[] heading, String[] contents) {
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		Font font = null;
		String fontName = null;
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		JLabel[] titles = new JLabel[heading.length];
		JLabel[] descrip = new JLabel[contents.length];
		if (heading.length > 0) {
			for (int i = 0; i < heading.length; i++) {
				titles[i] = new JLabel(heading[i]);
				font = titles[i].getFont();
				fontName = font.getFamily();
				font = new Font(fontName, Font.BOLD, 16);
				titles[i].setFont(font);
				panel.add(titles[i]);
			}
		}
		// The spacer label is added even when both arrays are empty.
		panel.add(new JLabel(" "));
		JLabel nxt;
		if (contents.length > 0) {
			// All descriptions except the last keep the default label font. With three entries,
			// the first two are default and the third is plain 11-point; with one entry, the loop
			// does not run and that entry gets the 11-point font.
			for (int i = 0; i < contents.length - 1; i++) {
				descrip[i] = new JLabel(contents[i]);
				panel.add(descrip[i]);
			}
			nxt = new JLabel(contents[contents.length - 1]);
			font = nxt.getFont();
			fontName = font.getFamily();
			font = new Font(fontName, Font.PLAIN, 11);
			nxt.setFont(font);
			nxt.setFont(font);
			panel.add(nxt);
		}
		add(panel, BorderLayout.NORTH);
	}
}
