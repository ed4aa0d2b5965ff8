/*
 * Shows a title and a read-only block of text that wraps at word boundaries, inside a titled
 * border set in a five-pixel margin.
 */
package com.hp.nis.cfgmgr.client.common;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * A panel with a titled border and a read-only
 * description text below it.
 */
public class GeneralConfigurationPanel extends JPanel
{
	public GeneralConfigurationPanel(
		       String title,
			   String body)
	{
		this.setLayout(new BorderLayout());

		this.setBorder(
			BorderFactory.createCompoundBorder(
				BorderFactory.createEmptyBorder(5, 5, 5, 5),
				BorderFactory.createTitledBorder(title)));
				
		JTextArea txtA = new JTextArea();
		// Matching the panel background keeps the text from looking like an input field.
		txtA.setBackground(this.getBackground());
		// Four rows sets the preferred height of the area.
		txtA.setRows(4);
		txtA.setLineWrap(true);
		txtA.setEditable(false);
		txtA.setWrapStyleWord(true);
		txtA.setBorder(BorderFactory.createEmptyBorder(1, 3, 5, 3));
		txtA.setText(body);

		this.add(txtA, BorderLayout.CENTER);
	}
}
