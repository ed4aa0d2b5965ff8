/*
 * Supplies the table model for a network-event view that has no SOURCE column. It lists ten
 * columns and creates rows that fill the AGENT cell with the event's agent address once the base
 * row fill has run.
 */
package com.hp.nis.evtbrowser.network;

import com.hp.nis.evtbrowser.common.EventColumn;
import com.hp.nis.gui.ObjectTableModel;
import com.hp.nis.model.events.NetworkEvent;
import com.hp.phluid.NavObject;

import java.util.ArrayList;
import java.util.List;

public class NetworkEventDeviceTableModel extends BaseNetworkEventTableModel {
    
    /**
     * If the caller passes no NavObject, one is built from the value by the superclass's
     * createNavObject before the row is created.
     */
    public ObjectTableModel.ObjectTableRow createTableRow(Object value, NavObject no) {
        if (no == null) {
            no = super.createNavObject(value);
        }
        return new NetworkEventDeviceTableRow(value, no);
    }

    /**
     * The order of the list sets the column order. A new list is built on each call.
     */
    public List<EventColumn> getColumns() {
        List<EventColumn> myColumns = new ArrayList<EventColumn>();
        myColumns.add(EventColumn.SEVERITY);
        myColumns.add(EventColumn.DATE);
        myColumns.add(EventColumn.ACKNOWLEDGE);
        myColumns.add(EventColumn.ORIGIN);
        myColumns.add(EventColumn.CATEGORY);
        myColumns.add(EventColumn.AGENT);
        myColumns.add(EventColumn.DESCRIPTION);
        myColumns.add(EventColumn.ORIGIN_TYPE);
        myColumns.add(EventColumn.VENDOR);
        myColumns.add(EventColumn.ACTIVITY_TYPE);
        return myColumns;
    }

    public class NetworkEventDeviceTableRow extends BaseNetworkEventTableModel.NetworkEventTableRow {
        public NetworkEventDeviceTableRow(Object value) {
            this(value, null);
        }
        
        public NetworkEventDeviceTableRow(Object value, NavObject no) {
            super(value, no);
        }

        /**
         * The superclass fill runs first, so the agent address written next is the value that
         * stays in the AGENT slot of cols.
         */
        public void fillRow(NetworkEvent ev,NavObject no)  {
            super.fillRow(ev,no);
                        
            cols[getColumnIndex(EventColumn.AGENT)] = ev.getAgentAddress();           /* Agent           */
        }
    }
}
