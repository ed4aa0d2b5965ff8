package com.hp.nis.autoupdate.server;

import com.hp.clay.StorableObject;
import com.hp.nis.autoupdate.common.Log;
import com.hp.nis.autoupdate.common.UpdateData;
import com.hp.nis.model.Agent;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Finds the agents an agent update applies to: the agents of the update's platform (PlatformType;
 * any platform when it names none) that do not run the update's version (ProductVersion) yet.
 */
public class IDMAgentUpdateVerifier
{
    private final UpdateData m_data;

    public IDMAgentUpdateVerifier(UpdateData data)
    {
        m_data = data;
    }

    /** One "agentId:platform:agentAddress" entry per agent to update. */
    public Collection<String> parseAgentTable()
    {
        Collection<String> agents = new ArrayList<String>();
        // A null platform or version counts as empty, which means no filter on it.
        String platform = m_data.getAgentPlatformType() == null ? "" : m_data.getAgentPlatformType().trim();
        String version = m_data.getComponentVersion() == null ? "" : m_data.getComponentVersion().trim();
        for (Object o : StorableObject.loadAll(Agent.class.getName())) {
            Agent a = (Agent) o;
            String type = a.getType() == null ? "" : a.getType().trim();
            // The platform is compared ignoring case, against the agent's trimmed type.
            if (platform.length() > 0 && !platform.equalsIgnoreCase(type)) {
                continue;
            }
            // The version is compared exactly. An agent whose version differs, or has none, is
            // listed.
            if (version.length() > 0 && version.equals(a.getAppVersion())) {
                continue;
            }
            // An agent with no type is listed under the update's platform.
            agents.add(a.getAddress() + ":" + (type.length() > 0 ? type : platform) + ":" + a.getAgentIp());
        }
        Log.debug("agents to update with " + m_data.getPatchId() + ": " + agents);
        return agents;
    }
}
