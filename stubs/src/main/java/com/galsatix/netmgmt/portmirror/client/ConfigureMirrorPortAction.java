// Stand-in for the host platform's class.
package com.galsatix.netmgmt.portmirror.client;

import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.MirrorSession;
import com.hp.nis.model.Port;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JTable;

/** Makes the selected port the device's mirror port: a session mirroring the device's own traffic to it. */
public class ConfigureMirrorPortAction extends PortMirrorAction {
    public ConfigureMirrorPortAction(JTable table, InterconnectDevice device) {
        super("configure_mirror_port", table, device);
    }

    public void actionPerformed(ActionEvent e) {
        List<Port> ports = selectedPorts();
        if (ports.size() != 1 || m_device == null) {
            show(ViewMirrorPortStatusAction.res.getString("select_one_port"));
            return;
        }
        new MirrorSession(m_device.getIpAddress(), m_device.getIpAddress(), ports.get(0).getIfIndex(), 0).store();
    }
}
