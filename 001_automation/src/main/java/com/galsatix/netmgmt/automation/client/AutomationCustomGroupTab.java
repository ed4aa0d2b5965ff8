/*
 * Shows the member devices of a custom group as child nav objects of an automation tab, and keeps
 * that child set in step with group membership events. loadChildren builds the first list from the
 * group's members. GroupEventListener, registered on the "CGrpMgrEvents" channel by init and
 * removed by destroy, adds or removes children as members change. Both paths load each member
 * device by Dbid once, look up its nav object in the shared tree component, and report every child
 * added or removed to the alert and action summary models.
 */
package com.galsatix.netmgmt.automation.client;

import com.hp.clay.Dbid;
import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.SEvent;
import com.hp.nis.gui.NetMgmtNavObject;
import com.hp.nis.gui.presentation.SummaryModelEvent;
import com.hp.nis.gui.presentation.SummaryModelEventType;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.tree.IcDeviceNavObject;
import com.hp.nis.tree.TreeComponent;
import com.hp.nis.tree.groupmgr.DevicePortList;
import com.hp.nis.tree.groupmgr.GroupNavObject;
import com.hp.nis.tree.groupmgr.GrpUpdateInfo;
import com.hp.nis.tree.groupmgr.ObGroup;
import com.hp.phluid.NavObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

public class AutomationCustomGroupTab extends AutomationIcDeviceGroupTab {
    
    /**
     * Set by init and cleared by destroy; while it is null, no listener is registered with the
     * event server.
     */
    private GroupEventListener groupEventListener;

    /**
     * Runs for each event on the group manager channel; the event ID picks between the add path
     * and the remove path, and any other ID is ignored.
     */
    public class GroupEventListener extends LocalEventListener {
        public void processEvent(SEvent event) {
            // members added to the group
            if (event.getID() == 4L) {
                GrpUpdateInfo info = (GrpUpdateInfo)event.getPayload();
                Vector<DevicePortList> devids = info.getDevids();
                // A member entry pairs a device with its ports, so one device can appear in
                // several entries; the set makes each device count once per event, e.g. entries
                // A/port1, A/port2 and B give two children added, not three.
                HashSet<Dbid> deviceSet = new HashSet<Dbid>();
                for (DevicePortList devicePortList : devids) {
                    Dbid dbid = devicePortList.getDevice();
                    if (deviceSet.contains(dbid)) {
                        continue;
                    }
                    deviceSet.add(dbid);
                    InterconnectDevice device = InterconnectDevice
                            .load(dbid,
                                    InterconnectDevice.class);
                    // The nav object can be null when the tree has no node for the device. Such
                    // devices are skipped, as in loadChildren.
                    IcDeviceNavObject object = TreeComponent.getTreeComponent().findDeviceNavObject(device);
                    if (object == null) {
                        continue;
                    }
                    // The child is added first, then both summary models get the same childAdded
                    // event at index 0, so the alert and action views see one change.
                    addChild(object);
                    getAlertSummaryModel().fireSummaryModelChangedEvent(
                            new SummaryModelEvent(getAlertSummaryModel(),
                                    SummaryModelEventType.childAdded,
                                    object, 0));

                    getActionSummaryModel().fireSummaryModelChangedEvent(
                            new SummaryModelEvent(getActionSummaryModel(),
                                    SummaryModelEventType.childAdded,
                                    object, 0));
                }
            } else
            // members removed from the group
            if (event.getID() == 2L || event.getID() == 8L) {
                GrpUpdateInfo info = (GrpUpdateInfo)event.getPayload();
                Vector<DevicePortList> devids = info.getDevids();
                // Same de-duplication as the add path, so a device listed for several ports is
                // handled once.
                HashSet<Dbid> deviceSet = new HashSet<Dbid>();
                for (DevicePortList devicePortList : devids) {
                    Dbid dbid = devicePortList.getDevice();
                    if (deviceSet.contains(dbid)) {
                        continue;
                    }
                    deviceSet.add(dbid);
                    InterconnectDevice device = InterconnectDevice
                            .load(dbid,
                                    InterconnectDevice.class);
                    IcDeviceNavObject object = TreeComponent.getTreeComponent().findDeviceNavObject(device);
                    // The childDeleted events go out only when removeChild returns true, which
                    // keeps the summary models matched to the child set.
                    if (removeChild(object)) {
                        getAlertSummaryModel().fireSummaryModelChangedEvent(
                                new SummaryModelEvent(getAlertSummaryModel(),
                                        SummaryModelEventType.childDeleted,
                                        object, 0));
                    
                        getActionSummaryModel().fireSummaryModelChangedEvent(
                                new SummaryModelEvent(getActionSummaryModel(),
                                        SummaryModelEventType.childDeleted,
                                        object, 0));
                    }
                }
            }
        }
    }
    
    /**
     * The listener is created and registered before super.init runs; destroy is the matching call
     * that unregisters it.
     */
    public void init(AutomationTabView view) {
        groupEventListener = new GroupEventListener();
        AutomationClientComponent.getEvtServer().addServerListener(
                "CGrpMgrEvents", groupEventListener);
        super.init(view);
    }
    
    
    public AutomationCustomGroupTab(ObGroup group) {
        super(group);
    }
    
    /**
     * Only unregisters the group listener; the null check turns a second call, or a call made
     * without init, into a no-op.
     */
    public void destroy() {
        if (groupEventListener != null) {
            AutomationClientComponent.getEvtServer().removeServerListener(
                    "CGrpMgrEvents", groupEventListener);
            groupEventListener = null;
        }
    }

    /**
     * Returns null when the view's nav object is not a group; otherwise one nav object per
     * distinct member device that the tree knows.
     */
    public List<NavObject> loadChildren() {
        NetMgmtNavObject navObject = getView().getNavObject();
        if (navObject instanceof GroupNavObject) {
            GroupNavObject groupNO = (GroupNavObject) navObject;

            List<NavObject> retVal;

            // Keyed by Dbid so each device is loaded once; the result follows this map's iteration
            // order, not the order of the members.
            HashMap<Dbid, InterconnectDevice> devices = new HashMap<Dbid, InterconnectDevice>();
            // collect each member device once
            Vector<DevicePortList> members = groupNO.getGroup().getMembers();
            for (DevicePortList list : members) {
                Dbid deviceId = list.getDevice();
                if (!devices.containsKey(deviceId)) {
                    devices.put(deviceId, InterconnectDevice.load(deviceId, InterconnectDevice.class));
                }
            }
            TreeComponent treeComponent = TreeComponent.getTreeComponent();
            retVal = new ArrayList<NavObject>(devices.size());
            for (InterconnectDevice device : devices.values()) {
                IcDeviceNavObject object = treeComponent.findDeviceNavObject(device);
                // Devices without a node in the tree are left out, the same rule the listener
                // applies when members are added.
                if (object != null) {
                    retVal.add(object);
                }
            }
            return retVal;
        }

        return null;
    }
}
