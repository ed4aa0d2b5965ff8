// Stand-in for the host platform's class.
package com.galsatix.netmgmt.portmirror.client;

import com.hp.clay.StorableObject;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.MirrorSession;
import com.hp.nis.model.MonitoredPort;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

/** Shows the device's monitored (source) ports and where they are mirrored to. */
public class ViewMonitoredPortStatusAction extends PortMirrorAction {
    public ViewMonitoredPortStatusAction(JTable table, InterconnectDevice device) {
        super("view_monitored_ports", table, device);
    }

    public void actionPerformed(ActionEvent e) {
        StringBuilder sb = new StringBuilder();
        for (Object o : StorableObject.loadAll(MonitoredPort.class.getName())) {
            MonitoredPort mp = (MonitoredPort) o;
            MirrorSession s = (MirrorSession) mp.getMirrorSession();
            if (s != null && m_device != null && m_device.getIpAddress().equals(s.getSourceDevice())) {
                sb.append("Port ").append(mp.getSrcPortIfIdx()).append(" monitored by ").append(s.getDestDevice())
                    .append(" port ").append(s.getDestPortIfIdx()).append('\n');
            }
        }
        show(sb.length() == 0 ? ViewMirrorPortStatusAction.res.getString("not_configured") : sb.toString());
    }
}
