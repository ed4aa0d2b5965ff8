package com.hp.nis.evtbrowser.network;

import com.hp.clay.Dbid;
import com.hp.nis.evtbrowser.common.sql.AgentAddressManager;
import com.hp.nis.gui.BaseTabView;
import com.hp.nis.gui.NetMgmtNavObject;
import com.hp.nis.tree.RegionNavObject;

import java.util.List;

public class NetworkEventAgentsTab extends NetworkEventGroupTab {
  private AgentAddressManager agtMgr;

  /**
   * Constructor
   *
   * @param no NetMgmtNavObject or appropriate subclass instance
   * @param cloneID integer corresponding to cloned instance number
   * @param name tab text
   * @param helpContext tab help string
   */
  public NetworkEventAgentsTab(NetMgmtNavObject no, int cloneID, String name,
                             String helpContext) {
    super(no, cloneID, name ,helpContext);
    // The cast requires a RegionNavObject, and the permission is read once here, with later
    // changes coming through refreshForPermissionChange.
    agtMgr = new AgentAddressManager((RegionNavObject)no, userCanViewUnassociatedEvents());
  }

  public BaseTabView cloneTabView(int cloneID){
    return new NetworkEventAgentsTab(getNavObject(), cloneID, getTabName(),
                                   getHelpContextID());
  }

  protected String getHiddenFilterString(){
    // The flag is cleared before building, so the next hiddenFilterStringChanged call reports only
    // changes made after this build.
    agtMgr.setSqlChanged(false);
    return agtMgr.buildAgentAddressWherePart();
  }

  protected boolean hiddenFilterStringChanged(){
    return agtMgr.getSqlChangedState();
  }

  protected boolean refreshForPermissionChange(boolean viewUnassociatedPermission){
    return agtMgr.viewPermissionsChanged(viewUnassociatedPermission);
  }

  /**
   * Device profile changes always require a refresh of this tab.
   */
  protected boolean refreshForDeviceInProfileChange(List<Dbid> devDbids, boolean devAdded){
    // this is a per-region tab, so a device profile change necessitates a query change
    return true;
  }
  
  protected void initTab(){
    super.initTab();    
  }
  
  /**
   * Releases the agent address manager, then the tab's own resources.
   */
  public void destroy(){
    // The manager is destroyed before the base tab is torn down.
    agtMgr.destroy();
    super.destroy();
  }
}
