/*
 * Table model that lists Subnet objects in three columns (name, subnet IP and mask), initially
 * sorted by name. Rows keep their Subnet so callers can get it back. For the IP and mask columns,
 * rows are compared token by token on '.'-separated strings rather than as plain text.
 */
package com.hp.nis.discovery.client;

import com.hp.nis.discovery.common.Log;
import com.hp.nis.gui.ObjectTableModel;
import com.hp.nis.model.Subnet;
import com.hp.nis.tree.TreeComponent;
import com.hp.phluid.NavObject;

import java.util.Iterator;
import java.util.List;

public class SubnetTableModel extends ObjectTableModel {

    public SubnetTableModel(List lst) {
        buildData(lst);
    }

    public void addObject(Object obj, NavObject navObj) {
		Subnet subnet = (Subnet)obj;
		SubnetRow row = new SubnetRow(subnet);
		addRow(row, true);
    }
	
    private void buildData(List lst) {
        List list = lst;
        // Every list element must be a Subnet, or the cast throws ClassCastException.
        SubnetRow[] rows = new SubnetRow[list.size()];
        Iterator i = list.iterator();
        int index = 0;
        while (i.hasNext()) {
		    Subnet subnet = (Subnet)i.next();
		    rows[index] = new SubnetRow(subnet);			
	    	index++;
        }
        setData(rows, new String[] { "Name", "Subnet IP",  "Mask"});
        sort(0, true);
    }
		
	public class SubnetRow extends ObjectTableModel.ObjectTableRow {
		private Subnet m_subnet;
		public SubnetRow(Subnet subnet) {
			super(SubnetTableModel.this, subnet);
			m_subnet = subnet;
			cols = new Object[3];
			fillRow(subnet);
		}

		public int compareTo(Object obj) {
			int keyCol = getSortColumn();
			SubnetRow row2 = (SubnetRow) obj;
			int comp = 0;
			// Columns 1 and 2 are compared with compareTokenStrings, passing the other row's value
			// first and this row's value second, with "." as the separator. The sign is flipped
			// when the sort is reversed.
			if ((keyCol == 1) || (keyCol ==2)) {
				try {
					comp = TreeComponent.compareTokenStrings((String) row2.cols[keyCol], (String) cols[keyCol],".");
				}
				catch (Exception e) {
                    Log.printError("compareTo",e);
					return super.compareTo(obj);
				}
			} else {
				return super.compareTo(obj);			
			}
			return isReverse() ? comp * -1 : comp;
		}
		
		public Subnet getSubnet() {
			return m_subnet;
		}
				
		private void fillRow(Subnet subnet) {
            cols[0] = subnet.getName();
            cols[1] = subnet.getSubnetIPAddress();
            cols[2] = subnet.getSubnetMask();
        }
        public void updateObject(Object obj) {
            fillRow((Subnet) obj);
        }
	}
}
