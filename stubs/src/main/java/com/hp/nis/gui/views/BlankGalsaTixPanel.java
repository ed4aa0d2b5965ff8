// Stand-in for the host platform's class.
package com.hp.nis.gui.views;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/** A panel shown in place of an empty view: a title and a message, centred. */
public class BlankGalsaTixPanel extends JPanel {
    private final JLabel m_title;
    private final JLabel m_message;

    public BlankGalsaTixPanel(String title, String message) {
        super(new BorderLayout());
        m_title = new JLabel(title, SwingConstants.CENTER);
        m_title.setFont(m_title.getFont().deriveFont(Font.BOLD));
        m_message = new JLabel("<html><center>" + message + "</center></html>", SwingConstants.CENTER);
        setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        add(m_title, BorderLayout.NORTH);
        add(m_message, BorderLayout.CENTER);
    }

    public String getTitle() {
        return m_title.getText();
    }
}
