// Stand-in for the host platform's class.
package com.galsatix.netmgmt.portmirror.client;

import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.MirrorSession;
import com.hp.nis.model.MonitoredPort;
import com.hp.nis.model.Port;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JTable;

/** Has the device's port mirroring session monitor the selected ports. */
public class MonitorPortAction extends PortMirrorAction {
    public MonitorPortAction(JTable table, InterconnectDevice device) {
        super("monitor_port", table, device);
    }

    public void actionPerformed(ActionEvent e) {
        List<MirrorSession> sessions = sessions(false, 0);
        List<Port> ports = selectedPorts();
        if (sessions.isEmpty() || ports.isEmpty()) {
            show(ViewMirrorPortStatusAction.res.getString("not_configured"));
            return;
        }
        for (Port p : ports) {
            new MonitoredPort(sessions.get(0), p.getIfIndex()).store();
        }
    }
}
