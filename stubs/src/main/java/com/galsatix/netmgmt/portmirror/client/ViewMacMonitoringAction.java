// Stand-in for the host platform's class.
package com.galsatix.netmgmt.portmirror.client;

import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.MirrorSession;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

/** Shows the device's ports that receive MAC monitoring traffic. */
public class ViewMacMonitoringAction extends PortMirrorAction {
    public ViewMacMonitoringAction(JTable table, InterconnectDevice device) {
        super("view_mac_monitoring", table, device);
    }

    public void actionPerformed(ActionEvent e) {
        StringBuilder sb = new StringBuilder();
        for (MirrorSession s : sessions(true, 1)) {
            sb.append("Port ").append(s.getDestPortIfIdx()).append(": ").append(ViewMirrorPortStatusAction.res.getString("mac_monitoring")).append('\n');
        }
        show(sb.length() == 0 ? ViewMirrorPortStatusAction.res.getString("not_configured") : sb.toString());
    }
}
