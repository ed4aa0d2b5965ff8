// Stand-in for the host platform's class.
package com.hp.nis.tree;

import com.hp.clay.StorableObject;
import com.hp.nis.gui.NetMgmtNavObject;
import com.hp.nis.model.Agent;
import com.hp.nis.model.Region;

import java.util.List;

/** The node of one region (agent group); with no region it stands for every agent. */
public class RegionNavObject extends NetMgmtNavObject {
    public RegionNavObject(Region region) {
        super(region);
    }

    public String getName() {
        return getModel() == null ? "All Agents" : ((Region) getModel()).getName();
    }

    /** The addresses of the region's agents, as "{1,2,3}" ("{}" when it has none). */
    public String getAgentIdString() {
        List<?> agents = getModel() == null ? StorableObject.loadAll(Agent.class.getName())
                : ((Region) getModel()).getAgents();
        StringBuilder sb = new StringBuilder("{");
        for (Object a : agents) {
            sb.append(sb.length() > 1 ? "," : "").append(((Agent) a).getAddress());
        }
        return sb.append("}").toString();
    }

    /** True when the agent of the address belongs to this region. */
    public boolean hasAgent(long address) {
        Agent a = Agent.getAgentByAddress(address);
        return a != null && (getModel() == null || ((Region) getModel()).getAgents().contains(a));
    }

    protected java.util.Vector getBaseViewPanelTabs(com.hp.phluid.NavSelector selector,
            com.hp.phluid.ProgressIndicator progress, String contextName, com.hp.phluid.Config cfg,
            com.hp.phluid.Resource appRes) {
        return new java.util.Vector();
    }

    /** The devices node under this region in the navigation tree, or null. */
    public InterconnectGroupNavObject getInterconnectGroupNavObject() {
        com.hp.phluid.NavContainer nc = getNavContainer();
        if (nc != null) {
            for (com.hp.phluid.NavObject child : nc.getChildren(this)) {
                if (child instanceof InterconnectGroupNavObject) {
                    return (InterconnectGroupNavObject) child;
                }
            }
        }
        return null;
    }
}
