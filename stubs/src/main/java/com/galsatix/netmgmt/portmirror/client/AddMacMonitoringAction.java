// Stand-in for the host platform's class.
package com.galsatix.netmgmt.portmirror.client;

import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.MirrorSession;
import com.hp.nis.model.Port;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JTable;

/** Mirrors the traffic of monitored MAC addresses of the device to the selected port. */
public class AddMacMonitoringAction extends PortMirrorAction {
    public AddMacMonitoringAction(JTable table, InterconnectDevice device) {
        super("add_mac_monitoring", table, device);
    }

    public void actionPerformed(ActionEvent e) {
        List<Port> ports = selectedPorts();
        if (ports.size() != 1 || m_device == null) {
            show(ViewMirrorPortStatusAction.res.getString("select_one_port"));
            return;
        }
        new MirrorSession(m_device.getIpAddress(), m_device.getIpAddress(), ports.get(0).getIfIndex(), 1).store();
    }
}
