/*
 * Supplies the table model for the view of all network events, with eleven columns led by SOURCE.
 * Rows created here first get the base fill. The SOURCE cell is then replaced with a navigable
 * cell built from the row's NavObject, and the AGENT cell with the event's agent address.
 */
package com.hp.nis.evtbrowser.network;

import com.hp.nis.evtbrowser.common.EventColumn;
import com.hp.nis.gui.ObjectTableModel;
import com.hp.nis.model.events.NetworkEvent;
import com.hp.phluid.NavObject;
import com.hp.phluid.widget.table.NavObjectTableCell;

import java.util.ArrayList;
import java.util.List;

public class NetworkEventGroupTableModel extends BaseNetworkEventTableModel {
    
    public ObjectTableModel.ObjectTableRow createTableRow(Object value, NavObject no) {
        // When no NavObject is given, the superclass builds one from the value, and the SOURCE
        // cell in fillRow uses it.
        if (no == null) {
            no = super.createNavObject(value);
        }
        
        return new NetworkEventGroupTableRow(value, no);
    }

    public List<EventColumn> getColumns() {
        // The initial capacity matches the eleven columns added below. Adding more columns only
        // makes the list grow past it.
        int defaultColCount = 11;
        List<EventColumn> myColumns = new ArrayList<EventColumn>(defaultColCount);
        myColumns.add(EventColumn.SOURCE);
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

    public class NetworkEventGroupTableRow extends BaseNetworkEventTableModel.NetworkEventTableRow {
    	
        public NetworkEventGroupTableRow(Object value) {
            this(value, null);
        }
        
        public NetworkEventGroupTableRow(Object value, NavObject no) {
            super(value, no);
        }

        public void fillRow(NetworkEvent ev,NavObject no)  {
            super.fillRow(ev,no);
            // SOURCE holds a NavObjectTableCell that wraps the row's NavObject and the inherited
            // primaryContextString, not plain text.
            cols[getColumnIndex(EventColumn.SOURCE)] = new NavObjectTableCell(no, primaryContextString);
            // Set after the base fill, so this agent address is the value that remains.
            cols[getColumnIndex(EventColumn.AGENT)] = ev.getAgentAddress();           /* Agent           */
        }
        
    }
}
