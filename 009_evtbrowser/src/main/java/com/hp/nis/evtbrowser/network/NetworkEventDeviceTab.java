package com.hp.nis.evtbrowser.network;

import com.hp.clay.Dbid;
import com.hp.nis.evtbrowser.common.AbstractEventTableModel;
import com.hp.nis.evtbrowser.common.sql.AgentAddressManager;
import com.hp.nis.evtbrowser.common.sql.EventSqlHelper;
import com.hp.nis.gui.BaseTabView;
import com.hp.nis.gui.NetMgmtNavObject;
import com.hp.nis.model.Device;
import com.hp.nis.tree.IcDeviceNavObject;
import com.hp.nis.usermgr.UserLookupClass;

import java.util.List;

public class NetworkEventDeviceTab extends NetworkEventGroupTab {
    private static final String AGENT_ADDRESS_START = "agentAddress in ";
    private static final String HIDDEN_QUERY_START = " and source = \'";
    private static final String HIDDEN_QUERY_END = "\'";

  private AbstractEventTableModel networkDeviceTableModel;
  AgentAddressManager agentMgr;

  /**
   * Constructor
   *
   * @param no NetMgmtNavObject or appropriate subclass instance
   * @param cloneID integer corresponding to cloned instance number
   * @param name tab text
   * @param helpContext tab help string
   */
  public NetworkEventDeviceTab(NetMgmtNavObject no, int cloneID, String name,
                             String helpContext) {
    super(no, cloneID, name ,helpContext);
    
    // The double cast forces the nav object to be an IcDeviceNavObject at runtime. false is passed
    // for the unassociated-event permission, and permission changes are ignored in
    // refreshForPermissionChange.
    agentMgr = new AgentAddressManager(((IcDeviceNavObject)(Object)no).getRegionNavObject(),
      false);
  }

  public BaseTabView cloneTabView(int cloneID){
    return new NetworkEventDeviceTab(getNavObject(), cloneID, getTabName(),
                                   getHelpContextID());
  }

  /**
   * Releases the tab's resources.
   */
  public void destroy(){
    super.destroy();
  }

  /**
   * Returns the WHERE clause for the embedded table's model;
   * it combines the region's agent addresses with 'source = [device IP]'.
   * @return SQL WHERE clause String
   */
  protected String getHiddenFilterString(){
    // The flag is cleared so that only later agent changes trigger a rebuild.
    agentMgr.setSqlChanged(false);
    return getDeviceSpecificQueryString();
  }

  protected boolean refreshForPermissionChange(boolean viewPermission){
    return false;
  }

  protected boolean refreshForDeviceInProfileChange(List<Dbid> devDbids, boolean devAdded){
    return false; //no action required, since this is a device level tab
  }

  protected boolean hiddenFilterStringChanged(){
    return agentMgr.getSqlChangedState();
  }

  protected AbstractEventTableModel getDataTableModel(){
    if (networkDeviceTableModel == null){
      networkDeviceTableModel = new NetworkEventDeviceTableModel();
    }
    return networkDeviceTableModel;
  }
  
  protected void initTab(){
    super.initTab();    
  }
    /**
     * Returns the Device-specific Query String, or "noQuery" if the
     * device is not managed by current user profile.
     * @return Device-specific Query String, or "noQuery" if the
     * device is not managed by current user profile
     */
    private String getDeviceSpecificQueryString(){
      String devSqlQuery = EventSqlHelper.HIDDEN_QUERY_NOTHING;
      Device aDevice = (Device)getNavObject().getModel();
      // Devices outside the current user's profile produce "noQuery", and so does a device with no
      // IP address.
      if(aDevice.isManagableByProfile(UserLookupClass.getUserProfileBit())){
          String deviceIP = aDevice.getIpAddress();
          if(deviceIP != null){
            StringBuilder hiddenQueryBuilder = new StringBuilder();
            hiddenQueryBuilder.append(AGENT_ADDRESS_START);
            hiddenQueryBuilder.append(agentMgr.getAgentIdSQLString());
            hiddenQueryBuilder.append(HIDDEN_QUERY_START);
            // escape quotes so the address cannot break out of the SQL literal
            hiddenQueryBuilder.append(deviceIP.replace("'", "''"));
            hiddenQueryBuilder.append(HIDDEN_QUERY_END);
            devSqlQuery = hiddenQueryBuilder.toString();
          }
      }
      return devSqlQuery;
    }
}
