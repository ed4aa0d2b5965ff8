// Stand-in for the host platform's class.
package com.galsatix.netmgmt.maclockout.client;

import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.tornado.txport.SimulatedDevice;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** Shows the MAC addresses the given devices lock out, one row per device and address. */
public class MacLockoutsDialog extends JDialog {
    private final DefaultTableModel m_model = new DefaultTableModel(new String[] { "Device", "Address", "Locked-out MAC" }, 0);

    public MacLockoutsDialog(Frame parent, InterconnectDevice[] devices) {
        super(parent, MacLockoutDialog.res.getString("maclockout_dialog_name"), false);
        for (int i = 0; devices != null && i < devices.length; i++) {
            InterconnectDevice d = devices[i];
            SimulatedDevice sd = d == null ? null : SimulatedDevice.find(d.getIpAddress());
            if (sd == null) {
                continue;
            }
            for (String[] row : sd.getTable("macLockout")) {
                m_model.addRow(new Object[] { d.getFriendlyName(), d.getIpAddress(), row[0] });
            }
        }
        getContentPane().add(new JScrollPane(new JTable(m_model)), BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        JButton close = new JButton("Close");
        close.addActionListener(e -> dispose());
        buttons.add(close);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(480, 300);
        setLocationRelativeTo(parent);
        setVisible(true);
    }

    /** The rows shown: device, address, locked-out MAC. */
    public DefaultTableModel getModel() {
        return m_model;
    }
}
