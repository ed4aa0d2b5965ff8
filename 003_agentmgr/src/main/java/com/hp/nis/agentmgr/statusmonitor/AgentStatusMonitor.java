/*
 * Builds one MonitoredRegion for each Region stored when this monitor is constructed. On any agent
 * add, update or delete it asks every one of those regions to recount its rolled-up status; the
 * agent argument itself is never read. Regions stored after construction are not picked up.
 */
package com.hp.nis.agentmgr.statusmonitor;

import com.hp.clay.StorableObject;
import com.hp.nis.model.Agent;
import com.hp.nis.model.Region;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class AgentStatusMonitor
{
    public AgentStatusMonitor()
    {
	// Create Monitored Regions for each region in the system.
	Vector regions = StorableObject.loadAll("com.hp.nis.model.Region");
	Iterator it = regions.iterator();
	while (it.hasNext())
	{
	    Region region = (Region)it.next();
	    MonitoredRegion mr = new MonitoredRegion(region);
	    m_regions.add(mr);
	}
    }

    public void updateAgent(Agent agent)
    {
	updateAll();
    }

    public void addAgent(Agent agent)
    {
	updateAgent(agent);
    }

    public void deleteAgent(Agent agent)
    {
	updateAll();
    }

    private List m_regions = new LinkedList();

    /**
     * Each evaluateStatus call only registers a request with the region's collapsing timer, so
     * calling it for every region on every change does not run a recount straight away.
     */
    private void updateAll()
    {
	Iterator i = m_regions.iterator();
	while (i.hasNext())
	{
	    MonitoredRegion region = (MonitoredRegion)i.next();
	    region.evaluateStatus();
	}
    }

}
