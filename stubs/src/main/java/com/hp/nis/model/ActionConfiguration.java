// Stand-in for the host platform's class.
package com.hp.nis.model;

import com.hp.clay.StorableObject;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Vector;

/** An action a policy runs, with the settings its action type reads. */
public class ActionConfiguration extends AutoBaseConfiguration {

    /** Dbids of the stored policies that use the action of that dbid. */
    public static Collection<Long> getAutomationsWithActionConfiguration(long dbid) {
        Collection<Long> ids = new LinkedHashSet<Long>();
        for (Object o : StorableObject.loadAll(Automation.class.getName())) {
            Automation a = (Automation) o;
            for (Object i : a.getActionInstances()) {
                ActionConfiguration ac = ((ActionInstance) i).getParentActionConfiguration();
                if (ac != null && ac.getDbid().longValue() == dbid) {
                    ids.add(a.getDbid().longValue());
                }
            }
        }
        return new Vector<Long>(ids);
    }
}
