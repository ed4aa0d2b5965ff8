/*
 * Supplies the event dashboard content for agent and group views, building a chart that counts
 * unacknowledged NetworkEvent rows with no agent address, filtered by two type values and a
 * selectable origin. The chart is only filled when the user may view unassociated events; the
 * permission is rechecked on each refresh through sqlWhereChanged. The class keeps its own origin
 * list, which leaves out DEVICE as well, and hands it to the dropdown.
 */
package com.hp.nis.evtbrowser.dashboard;

import com.hp.nis.evtbrowser.EventBrowserComponent;
import com.hp.nis.evtbrowser.common.sql.EventSqlHelper;
import com.hp.nis.gui.ContentContributorIF;
import com.hp.nis.gui.ContentPanel;
import com.hp.nis.gui.NetMgmtNavObject;
import com.hp.nis.gui.NetMgmtTabView;
import com.hp.nis.gui.RegionDef;
import com.hp.nis.usermgr.UserLookupClass;
import com.hp.nis.util.common.eventmgr.EventEntityEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class AgentGroupContentContributor implements ContentContributorIF {

  private static final HashMap<String,Integer> originNameToIdx;
  private static final ArrayList<String> displayNames;

  static {
    originNameToIdx = new HashMap<String, Integer>();
    displayNames = new ArrayList<String>();
    // "All" maps to -1, meaning no origin clause in the query.
    originNameToIdx.put("All", -1);
    displayNames.add("All");

    for (EventEntityEnum origEnum : EventEntityEnum.values()) {
      // DEVICE is left out here in addition to the base class's exclusions.
      if (origEnum != EventEntityEnum.UNKNOWN &&
          origEnum != EventEntityEnum.IDM     &&
          origEnum != EventEntityEnum.DEVICE)    {
        originNameToIdx.put(origEnum.getName(), origEnum.getIndex());
        displayNames.add(origEnum.getName());
      }
    }
    Collections.sort(displayNames);
  }

  /**
   * Content panel for Agent/Group event dashboard chart
   */
  private class RegionGroupChartContent extends AbstractEventChartContent {

    private static final String NO_AGENT_WHERE = "agentAddress = 0";

    private static final String UNASSOC_EVENT_PERM_STRING = "PCM.EventManager.ViewUnassociatedEvents";
    /**
     * The permission value is looked up once here and reused by each later check.
     */
    private long UNASSOC_EVENT_LONG = 0;

    private boolean canViewUnassocEvents = false;

    public RegionGroupChartContent(NetMgmtNavObject no) {
      // True turns on the origin dropdown in the chart header.
      super(no, true);
      UNASSOC_EVENT_LONG = UserLookupClass.getPermission(UNASSOC_EVENT_PERM_STRING);
      canViewUnassocEvents = UserLookupClass.checkPermission(UNASSOC_EVENT_LONG);
    }

    protected String getSqlWhereString() {
      if ( canViewUnassocEvents ) {
        return NO_AGENT_WHERE;
      } else {
        // Without the permission the query becomes the marker and the chart shows all zeros.
        return EventSqlHelper.HIDDEN_QUERY_NOTHING;
      }
    }

    protected String getDatabaseTableName() {
      return "NetworkEvent";
    }

    @Override
    protected Object[] getDashboardParams() {
      // event type indexes used in the type filter of the query
      ArrayList<Integer> typeList = new ArrayList<Integer>(2);
      // Two values give the query "type in (?,?)", bound in this order.
      typeList.add(1);
      typeList.add(0);
      return typeList.toArray();
    }

    protected String getChartTitle() {
      return EventBrowserComponent.res.getString("statusPanelBorder_title");
    }

    protected String getTargetTab() {
      return EventBrowserComponent.res.getString("event_tab_title");
    }

    /**
     * Check if the view unassociated events permission has changed
     * @return true if the permission has changed
     */
    protected boolean sqlWhereChanged() {
      boolean changed = false;
      boolean currentPermBoolean = UserLookupClass.checkPermission(UNASSOC_EVENT_LONG);
      // Returns true only once per change and updates the cached flag, so the next createSqlString
      // uses the new permission state.
      if ( canViewUnassocEvents != currentPermBoolean ) { 
        canViewUnassocEvents = currentPermBoolean;
        changed = true;
      }
      return changed;
    }

    @Override
    protected Object[] getDisplayNames() {
      // Overridden so the dropdown and lookups use this class's origin list instead of the base
      // one.
      return displayNames.toArray();
    }

    @Override
    protected int getOriginNameToIdx(String originName) {
      return originNameToIdx.get(originName);
    }
  }

  // ContentContributor interface methods...
  public ContentPanel getContent(NetMgmtNavObject no, NetMgmtTabView tab, int cloneID, String ctabID, RegionDef rdef) {
    // Each call returns a fresh content panel with its own chart and refresh task.
    return new RegionGroupChartContent(no);
  }

  public String getContributorID() {
    return "EventsContributor";
  }

  public String getFriendlyName() {
    return EventBrowserComponent.res.getString("eventsDashBoardHeader");
  }

  public String getHelpContextID() {
    return null;
  }
}
