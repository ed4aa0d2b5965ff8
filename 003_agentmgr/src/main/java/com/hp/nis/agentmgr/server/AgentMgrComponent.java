package com.hp.nis.agentmgr.server;

import com.hp.jcore.framework.ComponentInfo;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.framework.ServerComponent;
import com.hp.jcore.logger.LocalLoggerService;
import com.hp.jcore.logger.Tracer;
import com.hp.nis.agentmgr.statusmonitor.StatusMonitor;
import com.hp.nis.model.Agent;
import com.hp.nis.tornado.txport.Dispatcher;
import com.hp.nis.tornado.txport.DispatcherIF;

import java.rmi.Remote;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * The agent manager's server component. Other server components reach the agents through its
 * dispatcher (interface "AgentMgrComponent"); clients call its AgentMgrServer (server interface
 * "AgentMgrComponent"). It starts the status monitor, which rolls device states up to agents and
 * agent groups, and checks the connection of the operational agents every CONNECTION_POLL_MS.
 */
public class AgentMgrComponent extends ServerComponent
{
    public static final String NAME = "AgentMgrComponent";

    /** Period of the connection check of the operational agents; setting "CONNECTION_POLL_MS". */
    private static final long DEFAULT_CONNECTION_POLL_MS = 30000;

    private DispatcherIF m_dispatcher;
    private AgentMgrServer m_server;
    private StatusMonitor m_statusMonitor;
    private Timer m_pollTimer;
    private Tracer m_tracer;

    public String getName()
    {
        return NAME;
    }

    public void initialize(ComponentInfo info, ComponentMgr mgr)
    {
        super.initialize(info, mgr);
        m_tracer = LocalLoggerService.getLocalLoggerService(mgr).getTracer(NAME, "AgentMgr", "AMgrServer");
        m_dispatcher = new Dispatcher();
        m_server = new AgentMgrServer(this, mgr, m_tracer);

        // The monitor starts with every agent of the model, in address order.
        m_statusMonitor = new StatusMonitor(new Vector(Agent.getAgents("", "ORDER BY address")));

        // The period must be above 0, as Timer.schedule rejects a period of 0 or less.
        long period = info.getLong(null, "CONNECTION_POLL_MS", DEFAULT_CONNECTION_POLL_MS);
        // A daemon thread, so the timer does not keep the JVM running; shutdown cancels it.
        m_pollTimer = new Timer("AgentMgrConnectionPoll", true);
        // The first check runs at once. The timer has one thread, so checks never overlap and a
        // slow one delays the next.
        m_pollTimer.schedule(new TimerTask()
        {
            public void run()
            {
                m_server.pollConnections();
            }
        }, 0, period);
        m_tracer.trace(5, "Agent manager started, connection check every " + period + " ms");
    }

    public void shutdown()
    {
        if (m_pollTimer != null)
        {
            m_pollTimer.cancel();
        }
        super.shutdown();
    }

    public Remote getServerInterface()
    {
        return m_server;
    }

    /** The dispatcher that carries messages from the server to the agents. */
    public DispatcherIF getDispatcherIF()
    {
        return m_dispatcher;
    }

    /**
     * The agents in operation (configuration state 1), of the given type ("PCM", "IDM") or of
     * every type for null.
     */
    public Set getOperationalAgents(String agentType)
    {
        // LinkedHashSet keeps the address order of the query.
        Set<Agent> agents = new LinkedHashSet<Agent>();
        for (Object o : Agent.getAgents("WHERE cfgState = 1", "ORDER BY address"))
        {
            Agent a = (Agent) o;
            if (agentType == null || agentType.equals(a.getType()))
            {
                agents.add(a);
            }
        }
        return agents;
    }
}
