/*
 * Puts a given scheduler panel in a modal dialog with OK and Cancel buttons along the bottom. Only
 * OK clears the cancelled flag before disposing, so a caller that shows the dialog is blocked
 * until it closes, then checks isCancelled and, when it is false, reads the schedule.
 */
package com.hp.nis.discovery.client;

import com.hp.nis.gui.SchedulerPanel;
import com.hp.nis.util.SchedulerSpec;
import com.hp.nis.util.SchedulerSpecException;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Modal dialog around a scheduler panel: OK keeps the schedule the user set, Cancel or closing
 * the window leaves it cancelled.
 */
public class SchedulerDialog extends JDialog {
    private final SchedulerPanel m_panel;
    /**
     * Starts true because Cancel and the window's close box only dispose, and so both leave the
     * dialog cancelled.
     */
    private boolean m_cancelled = true;

    public SchedulerDialog(JFrame parent, SchedulerPanel panel, String title) {
        super(parent, title, true);
        m_panel = panel;
        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        ok.addActionListener(e -> {
            m_cancelled = false;
            dispose();
        });
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(panel, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Enter pressed in the panel also fires OK, so it clears the flag too.
        getRootPane().setDefaultButton(ok);
        pack();
    }

    /** The schedule set in the panel. */
    public SchedulerSpec getSchedulerSpec() throws SchedulerSpecException {
        // Reads the panel at call time and passes on its SchedulerSpecException.
        return m_panel.getSchedulerSpec();
    }

    public boolean isCancelled() {
        return m_cancelled;
    }
}
