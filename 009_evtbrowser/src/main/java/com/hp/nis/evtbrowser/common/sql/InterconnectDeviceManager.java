/*
 * Keeps a map from device Dbid to IP address for the interconnect devices in one navigation group
 * that the current user's profile may manage. The map is filled lazily by primeIpDevList on the
 * first call to buildICDevWherePart. That call also registers this object as a listener, so
 * objectAdded and objectDeleted keep the map current afterwards. buildICDevWherePart combines the
 * agent-address condition from AgentAddressManager with a "source in" list of the stored
 * addresses. A change flag, merged with the agent manager's own flag, tells callers when that
 * fragment needs rebuilding.
 */
package com.hp.nis.evtbrowser.common.sql;

import com.hp.clay.Dbid;
import com.hp.nis.gui.ObjectTableNavObject;
import com.hp.nis.model.CoreDevice;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.tree.AbstractIcDeviceGroupNavObject;
import com.hp.nis.tree.IcDeviceListTableModel;
import com.hp.nis.tree.TreeComponent;
import com.hp.nis.usermgr.UserLookupClass;
import com.hp.phluid.NavObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is used to listen for changes in the domain's ic devices
 */

public class InterconnectDeviceManager implements ObjectTableNavObject.OTNOListenerIF {
    private static final String WHERE_START = " and source in (";
    private static final String AGENT_ADDRESS_WHERE_START = "agentAddress in ";
    private static final String COMMA = ",";
    private static final String PAREN_RIGHT = ")";
    private static final String SINGLE_QUOTE = "'";

    private ObjectTableNavObject icGroupNavObject;
    // Map is protected using synchronized map
    private Map<Dbid, String> dbidToIpMap = Collections.synchronizedMap(new HashMap<Dbid, String>());
    /**
     * Set by primeIpDevList. It controls both the one-time loading and whether destroy has a
     * listener to remove.
     */
    boolean hasBeenInit;
    private boolean whereClauseChanged = false;
    AgentAddressManager agentMgr;

    public InterconnectDeviceManager(ObjectTableNavObject no) {
        icGroupNavObject = no;
        // The navigation object must be an AbstractIcDeviceGroupNavObject. Otherwise this cast
        // throws ClassCastException.
        AbstractIcDeviceGroupNavObject icNavObj = (AbstractIcDeviceGroupNavObject) (Object) icGroupNavObject;
        agentMgr = new AgentAddressManager(icNavObj.getRegionNavObject(), false);

        hasBeenInit = false;
    }

    public void destroy() {
        if (hasBeenInit) {
            icGroupNavObject.removeOTNOListener(this);
        }
    }

    public void setSqlChanged(boolean b) {
        agentMgr.setSqlChanged(b);
        whereClauseChanged = b;

    }

    /**
     * Once true, the flag stays true until setSqlChanged(false) is called. While it is false, the
     * agent manager's state is pulled in.
     */
    public boolean getSqlChangedState() {
        if (!whereClauseChanged)
            whereClauseChanged = agentMgr.getSqlChangedState();

        return whereClauseChanged;
    }

    public String buildICDevWherePart() {
        if (!hasBeenInit) {
            primeIpDevList();
        }
        StringBuilder ipListBuilder = null;

        // With no known addresses, the sentinel is returned even if agent addresses exist.
        if (dbidToIpMap.size() > 0) {

            boolean first = true;
            ipListBuilder = new StringBuilder();
            ipListBuilder.append(AGENT_ADDRESS_WHERE_START);
            ipListBuilder.append(agentMgr.getAgentIdSQLString());
            for (String oneIP : dbidToIpMap.values()) {
                if (first) {
                    ipListBuilder.append(WHERE_START);
                    first = false;
                } else {
                    ipListBuilder.append(COMMA);
                }
                ipListBuilder.append(SINGLE_QUOTE);
                ipListBuilder.append(oneIP);
                ipListBuilder.append(SINGLE_QUOTE);
            }
            ipListBuilder.append(PAREN_RIGHT);
        }
        return ipListBuilder == null ? EventSqlHelper.HIDDEN_QUERY_NOTHING : ipListBuilder.toString();
    }

    public boolean updateDevList(List<Dbid> devDbids, boolean isSet) {
        // Non set notifications where there is something to remove cause us to change the filter.
        boolean update = false;

        // Set notifications change nothing and return false. Otherwise the result is true only if
        // at least one Dbid was actually mapped. This method does not touch whereClauseChanged.
        if (!isSet) {
            for (Dbid devDbid : devDbids) {
                String devIp = dbidToIpMap.remove(devDbid);
                if (devIp != null) {
                    update = true;
                }
            }
        }
        return update;
    }

    public void objectAdded(Object obj, NavObject parentNo) {
        long userPermissionBit = UserLookupClass.getUserProfileBit();
        if (obj instanceof CoreDevice) {
            CoreDevice devToAdd = (CoreDevice) obj;
            // Only devices the current profile may manage are kept. A Dbid that is already present
            // has its IP replaced.
            if (devToAdd.isManagableByProfile(userPermissionBit)) {
                dbidToIpMap.put(devToAdd.getDbid(), devToAdd.getIpAddress());
                whereClauseChanged = true;
            }
        }
    }

    public void objectUpdated(Object obj) {
    }


    public void objectDeleted(Object obj, Dbid objDbid) {
        if (objDbid == null) {
            // When no Dbid is given, the object must be a CoreDevice.
            objDbid = ((CoreDevice) obj).getDbid();
        }
        dbidToIpMap.remove(objDbid);
        // The flag is set even if the Dbid was not in the map.
        whereClauseChanged = true;
    }

    private void primeIpDevList() {
        // The flag is set and the listener registered before the scan, so a repeat call cannot
        // load the map again.
        hasBeenInit = true;
        icGroupNavObject.addOTNOListener(this);
        IcDeviceListTableModel icModel = (IcDeviceListTableModel) icGroupNavObject.getModel();
        long userPermissionBit = UserLookupClass.getUserProfileBit();

        for (int rowSlot = 0, rowCount = icModel.getRowCount(); rowSlot < rowCount; rowSlot++) {
            Object icTableModelRowObject = icModel.getObjectForRow(rowSlot);
            if (icTableModelRowObject instanceof InterconnectDevice) {
                InterconnectDevice dev = (InterconnectDevice) icTableModelRowObject;
                // Devices with no navigation object in the tree are left out.
                if (TreeComponent.getTreeComponent().findDeviceNavObject(dev) == null) {
                    continue;
                }
                if (dev.isManagableByProfile(userPermissionBit)) {
                    dbidToIpMap.put(dev.getDbid(), dev.getIpAddress());
                }
            }
        }
    }
}
