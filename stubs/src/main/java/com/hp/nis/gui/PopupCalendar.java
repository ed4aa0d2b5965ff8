// Stand-in for the host platform's class.
package com.hp.nis.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * A small window to pick a date (and time) next to a component. OK and Cancel are passed on to
 * the listener as the action commands "ok_cmd" and "cancel_cmd"; getSelectedDate gives the pick.
 */
public class PopupCalendar extends JDialog {
    private final SpinnerDateModel m_model;

    public PopupCalendar(Frame owner, long initialTime, boolean showTime, boolean modal, ActionListener listener,
            Component anchor) {
        super(owner, "Select date", modal);
        m_model = new SpinnerDateModel(new Date(initialTime), null, null, java.util.Calendar.MINUTE);
        JSpinner spinner = new JSpinner(m_model);
        spinner.setEditor(new JSpinner.DateEditor(spinner, showTime ? "MM-dd-yyyy hh:mm a" : "MM-dd-yyyy"));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(button("OK", "ok_cmd", listener));
        buttons.add(button("Cancel", "cancel_cmd", listener));
        getContentPane().add(spinner, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(anchor);
    }

    private JButton button(String text, String command, ActionListener listener) {
        JButton b = new JButton(text);
        b.setActionCommand(command);
        if (listener != null) {
            b.addActionListener(listener);
        }
        return b;
    }

    /** The picked date and time in ms. */
    public long getSelectedDate() {
        return m_model.getDate().getTime();
    }

    /** Sets the picked date and time in ms. */
    public void setSelectedDate(long time) {
        m_model.setValue(new Date(time));
    }
}
