// Stand-in for the host platform's class.
package com.hp.nis.tree.groupmgr;

import java.io.Serializable;
import java.util.Vector;

/**
 * What changed in a group, as its observers hear it: an action (1 devices added, 2 devices
 * removed, 4 ports added, 8 ports removed) and the members concerned.
 */
public class GrpNotifyInfo implements Serializable {
    public static final int DEVICES_ADDED = 1;
    public static final int DEVICES_REMOVED = 2;
    public static final int PORTS_ADDED = 4;
    public static final int PORTS_REMOVED = 8;

    private final int m_action;
    private final Vector<DevicePortList> m_devices;

    public GrpNotifyInfo(int action, Vector<DevicePortList> devices) {
        m_action = action;
        m_devices = devices;
    }

    public int getAction() {
        return m_action;
    }

    public Vector<DevicePortList> getDevices() {
        return m_devices;
    }
}
