package com.hp.nis.evtbrowser.dashboard;

import com.hp.nis.evtbrowser.EventBrowserComponent;
import com.hp.nis.evtbrowser.common.sql.InterconnectDeviceManager;
import com.hp.nis.gui.ContentContributorIF;
import com.hp.nis.gui.ContentPanel;
import com.hp.nis.gui.NetMgmtNavObject;
import com.hp.nis.gui.NetMgmtTabView;
import com.hp.nis.gui.ObjectTableNavObject;
import com.hp.nis.gui.RegionDef;

import java.util.ArrayList;

/**
 * Routeable ContentContributor for DashBoard Event Chart content corresponding
 * to InterconnectService ObjectGroup PCM View.
 */
public class IcGroupContentContributor implements ContentContributorIF {

    /**
     * Returns Event Chart ContentPanel for supplied ObjectTableNavObject.
     * @param no NetMgmtNavObject
     * @param tab NetMgmtTabView (unused)
     * @param cloneID int (unused)
     * @param ctabID String (unused)
     * @param rdef RegionDef (unused)
     * @return IcGroupContentChart instance for supplied ObjectTableNavObject
     */
    public ContentPanel getContent(NetMgmtNavObject no, NetMgmtTabView tab,
            int cloneID, String ctabID, RegionDef rdef) {
        // The cast assumes only ObjectTableNavObjects are routed here; any other type throws
        // ClassCastException.
        ObjectTableNavObject icTreeNavObj = (ObjectTableNavObject)no;
        return new IcGroupContentChart(icTreeNavObj);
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
     * ContentPanel implementation showing the event chart for an
     * interconnect device group.
     */
    private class IcGroupContentChart extends AbstractEventChartContent {
      private InterconnectDeviceManager icDevMgr;

     /**
      * Public constructor.
      * @param no ObjectTableNavObject
      */
     public IcGroupContentChart(ObjectTableNavObject no) {
         super(no, true);
         icDevMgr = new InterconnectDeviceManager(no);
     }

     /**
      * Creates the SQL String suitable for CombinedQuery construction.
      * @return SQL String suitable for CombinedQuery construction
      */
     protected String getSqlWhereString() {
       // The changed flag is cleared before the WHERE part is rebuilt, so a change recorded during
       // or after the build remains visible to sqlWhereChanged.
       icDevMgr.setSqlChanged(false);
       StringBuilder icDevDbQryBldr = new StringBuilder();
       icDevDbQryBldr.append(icDevMgr.buildICDevWherePart());
       return icDevDbQryBldr.toString();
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
      * Uses internal flag that is set by SQL Where String building to determine
      * if chart refresh is necessary.
      * @return true if new SQL String is generated
      */
     protected boolean sqlWhereChanged(){
       // Refresh depends only on the manager's flag; no permission state is checked for group
       // charts.
       return icDevMgr.getSqlChangedState();
     }

 }
}
