package com.hp.nis.discovery.client;

import com.hp.nis.model.Policy;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Last pane of the polling policy wizard. It just shows some finish-up
 * text; no modifiable fields.
 */
class PollingPolicyFinishedPanel
        extends JPanel {
    /* The policy */
    private Policy m_py = null;

    /* Read only flag */
    private boolean m_readOnly = false;

    /**
     * Create a new instance.
     *
     * @param   p        the policy
     * @param   readOnly true if the parent dialog is read-only, false otherwise.
     */
    public PollingPolicyFinishedPanel(Policy p, boolean readOnly) {
        // The policy and read-only flag are kept but not used by this pane.
        m_py = p;
        m_readOnly = readOnly;
        init();
    }

    // Create the ui contents
    private void init() {
        setLayout(new BorderLayout());

        final JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        final JLabel label = new JLabel(PollingPolicy.s_resource.getString(
                        "finished_step_text1"), SwingConstants.CENTER);
        final JLabel label2 = new JLabel(PollingPolicy.s_resource.getString(
                        "finished_step_text2"), SwingConstants.CENTER);
        panel.add(label);
        panel.add(label2);
        add(panel, BorderLayout.CENTER);
    }

    /**
     * Validate after "next" is clicked.
     *
     * @return  null if things look OK, or a string containing the error.
     */
    public String validateStep() {
        // Always passes, since there is nothing to enter.
        return null;
    }

    /**
     * Fill in the appropriate fields. Since this pane has no fields, it's empty.
     *
     * @param   data to fill in
     */
    public void fillInFields(Object data) {
    }
}
