// Stand-in for the host platform's class.
package com.hp.nis.timesconfig;

import com.hp.clay.StorableObject;
import com.hp.nis.model.IdmTime;
import com.hp.phluid.BaseUI;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Opens the Times configuration dialog: the list of named time windows (IdmTime), where a time
 * can be added or deleted.
 */
public class ShowIDMConfigDialog extends AbstractAction {
    private final BaseUI m_base;
    private final boolean m_modal;

    public ShowIDMConfigDialog(BaseUI base, boolean modal) {
        super("Times Configuration");
        m_base = base;
        m_modal = modal;
    }

    public void actionPerformed(ActionEvent e) {
        createDialog().setVisible(true);
    }

    /** The Times configuration dialog, not yet shown. */
    public JDialog createDialog() {
        final JDialog d = new JDialog(m_base == null ? null : m_base.getAppWin(), "Times Configuration", m_modal);
        final DefaultListModel<IdmTime> model = new DefaultListModel<IdmTime>();
        for (Object o : StorableObject.loadAll(IdmTime.class)) {
            model.addElement((IdmTime) o);
        }
        final JList<IdmTime> list = new JList<IdmTime>(model);
        JButton add = new JButton("Add...");
        add.addActionListener(ev -> {
            String name = JOptionPane.showInputDialog(d, "Name of the new time:");
            if (name != null && name.trim().length() > 0) {
                IdmTime t = new IdmTime();
                t.setName(name.trim());
                t.setDescription("");
                t.store();
                model.addElement(t);
            }
        });
        JButton del = new JButton("Delete");
        del.addActionListener(ev -> {
            IdmTime t = list.getSelectedValue();
            if (t != null) {
                t.delete();
                model.removeElement(t);
            }
        });
        JButton close = new JButton("Close");
        close.addActionListener(ev -> d.dispose());
        JPanel buttons = new JPanel();
        buttons.add(add);
        buttons.add(del);
        buttons.add(close);
        d.getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        d.getContentPane().add(buttons, BorderLayout.SOUTH);
        d.setSize(360, 300);
        return d;
    }
}
