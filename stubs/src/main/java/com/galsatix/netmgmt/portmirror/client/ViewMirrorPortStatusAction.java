// Stand-in for the host platform's class.
package com.galsatix.netmgmt.portmirror.client;

import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.MirrorSession;
import com.hp.phluid.Resource;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

/** Shows the device's mirror (destination) ports and the devices they mirror. */
public class ViewMirrorPortStatusAction extends PortMirrorAction {
    public static final Resource res = new Resource("com.galsatix.netmgmt.portmirror.client.ViewMirrorPortStatusAction");

    public ViewMirrorPortStatusAction(JTable table, InterconnectDevice device) {
        super("view_mirror_ports", table, device);
    }

    public void actionPerformed(ActionEvent e) {
        StringBuilder sb = new StringBuilder();
        for (MirrorSession s : sessions(true, 0)) {
            sb.append("Port ").append(s.getDestPortIfIdx()).append(" mirrors ").append(s.getSourceDevice()).append('\n');
        }
        show(sb.length() == 0 ? res.getString("not_configured") : sb.toString());
    }
}
