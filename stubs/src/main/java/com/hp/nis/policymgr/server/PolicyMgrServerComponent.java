// Stand-in for the host platform's class.
package com.hp.nis.policymgr.server;

import com.hp.clay.Dbid;
import com.hp.clay.StorableObject;
import com.hp.jcore.framework.ServerComponent;
import com.hp.jcore.logger.LocalLoggerService;
import com.hp.jcore.util.ThreadPool;
import com.hp.nis.model.Policy;
import com.hp.nis.policymgr.util.PolicyTrigger;

import java.rmi.Remote;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The policy manager server component ("PolicyMgrServerComponent"): keeps the server capabilities
 * by name and runs a policy through the capability its server capability name names. A finished
 * run is recorded on the policy (date and details); a policy to delete after its run is deleted.
 */
public class PolicyMgrServerComponent extends ServerComponent implements PolicyMgrServerIF {
    private final Map<String, PolicyServerCapability> m_caps = new LinkedHashMap<String, PolicyServerCapability>();
    private final ThreadPool m_pool = new ThreadPool("PolicyMgr", 1, 4, 10000);

    public String getName() {
        return "PolicyMgrServerComponent";
    }

    public Remote getServerInterface() {
        return this;
    }

    public synchronized void addCapability(PolicyServerCapability cap) {
        m_caps.put(cap.getName(), cap);
    }

    public synchronized PolicyServerCapability getCapability(String name) {
        return m_caps.get(name);
    }

    public boolean enforcePolicy(Dbid dbid) {
        StorableObject o = StorableObject.load(dbid);
        if (!(o instanceof Policy)) {
            return false;
        }
        Policy p = (Policy) o;
        PolicyServerCapability cap = getCapability(p.getServerCapabilityName());
        if (cap == null) {
            return false;
        }
        cap.execute(p, m_pool, new PolicyTrigger(), getComponentMgr(),
            LocalLoggerService.getInstance().getTracer("PolicyMgr", "PolicyMgr", "PolicyMgr"), new PolicyServerCapabilityListener() {
                public void handleExecutionCompleted(Policy pol, PolicyTrigger t, boolean executed, long time,
                        String details) {
                    handleExecutionCompleted(pol, t, executed, time, details, false);
                }

                public void handleExecutionCompleted(Policy pol, PolicyTrigger t, boolean executed, long time,
                        String details, boolean deletePolicy) {
                    pol.setLastEnforcement(time, (executed ? "" : "Not executed: ") + details);
                    if (deletePolicy) {
                        pol.delete();
                    } else {
                        pol.store();
                    }
                }
            });
        return true;
    }
}
