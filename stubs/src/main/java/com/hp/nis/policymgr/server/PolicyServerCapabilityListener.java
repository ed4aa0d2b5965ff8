// Stand-in for the host platform's class.
package com.hp.nis.policymgr.server;

import com.hp.nis.model.Policy;
import com.hp.nis.policymgr.util.PolicyTrigger;

/** Hears that a run of a policy is done: whether it ran, when, and what it reported. */
public interface PolicyServerCapabilityListener {
    void handleExecutionCompleted(Policy p, PolicyTrigger trigger, boolean executed, long time, String details);

    /** The same, and whether the policy is to be deleted now that it ran. */
    void handleExecutionCompleted(Policy p, PolicyTrigger trigger, boolean executed, long time, String details,
            boolean deletePolicy);
}
