// Stand-in for the host platform's class.
package com.galsatix.netmgmt.portmirror.client;

import com.hp.clay.StorableObject;
import com.hp.nis.gui.ObjectTableModel;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.MirrorSession;
import com.hp.nis.model.Port;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/** The common part of the port mirroring actions of a port table: the selected ports and the device's sessions. */
abstract class PortMirrorAction extends AbstractAction {
    protected final JTable m_table;
    protected final InterconnectDevice m_device;

    PortMirrorAction(String nameKey, JTable table, InterconnectDevice device) {
        super(ViewMirrorPortStatusAction.res.getString(nameKey));
        m_table = table;
        m_device = device;
    }

    /** The ports of the table's selected rows. */
    protected List<Port> selectedPorts() {
        List<Port> ports = new ArrayList<Port>();
        if (m_table != null && m_table.getModel() instanceof ObjectTableModel) {
            ObjectTableModel m = (ObjectTableModel) m_table.getModel();
            for (int r : m_table.getSelectedRows()) {
                Object o = m.getObjectForRow(m_table.convertRowIndexToModel(r));
                if (o instanceof Port) {
                    ports.add((Port) o);
                }
            }
        }
        return ports;
    }

    /** The stored sessions whose source or destination device is this one, of the mode (-1 any). */
    protected List<MirrorSession> sessions(boolean asDest, int mode) {
        List<MirrorSession> l = new ArrayList<MirrorSession>();
        for (Object o : StorableObject.loadAll(MirrorSession.class.getName())) {
            MirrorSession s = (MirrorSession) o;
            String ip = asDest ? s.getDestDevice() : s.getSourceDevice();
            if (m_device != null && m_device.getIpAddress().equals(ip) && (mode < 0 || s.getMirrorMode() == mode)) {
                l.add(s);
            }
        }
        return l;
    }

    protected void show(String text) {
        JOptionPane.showMessageDialog(m_table == null ? null : SwingUtilities.getWindowAncestor(m_table), text,
            (String) getValue(NAME), JOptionPane.INFORMATION_MESSAGE);
    }
}
