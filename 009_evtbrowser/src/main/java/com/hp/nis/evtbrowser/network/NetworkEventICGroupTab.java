/*
 * Narrows the all-network-events tab to interconnect devices. An InterconnectDeviceManager built
 * from the nav object supplies the hidden SQL filter, reports whether that filter has changed, and
 * updates its device list when devices in the profile change.
 */
package com.hp.nis.evtbrowser.network;

import com.hp.clay.Dbid;
import com.hp.nis.evtbrowser.common.sql.InterconnectDeviceManager;
import com.hp.nis.gui.BaseTabView;
import com.hp.nis.gui.NetMgmtNavObject;
import com.hp.nis.gui.ObjectTableNavObject;

import java.util.List;

public class NetworkEventICGroupTab extends NetworkEventGroupTab {

    private InterconnectDeviceManager icDevMgr;
    
    public NetworkEventICGroupTab(NetMgmtNavObject no, int cloneID, String tabName, String helpContext) {
        super(no, cloneID, tabName, helpContext);
        
        // The cast requires the nav object to be an ObjectTableNavObject; any other type fails
        // here with a ClassCastException.
        icDevMgr = new InterconnectDeviceManager((ObjectTableNavObject)no);
    }

    public BaseTabView cloneTabView(int cloneID) {
        return new NetworkEventICGroupTab(getNavObject(), cloneID, getTabName(), getHelpContextID());
    }
    
    public void destroy() {
        // The manager is destroyed and cleared before the superclass teardown. The filter methods
        // must not be called after this.
        icDevMgr.destroy();
        icDevMgr = null;
        
        super.destroy();
    }

    
    protected void initTab() {
        super.initTab();
    }

    public String getHiddenFilterString() {
        // The changed flag is cleared before the filter is built, so hiddenFilterStringChanged
        // returns false until the manager flags a later change.
        icDevMgr.setSqlChanged(false);
        return icDevMgr.buildICDevWherePart();
    }

    public boolean hiddenFilterStringChanged() {
        return icDevMgr.getSqlChangedState();
    }

    protected boolean refreshForDeviceInProfileChange(List<Dbid> devDbids, boolean devAdded) {
        // The manager's result tells the caller whether a refresh is needed.
        return icDevMgr.updateDevList(devDbids, devAdded);
    }
    
}
