// Stand-in for the host platform's class.
package com.hp.nis.tree;

import com.hp.nis.gui.ObjectTableModel;
import com.hp.nis.model.InterconnectDevice;
import com.hp.phluid.NavObject;

/** The devices of a device group: name, IP address. */
public class IcDeviceListTableModel extends ObjectTableModel {
    public IcDeviceListTableModel() {
        setHeaders(new String[] { "Name", "IP Address" });
    }

    @Override
    public void addObject(Object obj, NavObject no) {
        InterconnectDevice d = (InterconnectDevice) obj;
        ObjectTableRow row = new ObjectTableRow(this, d, no);
        row.cols = new Object[] { no == null ? d.getFriendlyName() : no, d.getIpAddress() };
        addRow(row, true);
    }
}
