package com.hp.nis.evtbrowser.network;

import com.hp.nis.evtbrowser.AppEventNavObject;
import com.hp.nis.evtbrowser.EventBrowserComponent;
import com.hp.nis.evtbrowser.NotDiscoveredDeviceNavObject;
import com.hp.nis.evtbrowser.common.AbstractEventTableModel;
import com.hp.nis.evtbrowser.common.EventColumn;
import com.hp.nis.gui.ObjectTableModel;
import com.hp.nis.model.events.NetworkEvent;
import com.hp.nis.tree.TreeComponent;
import com.hp.phluid.NavObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class BaseNetworkEventTableModel extends AbstractEventTableModel {
  /**
   * These fragments contain HTML tags and rely on the description cell being rendered as HTML, as
   * fillRow does.
   */
  private static final String THROTTLE_MESSAGE_START = "<b> (Throttle finished, ";
  private static final String THROTTLE_MESSAGE_OCCURENCE = " occurrences in the last ";
  private static final String THROTTLE_MESSAGE_MINUTES = " minutes)</b>";
  private static final String THROTTLE_BEGIN = "<b> (Beginning to throttle event for ";

  protected TreeComponent pcmTreeComponent;
  protected String primaryContextString;
  protected HashMap<Long, String> agentAddressToNameMap = new HashMap<Long, String>();

  public BaseNetworkEventTableModel() {
    super(EventBrowserComponent.getTracer());
    pcmTreeComponent = TreeComponent.getTreeComponent();
    // Primary tree context name
    primaryContextString = TreeComponent.getPrimaryContext();

    // This replaces the map created by the field initializer, so each instance starts with an
    // empty map.
    agentAddressToNameMap = new HashMap<Long, String>();
  }

  public NavObject createNavObject(Object evt) {
    NetworkEvent nwEvt = (NetworkEvent)evt;
    NavObject createdNavObject = pcmTreeComponent.findDeviceNavObject(nwEvt.getSource(),
                                                                      nwEvt.getAgentAddress());
    int eventType = nwEvt.getType();
    // A type 0 event with no matching device becomes an application event nav object.
    if (eventType == 0 && createdNavObject == null) {
      //corresponding discovered device was not found (or no agent)
      // Create Event Navigation object
      createdNavObject = new AppEventNavObject(nwEvt);
    } else if (eventType == 1 && createdNavObject == null) {
      //device event whose device could not be found in the local model;
      //it is treated as a discovery candidate
      createdNavObject = new NotDiscoveredDeviceNavObject(nwEvt);
    } 
    return createdNavObject;
  }

  public void replaceAll(List freshObjectList) {
    List<ObjectTableModel.ObjectTableRow> rowsToAdd = new ArrayList<ObjectTableModel.ObjectTableRow>();
    for (Iterator it = freshObjectList.iterator(); it.hasNext();) {
      Object oneEvent = it.next();
      // No nav object is passed, so createTableRow must create one; otherwise fillRow leaves the
      // row's cells unset.
      rowsToAdd.add(createTableRow(oneEvent, null));
    }
    // The whole table content is replaced, then listeners are notified once.
    setData(rowsToAdd, headerStringArray);
    fireTableDataChanged();
  }

  /** Add the one object to the table model. A navigation object is created
    * via createNavObject when none is supplied.
    *
    * @param obj The single object to display. It should be a NetworkEvent;
    *            anything else is ignored.
    * @param no The navigation object associated with this event
    */
  public void addObject(Object obj, NavObject no) {
    // Non-NetworkEvent objects are dropped silently because the rows cast to NetworkEvent.
    if ( ! (obj instanceof NetworkEvent)) {
      return;
    }

    if (no == null) {
        no = createNavObject(obj);
    }
    addRow(createTableRow(obj, no), false);
  }

  /** ObjectTableRow implementation for Network Events. */
  public class NetworkEventTableRow extends EventTableRow {

    public NetworkEventTableRow(Object obj) {
      this(obj,null);
    }
    
    public NetworkEventTableRow(Object o, NavObject no) {
      super(o, no);
      // The array is sized to all columns, and each model only fills the columns it lists.
      cols = new Object[getTotalColumnCount()];
      fillRow((NetworkEvent)o, no);
    }

    public void updateObject(Object obj) {
      m_obj = obj;
      // A nav object is created so that fillRow rewrites the cells from the updated object.
      fillRow((NetworkEvent)obj, createNavObject(obj));
    }

    public void fillRow(NetworkEvent ne, NavObject nav) {
      // Without a nav object, no cells are written and they stay null.
      if(nav == null) {
        return;
      }

      cols[getColumnIndex(EventColumn.ORIGIN)] =
          ne.getGeneratingEntity();

      cols[getColumnIndex(EventColumn.CATEGORY)] =
          ne.getCategories();

      cols[getColumnIndex(EventColumn.SEVERITY)] =
          ne.getSeverity();

      cols[getColumnIndex(EventColumn.ACKNOWLEDGE)] =
          ne.getIsAcknowledged();

      Date date = new Date(ne.getCreatedTime());
      cols[getColumnIndex(EventColumn.DATE)] = date;

      StringBuilder text = new StringBuilder();
      
      text.append(HTML_TAG);
      text.append(NO_WRAP_TAG); // no line wrapping.
      text.append(ne.getText());
      if (ne.getHasBeenThrottled()) {
        // A non-negative count means throttling has finished; a negative count means throttling
        // has only just begun, e.g. "(Throttle finished, 5 occurrences in the last 10 minutes)".
        if (ne.getNumOccurrences() >= 0) { //finished throttling
          text.append(THROTTLE_MESSAGE_START);
          text.append(ne.getNumOccurrences());
          text.append(THROTTLE_MESSAGE_OCCURENCE);
          text.append(ne.getThrottlePeriod());
          text.append(THROTTLE_MESSAGE_MINUTES);
        } else {
          text.append(THROTTLE_BEGIN);
          text.append(ne.getThrottlePeriod());
          text.append(THROTTLE_MESSAGE_MINUTES);
        }
      }
      text.append(END_NO_WRAP_TAG); //no line wrapping
      cols[getColumnIndex(EventColumn.DESCRIPTION)] = text.toString();

      cols[getColumnIndex(EventColumn.ORIGIN_TYPE)] =
        ne.getGeneratingSubEntity1();

      cols[getColumnIndex(EventColumn.VENDOR)] =
          ne.getGeneratingSubEntity2();

      cols[getColumnIndex(EventColumn.ACTIVITY_TYPE)] =
          ne.getGeneratingSubEntity3();
    }
  }
}
