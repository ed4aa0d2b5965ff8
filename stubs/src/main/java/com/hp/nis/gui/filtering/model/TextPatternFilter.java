// Stand-in for the host platform's class.
package com.hp.nis.gui.filtering.model;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** Passes rows whose text contains the pattern; an empty pattern passes all. */
public class TextPatternFilter extends Filter {
    private String m_pattern = "";

    public TextPatternFilter(AbstractFilterEventHandler handler, String key, String displayName) {
        super(handler, key, displayName);
    }

    public String getPattern() {
        return m_pattern;
    }

    public void setPattern(String pattern) {
        m_pattern = pattern == null ? "" : pattern.trim();
        fireFilterChanged();
    }

    public boolean isPassThrough() {
        return m_pattern.isEmpty();
    }

    protected JComponent createWidget() {
        JPanel p = new JPanel(new BorderLayout(4, 0));
        p.add(new JLabel(getDisplayName()), BorderLayout.WEST);
        JTextField f = new JTextField(m_pattern, 12);
        f.addActionListener(e -> setPattern(f.getText()));
        p.add(f, BorderLayout.CENTER);
        return p;
    }
}
