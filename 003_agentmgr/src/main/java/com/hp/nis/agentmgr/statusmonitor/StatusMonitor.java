/*
 * Keeps a device monitor and an agent monitor in step with the repository by registering model
 * listeners when constructed. Agent additions, deletions and updates reach both monitors, device
 * monitor first. Updates to PreferencesDB objects of type AgentSettings reach only the device
 * monitor. Both monitors are assigned before the listeners are registered, so no event can find
 * them null.
 */
package com.hp.nis.agentmgr.statusmonitor;

import com.hp.clay.ModelEventAdapter;
import com.hp.clay.ModelEventDispatcher;
import com.hp.clay.RepositoryEvent;
import com.hp.clay.StorableObject;
import com.hp.nis.model.Agent;
import com.hp.nis.model.PreferencesDB;

import java.util.Vector;

public class StatusMonitor
{
    private DeviceStatusMonitor m_devMon;
    private AgentStatusMonitor m_agentMon;

    public StatusMonitor(final Vector v)
    {
        // Create the device and agent status monitors:
        m_devMon = new DeviceStatusMonitor(v);
        m_agentMon = new AgentStatusMonitor();

        // Observe the Agent model for changes:
        ModelEventDispatcher.addListener(false, new AgentModelListener(), Agent.class);

        // Listen for agent configuration changes:
        ModelEventDispatcher.addListener(false, new MonitoringConfigListener(), PreferencesDB.class);
    }
    
    /**
     * Registered only for PreferencesDB, so the cast holds; preference objects of any other type
     * are ignored.
     */
    private class MonitoringConfigListener extends ModelEventAdapter
        {
            public void modelObjectUpdated(final RepositoryEvent event, final StorableObject obj)
            {
                PreferencesDB pdb = (PreferencesDB) obj;
                if (!pdb.getType().equals("AgentSettings")) { return; }
    
                m_devMon.monitoringConfigChanged(pdb);
            }
        }

    private class AgentModelListener extends ModelEventAdapter
    {
        public void modelObjectAdded(final RepositoryEvent event, final StorableObject obj)
        {
            m_devMon.addAgent((Agent) obj);
            m_agentMon.addAgent((Agent) obj);
        }

        public void modelObjectDeleted(final RepositoryEvent event, final StorableObject obj)
        {
            // The device monitor also receives the dbid from the event descriptor, alongside the
            // deleted agent.
            m_devMon.deleteAgent(event.getDescriptor().getDbid(), (Agent) obj);
            m_agentMon.deleteAgent((Agent) obj);
        }

        public void modelObjectUpdated(final RepositoryEvent event, final StorableObject obj)
        {
            m_devMon.agentUpdated((Agent) obj);
            m_agentMon.updateAgent((Agent) obj);
        }
    }
}
