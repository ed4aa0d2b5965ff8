/*
 * Builds the rows and column list for the agent-groups event table. createTableRow makes sure each
 * row has a navigation object, then builds a row whose fillRow first lets the base network-event
 * row fill its cells and then adds the SOURCE cell.
 */
package com.hp.nis.evtbrowser.network;

import com.hp.nis.evtbrowser.common.EventColumn;
import com.hp.nis.gui.ObjectTableModel;
import com.hp.nis.model.events.NetworkEvent;
import com.hp.phluid.NavObject;
import com.hp.phluid.widget.table.NavObjectTableCell;

import java.util.ArrayList;
import java.util.List;

public class NetworkEventAgentGroupsTableModel extends BaseNetworkEventTableModel {

  public ObjectTableModel.ObjectTableRow createTableRow(Object obj, NavObject no) {
    // Without a supplied nav object, createNavObject looks the device up in the tree or falls back
    // to an event object for type 0 or a not-discovered device for type 1; other types may stay
    // null.
    if ( no == null ) { // no nav object supplied, create one
      no = super.createNavObject(obj);
    }
    return new NetworkEventRegionGroupTableRow( obj, no );
  }

  /** Returns the table columns of this model. */
  public List<EventColumn> getColumns() {
    // Ten columns, so the initial capacity matches exactly.
    List<EventColumn> myColumns = new ArrayList<EventColumn>(10);
    myColumns.add(EventColumn.SOURCE);
    myColumns.add(EventColumn.SEVERITY);
    myColumns.add(EventColumn.DATE);
    myColumns.add(EventColumn.ACKNOWLEDGE);
    myColumns.add(EventColumn.ORIGIN);
    myColumns.add(EventColumn.CATEGORY);
    myColumns.add(EventColumn.DESCRIPTION);
    myColumns.add(EventColumn.ORIGIN_TYPE);
    myColumns.add(EventColumn.VENDOR);
    myColumns.add(EventColumn.ACTIVITY_TYPE); // Activity Type
    return myColumns;
  }

  public class NetworkEventRegionGroupTableRow extends NetworkEventTableRow {
    public NetworkEventRegionGroupTableRow(Object obj) {
      this(obj, null);
    }

    /** Constructor
      * @param o event object
      * @param no event nav object which will be used for the source column
      */
    public NetworkEventRegionGroupTableRow(Object o, NavObject no) {
      super(o, no);
    }

    public void fillRow(NetworkEvent ne, NavObject nav) {
      super.fillRow(ne, nav);
      // The base row never fills SOURCE, so this step is needed; the cell pairs the nav object
      // with the primary tree context.
      cols[getColumnIndex(EventColumn.SOURCE)] =
        new NavObjectTableCell(nav, primaryContextString );
    }
  }
}
