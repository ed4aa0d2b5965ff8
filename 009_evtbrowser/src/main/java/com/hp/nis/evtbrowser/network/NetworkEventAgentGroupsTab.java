package com.hp.nis.evtbrowser.network;

import com.hp.clay.Dbid;
import com.hp.nis.evtbrowser.common.AbstractEventTableModel;
import com.hp.nis.evtbrowser.common.sql.EventSqlHelper;
import com.hp.nis.gui.BaseTabView;
import com.hp.nis.gui.NetMgmtNavObject;

import java.util.List;

public class NetworkEventAgentGroupsTab extends NetworkEventGroupTab {
  /**
   * With the permission, the tab shows only events that have no agent address.
   */
  private static final String NO_AGENT_ID = "agentAddress = 0";

  private AbstractEventTableModel agentGroupsTableModel;
  private boolean viewUnassociatedEvt;



  /**
   * Constructor
   *
   * @param no NetMgmtNavObject or appropriate subclass instance
   * @param cloneID integer corresponding to cloned instance number
   * @param name tab text
   * @param helpContext tab help string
   */
  public NetworkEventAgentGroupsTab(NetMgmtNavObject no, int cloneID, String name,
                             String helpContext) {
    super(no, cloneID, name ,helpContext);
    dbTableName ="NetworkEvent";
    // The permission is cached so that hiddenFilterStringChanged can detect when it flips.
    viewUnassociatedEvt = userCanViewUnassociatedEvents();
  }

  public BaseTabView cloneTabView(int cloneID){
    return new NetworkEventAgentGroupsTab(getNavObject(), cloneID, getTabName(),
                                   getHelpContextID());
  }

  protected AbstractEventTableModel getDataTableModel(){
    if (agentGroupsTableModel == null) {
      agentGroupsTableModel = new NetworkEventAgentGroupsTableModel();
    }
    return agentGroupsTableModel;
  }

  protected String getHiddenFilterString(){
    if(viewUnassociatedEvt){ //has ViewUnassociatedEvents permission
      return NO_AGENT_ID;
    }
    // "noQuery" is returned when the user lacks the permission, so the tab is expected to show
    // nothing.
    return EventSqlHelper.HIDDEN_QUERY_NOTHING;
  }

  protected boolean hiddenFilterStringChanged(){
    boolean changed = false;
    boolean viewPermChanged = userCanViewUnassociatedEvents();
    if(viewPermChanged != viewUnassociatedEvt){
      viewUnassociatedEvt = viewPermChanged;
      changed = true;
    }
    return changed;
  }

  /**
   * Adds no contributed actions to this tab.
   */
  public void addContributedActions(){
    // No-op
  }

  protected boolean refreshForPermissionChange(boolean viewPermission){
    // The argument is ignored; the permission is queried again directly.
    return hiddenFilterStringChanged();
  }

  /**
   * Device profile changes do not require a refresh of this tab.
   */
  protected boolean refreshForDeviceInProfileChange(List<Dbid> devDbids, boolean devAdded){
    return false;
  }
}
