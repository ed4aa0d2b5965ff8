// Stand-in for the host platform's class.
package com.hp.nis.policymgr.client;

import com.hp.nis.policymgr.util.DuplicateCapabilityNameException;
import com.hp.phluid.StandardUIComponent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The policy manager's client component ("PolicyMgrClientComponent"): the kinds of policy the user can create, by name. */
public class PolicyMgrClientComponent extends StandardUIComponent {
    private final Map<String, PolicyClientCapability> m_caps = new LinkedHashMap<String, PolicyClientCapability>();

    public String getName() {
        return "PolicyMgrClientComponent";
    }

    public synchronized void addCapability(PolicyClientCapability cap) throws DuplicateCapabilityNameException {
        if (m_caps.containsKey(cap.getName())) {
            throw new DuplicateCapabilityNameException(cap.getName());
        }
        m_caps.put(cap.getName(), cap);
    }

    public synchronized PolicyClientCapability getCapability(String name) {
        return m_caps.get(name);
    }

    public synchronized List<PolicyClientCapability> getCapabilities() {
        return new ArrayList<PolicyClientCapability>(m_caps.values());
    }
}
