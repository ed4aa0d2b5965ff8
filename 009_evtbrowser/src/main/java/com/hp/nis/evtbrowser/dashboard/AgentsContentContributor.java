package com.hp.nis.evtbrowser.dashboard;

import com.hp.nis.evtbrowser.EventBrowserComponent;
import com.hp.nis.evtbrowser.common.sql.AgentAddressManager;
import com.hp.nis.gui.ContentContributorIF;
import com.hp.nis.gui.ContentPanel;
import com.hp.nis.gui.NetMgmtNavObject;
import com.hp.nis.gui.NetMgmtTabView;
import com.hp.nis.gui.RegionDef;
import com.hp.nis.tree.RegionNavObject;
import com.hp.nis.usermgr.UserLookupClass;

import java.util.ArrayList;

/**
 * Routeable ContentContributor for DashBoard Event Chart content corresponding
 * to Agent PCM View.
 *
 */
public class AgentsContentContributor implements ContentContributorIF {

    /**
     * Returns Event Chart ContentPanel for supplied RegionNavObject.
     * @param no NetMgmtNavObject
     * @param tab NetMgmtTabView (unused)
     * @param cloneID int (unused)
     * @param ctabID String (unused)
     * @param rdef RegionDef (unused)
     * @return RegionContentChart instance for supplied RegionNavObject
     */
    public ContentPanel getContent(NetMgmtNavObject no, NetMgmtTabView tab,
            int cloneID, String ctabID, RegionDef rdef) {
        // The cast assumes this contributor is only routed RegionNavObjects; any other nav object
        // type throws ClassCastException here.
        RegionNavObject regionObj = (RegionNavObject)no;
        return new RegionContentChart(regionObj);
    }

    /**
     * @return unique contributorID String for this ContentContribuorIF.
     */
    public String getContributorID(){
        // The same ID is returned by the other event contributors, so it does not tell them apart
        // by itself.
        return "EventsContributor";
    }

    /**
     * Returns user-friendly Dashboard header instruction string.
     * @return user-friendly Dashboard header instruction
     */
    public String getFriendlyName(){
        return EventBrowserComponent.res.getString("eventsDashBoardHeader");
    }

    /**
     * @return null, since none associated with this contributor.
     */
    public String getHelpContextID() {
        return null;
    }

    /**
     * ContentPanel implementation showing the event chart for a region.
     */
    private class RegionContentChart extends AbstractEventChartContent {
     private AgentAddressManager agentMgr;
     private static final String USER_VIEW_UNASSOC_EVENTS =
       "PCM.EventManager.ViewUnassociatedEvents";
     private long UNASSOC_EVENT_LONG = 0L;

     /**
      * Public constructor.
      * @param no RegionNavObject
      */
     public RegionContentChart(RegionNavObject no) {
         // The true flag is passed to the base chart here and for group charts, while the
         // top-level chart passes false.
         super(no, true);
         // The permission value is kept in a field so that sqlWhereChanged can re-check the same
         // permission on every refresh.
         UNASSOC_EVENT_LONG = UserLookupClass.getPermission(USER_VIEW_UNASSOC_EVENTS);
         boolean viewUnassoc = UserLookupClass.checkPermission(UNASSOC_EVENT_LONG);
         // The manager is built with the permission state at construction; later changes are
         // picked up through viewPermissionsChanged.
         agentMgr = new AgentAddressManager(no, viewUnassoc);
     }

     /**
      * Creates the SQL String suitable for CombinedQuery construction.
      * @return SQL String suitable for CombinedQuery construction
      */
     protected String getSqlWhereString() {
       // The changed flag is cleared before building, so a change recorded while building, or
       // afterwards, still reports true on the next check.
       agentMgr.setSqlChanged(false);
       return agentMgr.buildAgentAddressWherePart();
     }

     /**
      * Returns associated DB table name.
      * @return associated DB table name
      */
     protected String getDatabaseTableName() {
       return "NetworkEvent";
     }

     /**
      * Returns DashboardParams Object[].
      * @return DashboardParams Object[]
      */
     protected Object[] getDashboardParams() {
       ArrayList<Integer> typeList = new ArrayList<Integer>(2);
       // The two type values match the event types handled in
       // BaseNetworkEventTableModel.createNavObject: 1 for device events and 0 for the other kind.
       typeList.add(Integer.valueOf(1) );
       typeList.add(Integer.valueOf(0));
       return typeList.toArray();
     }

     /**
      * Returns the chart title.
      * @return Chart title String
      */
     protected String getChartTitle() {
       return EventBrowserComponent.res.getString("statusPanelBorder_title");
     }

     /**
      * Returns the target tab name.
      * @return the target tab name
      */
     protected String getTargetTab() {
       return EventBrowserComponent.res.getString("event_tab_title");
     }

     /**
      * Uses internal flag that is set by SQL Where String building, and the
      * current unassociated event view permission, to determine
      * if chart refresh is necessary.
      * @return true if new SQL String is generated or the view permission changed
      */
     protected boolean sqlWhereChanged(){
       // When the SQL flag is already set, the permission check is skipped because of
       // short-circuit evaluation.
       return agentMgr.getSqlChangedState() ||
       agentMgr.viewPermissionsChanged(
         UserLookupClass.checkPermission(UNASSOC_EVENT_LONG) );
     }

 }
}
