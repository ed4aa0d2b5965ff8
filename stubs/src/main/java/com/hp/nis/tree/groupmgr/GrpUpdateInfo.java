// Stand-in for the host platform's class.
package com.hp.nis.tree.groupmgr;

import java.io.Serializable;
import java.util.Vector;

/** Payload of a group manager event: the group and the members it is about. */
public class GrpUpdateInfo implements Serializable {
    private final long m_groupId;
    private final Vector<DevicePortList> m_devids;

    public GrpUpdateInfo(long groupId, Vector<DevicePortList> devids) {
        m_groupId = groupId;
        m_devids = devids;
    }

    public long getGroupID() {
        return m_groupId;
    }

    public Vector<DevicePortList> getDevids() {
        return m_devids;
    }
}
