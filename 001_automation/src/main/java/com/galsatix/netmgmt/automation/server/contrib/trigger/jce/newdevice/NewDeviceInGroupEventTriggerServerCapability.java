package com.galsatix.netmgmt.automation.server.contrib.trigger.jce.newdevice;

import com.hp.clay.Dbid;
import com.hp.clay.StorableObject;
import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.nis.model.AutomationTriggerEvent;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.TriggerConfiguration;
import com.hp.nis.tree.groupmgr.DevicePortList;
import com.hp.nis.tree.groupmgr.GrpUpdateInfo;
import com.galsatix.netmgmt.automation.server.AutomationServer;
import com.galsatix.netmgmt.automation.server.AutomationServerComponent;
import com.galsatix.netmgmt.automation.server.contrib.trigger.BaseTriggerServerCapability;

import java.util.HashSet;
import java.util.Set;

/**
 * The "New Device In Group" trigger: when devices are added to a group (group manager event 4),
 * each alert of this type fires once per new device, with the device as the alert's source, for
 * the policies that monitor that group (or monitor no group in particular).
 */
public class NewDeviceInGroupEventTriggerServerCapability extends BaseTriggerServerCapability {

    public static final int TYPE_UID = 104;
    public static final String TYPE_NAME = "Policy Manager: New Device In Group";

    /** Group manager server events; id 4 is "members added". */
    public static final String GROUP_EVENT_CATEGORY = "CGrpMgrEvents";
    public static final long MEMBERS_ADDED = 4L;

    /**
     * Only event 4 with a GrpUpdateInfo payload is handled; other group events in the category are
     * ignored.
     */
    private final LocalEventListener m_listener = new LocalEventListener() {
        public void processEvent(SEvent e) {
            if (e.getID() == MEMBERS_ADDED && e.getPayload() instanceof GrpUpdateInfo) {
                membersAdded((GrpUpdateInfo) e.getPayload());
            }
        }
    };

    public String getTypeName() {
        return TYPE_NAME;
    }

    public int getTypeUid() {
        return TYPE_UID;
    }

    public String getContributorComponentName() {
        return "Policy Manager";
    }

    /**
     * The same listener instance is added here and removed in stop; without an event server
     * neither happens.
     */
    public void start(AutomationServer server) {
        super.start(server);
        LocalEventServer es = AutomationServerComponent.getEventServer();
        if (es != null) {
            es.addListener(GROUP_EVENT_CATEGORY, m_listener);
        }
    }

    public void stop() {
        LocalEventServer es = AutomationServerComponent.getEventServer();
        if (es != null) {
            es.removeListener(GROUP_EVENT_CATEGORY, m_listener);
        }
        super.stop();
    }

    /** Fires the alerts of this type for each device added; returns the number of firings. */
    public int membersAdded(GrpUpdateInfo info) {
        int fired = 0;
        // A device listed in several entries of the update fires only once per call.
        Set<Dbid> seen = new HashSet<Dbid>();
        for (DevicePortList dpl : info.getDevids()) {
            Dbid devId = dpl.getDevice();
            if (!seen.add(devId)) {
                continue;
            }
            // If the load does not yield an InterconnectDevice, the alert still fires, with no IP
            // or DNS name and the dbid string in the text.
            StorableObject so = StorableObject.load(devId);
            InterconnectDevice dev = so instanceof InterconnectDevice ? (InterconnectDevice) so : null;
            // Every configuration of this type is tried for each device; the group id travels in
            // the event.
            for (TriggerConfiguration tc : getTriggerConfigurations()) {
                AutomationTriggerEvent ate = new AutomationTriggerEvent();
                ate.setNewDeviceDbid(devId.longValue());
                ate.setSourceDeviceDbid(devId.longValue());
                ate.setSourceGroupId(info.getGroupID());
                if (dev != null) {
                    ate.setPhysicalSourceIP(dev.getIpAddress());
                    ate.setPhysicalSourceDnsName(dev.getFriendlyName());
                }
                ate.setTriggeringEventText("Device " + (dev == null ? devId.toString() : dev.getFriendlyName())
                    + " added to group " + info.getGroupID());
                // Adds the size of what fire returns, e.g. 2 new devices times 3 results each
                // gives 6.
                fired += fire(tc, ate).size();
            }
        }
        return fired;
    }
}
