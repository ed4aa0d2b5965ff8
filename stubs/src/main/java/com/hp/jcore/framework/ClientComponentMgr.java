// Stand-in for the host platform's class.
package com.hp.jcore.framework;

/**
 * The client's component manager. Server interfaces and server component settings come from the
 * server's manager in the same process.
 */
public class ClientComponentMgr extends ComponentMgr {
    private static final java.util.concurrent.atomic.AtomicLong s_nextClientID = new java.util.concurrent.atomic.AtomicLong(1);
    private final ComponentMgr m_server;
    private final long m_clientID = s_nextClientID.getAndIncrement();

    /** The id the server knows this client by, one per client in the process. */
    public long getClientID() {
        return m_clientID;
    }

    public ClientComponentMgr(ComponentMgr server) {
        m_server = server;
    }

    public ComponentMgr getServerMgr() {
        return m_server;
    }

    @Override
    public synchronized java.rmi.Remote getServerInterface(String name) {
        return m_server.getServerInterface(name);
    }

    @Override
    public synchronized ComponentInfo getComponentInfo(String name) {
        ComponentInfo info = super.getComponentInfo(name);
        return info != null ? info : m_server.getComponentInfo(name);
    }

    @Override
    public synchronized Object getInterface(String name) {
        Object o = super.getInterface(name);
        return o != null ? o : m_server.getInterface(name);
    }
}
