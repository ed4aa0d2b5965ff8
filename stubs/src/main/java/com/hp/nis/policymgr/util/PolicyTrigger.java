// Stand-in for the host platform's class.
package com.hp.nis.policymgr.util;

import com.hp.nis.model.Policy;
import com.hp.nis.tree.groupmgr.CoreGroupManager;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * What set a policy off, with the data it gives the run. "KEY_TARGET_DEVICES" is, unless set,
 * the devices of the policy's target groups.
 */
public class PolicyTrigger {
    public static final String KEY_TARGET_DEVICES = "KEY_TARGET_DEVICES";

    private final Map<String, Object> m_data = new LinkedHashMap<String, Object>();

    public synchronized void setTriggerData(String key, Object value) {
        m_data.put(key, value);
    }

    public synchronized Object getTriggerDataByKey(Policy p, String key) {
        Object v = m_data.get(key);
        if (v == null && KEY_TARGET_DEVICES.equals(key) && p != null) {
            v = new Vector(CoreGroupManager.getInstance().getDeviceSet(p.getTargetGroups()));
        }
        return v;
    }
}
