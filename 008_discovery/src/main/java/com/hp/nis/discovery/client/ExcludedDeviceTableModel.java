/*
 * Table model listing excluded devices in an IP Address column and a MAC Address column. Each
 * ExcludedDevice is wrapped in an ExcludedDeviceRow that copies both addresses into its cells. The
 * initial list is turned into rows sorted by IP ascending, and later devices are appended one at a
 * time through addObject. Rows order themselves by comparing the sort column's text token by
 * token.
 */
package com.hp.nis.discovery.client;

import com.hp.nis.discovery.common.Log;
import com.hp.nis.gui.ObjectTableModel;
import com.hp.nis.model.ExcludedDevice;
import com.hp.nis.tree.TreeComponent;
import com.hp.phluid.NavObject;

import java.util.Iterator;
import java.util.List;

public class ExcludedDeviceTableModel extends ObjectTableModel {

    public ExcludedDeviceTableModel(List lst) {
        buildData(lst);
    }

    /**
     * obj must be an ExcludedDevice because of the cast; navObj is not used.
     */
    public void addObject(Object obj, NavObject navObj) {
        ExcludedDevice dev = (ExcludedDevice)obj;
        ExcludedDeviceRow row = new ExcludedDeviceRow(dev);
        addRow(row, true);
    }


    /**
     * A null list fails at size(), and an empty one yields an empty table.
     */
    private void buildData(List list) {
        int size = list.size();
        ExcludedDeviceRow[] rows = new ExcludedDeviceRow[list.size()];
        Iterator i = list.iterator();
        int index = 0;
        while (i.hasNext()) {
            ExcludedDevice dev = (ExcludedDevice)i.next();
            rows[index] = new ExcludedDeviceRow(dev);
            index++;
        }
        setData(rows, new String[] {"IP Address","MAC Address"});
        sort(0, true);
    }

    /**
     * Token separators indexed by column: "." splits IP addresses and ":" splits MAC addresses.
     */
    private static String[] s_seps = new String[] { ".", ":" };

    public class ExcludedDeviceRow extends ObjectTableModel.ObjectTableRow {

        private ExcludedDevice m_dev;

        public ExcludedDeviceRow(ExcludedDevice dev) {
            super(ExcludedDeviceTableModel.this, dev);
            m_dev = dev;
            cols = new Object[2];
            fillRow(dev);
        }

        /**
         * Passes the other row's cell first and this row's second, then negates the result when
         * the model sorts in reverse; if the comparison throws, it is logged and the base row
         * ordering is used instead.
         */
        public int compareTo(Object obj) {
            int key = ExcludedDeviceTableModel.this.getSortColumn();
            ExcludedDeviceRow row2 = (ExcludedDeviceRow)obj;
            int comp = 0;
            try {
                comp = TreeComponent.compareTokenStrings((String)row2.cols[key], (String)cols[key], s_seps[key]);
            } catch (Exception e) {
                Log.printError("compareTo", e);
                return super.compareTo(obj);
            }
            return ExcludedDeviceTableModel.this.isReverse() ? comp * -1 : comp;
        }

        public ExcludedDevice getDevice() {
            return m_dev;
        }

        private void fillRow(ExcludedDevice dev) {
            cols[0] = dev.getIpAddress(); 
		    cols[1] = dev.getMacAddress();
        }

        public void updateObject(Object obj) {
            fillRow((ExcludedDevice)obj);
        }

    }
}
