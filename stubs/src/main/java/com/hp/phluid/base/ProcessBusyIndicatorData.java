// Stand-in for the host platform's class.
package com.hp.phluid.base;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * A status indicator of the main window: a label showing the text, icon and tooltip of its
 * current state, chosen among the states added.
 */
public class ProcessBusyIndicatorData {
    private final Map<String, Object[]> m_states = new LinkedHashMap<String, Object[]>();
    private final JLabel m_label = new JLabel();
    private String m_state;

    public void addStateData(String state, String text, Icon icon, String tooltip) {
        m_states.put(state, new Object[] { text, icon, tooltip });
    }

    /**
     * A state shown as busy: its text and icon on the given colors; the animation's frame delay
     * (ms) is not used by this indicator.
     */
    public void addBackgroundAnimationStateData(String state, Icon icon, String text, String tooltip,
            java.awt.Color foreground, java.awt.Color background, int delay) {
        m_states.put(state, new Object[] { text, icon, tooltip, foreground, background });
    }

    /** Shows the state; false when it was never added. */
    public boolean setState(String state) {
        Object[] d = m_states.get(state);
        if (d == null) {
            return false;
        }
        m_state = state;
        m_label.setText((String) d[0]);
        m_label.setIcon((Icon) d[1]);
        m_label.setToolTipText((String) d[2]);
        m_label.setOpaque(d.length > 3);
        m_label.setForeground(d.length > 3 ? (java.awt.Color) d[3] : null);
        m_label.setBackground(d.length > 3 ? (java.awt.Color) d[4] : null);
        return true;
    }

    public String getState() {
        return m_state;
    }

    /** The text of the current state, or null. */
    public String getStateText() {
        return m_state == null ? null : (String) m_states.get(m_state)[0];
    }

    public JLabel getComponent() {
        return m_label;
    }
}
