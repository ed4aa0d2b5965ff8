// Stand-in for the host platform's class.
package com.hp.nis.policymgr.server;

import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.logger.Tracer;
import com.hp.jcore.util.ThreadPool;
import com.hp.nis.model.Policy;
import com.hp.nis.policymgr.util.PolicyTrigger;

/** What runs the policies of one server capability name; it tells the listener when a run is done. */
public interface PolicyServerCapability {
    String getName();

    /** The policy classes the capability runs. */
    Class[] getModelClasses();

    void execute(Policy p, ThreadPool pool, PolicyTrigger trigger, ComponentMgr mgr, Tracer log,
            PolicyServerCapabilityListener listener);
}
