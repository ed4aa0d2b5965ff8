package com.hp.nis.evtbrowser.dashboard;

import com.hp.nis.evtbrowser.EventBrowserComponent;
import com.hp.nis.evtbrowser.common.sql.EventSqlHelper;
import com.hp.nis.gui.ContentContributorIF;
import com.hp.nis.gui.ContentPanel;
import com.hp.nis.gui.NetMgmtNavObject;
import com.hp.nis.gui.NetMgmtTabView;
import com.hp.nis.gui.RegionDef;
import com.hp.nis.usermgr.UserLookupClass;

import java.util.ArrayList;

/**
 * Routeable ContentContributor for DashBoard Events chart associated with
 * PCM's Overview tab.
 *
 */
public class HomePageNEContentContributor implements ContentContributorIF {
   /**
    * This fragment leaves an open parenthesis that getSqlWhereString closes after appending the
    * profile bit.
    */
   private static final String SQL_USER_PROFILE_MASK =
     "source in (select IpAddress from interconnectdevicetable where profilemask & ";
   /**
    * This starts with "or" and no leading space, so it must directly follow the closing
    * parenthesis of the profile clause.
    */
   private static final String SQL_UNASSOCIATED_EVENTS =
     "or source not in (select ipaddress from interconnectdevicetable)";

    /**
     * Returns Event Chart ContentPanel for PCMPrimaryDeviceNavObject.
     * @param no PCMPrimaryDeviceNavObject (unused)
     * @param tab NetMgmtTabView (unused)
     * @param cloneID int (unused)
     * @param ctabID String (unused)
     * @param rdef RegionDef (unused)
     * @return TopLevelContentChart
     */
    public ContentPanel getContent(NetMgmtNavObject no, NetMgmtTabView tab,
            int cloneID, String ctabID, RegionDef rdef) {
        // The chart covers all devices of the user profile, so no nav object is passed and the
        // supplied one is ignored.
        return new TopLevelContentChart(null);
    }

    /**
     * @return unique contributorID String for this ContentContribuorIF.
     */
    public String getContributorID(){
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
   * ContentPanel implementation showing the event chart for all devices
   * of the current user profile.
   */
  private class TopLevelContentChart extends AbstractEventChartContent {
    private long currentUserPermBit;
    private long viewUnassociatedEventLongValue;
    /**
     * This starts false, so a user who already holds the permission is detected as a change on the
     * first sqlWhereChanged call.
     */
    boolean viewUnassociatedEvents = false;

    /**
     * Public constructor.
     * @param hno NetMgmtNavObject (unused)
     */
    public TopLevelContentChart(NetMgmtNavObject hno) {
        super(hno, false);
        // Only the permission value is stored here; the actual check happens in sqlWhereChanged.
        viewUnassociatedEventLongValue =
          UserLookupClass.getPermission("PCM.EventManager.ViewUnassociatedEvents");
    }

    /**
     * Creates the SQL String suitable for CombinedQuery construction.
     * @return SQL String suitable for CombinedQuery construction
     */
    protected String getSqlWhereString() {
      // currentUserPermBit stays 0 until sqlWhereChanged has run, so a query built before that
      // returns "noQuery"; a non-positive profile bit also yields no query.
      if(currentUserPermBit <= 0L){
        return EventSqlHelper.HIDDEN_QUERY_NOTHING;
      }
      StringBuilder dashboardQueryBuilder = new StringBuilder();
      dashboardQueryBuilder.append(SQL_USER_PROFILE_MASK);
      // Example: with bit 4 the result is "source in (select IpAddress from
      // interconnectdevicetable where profilemask & 4)".
      dashboardQueryBuilder.append(currentUserPermBit);
      dashboardQueryBuilder.append(")");
      // The unassociated clause is OR-ed onto the profile clause and adds events whose source is
      // not a known device.
      if (viewUnassociatedEvents){
        dashboardQueryBuilder.append(SQL_UNASSOCIATED_EVENTS);
      }
      return dashboardQueryBuilder.toString();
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
      typeList.add(Integer.valueOf(1));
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
     * Checks UserLookupClass for any change in current user profile id
     * as well as any change to unassociated event viewing permissions.
     * @return true if there is change to the current user profile id
     * and/or view unassociated events permission state
     */
    protected boolean sqlWhereChanged(){
      boolean changed = false;
      // This method updates the cached bit and permission state, so getSqlWhereString reflects
      // only values seen by the most recent call.
      long userPermBit = UserLookupClass.getUserProfileBit();
      if(currentUserPermBit != userPermBit){
        currentUserPermBit  = userPermBit;
        changed = true;
      }
      boolean currentlyViewUnassociated =
        UserLookupClass.checkPermission(viewUnassociatedEventLongValue);
      // Both checks always run, so both cached values are refreshed even when the first one
      // already changed.
      if(currentlyViewUnassociated != viewUnassociatedEvents){
          viewUnassociatedEvents = currentlyViewUnassociated;
          changed = true;
      }
      return changed;
    }
  }
}
