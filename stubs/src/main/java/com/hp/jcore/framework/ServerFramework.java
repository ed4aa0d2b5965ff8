// Stand-in for the host platform's class.
package com.hp.jcore.framework;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;

/** The server side framework: owns the server's component manager. */
public class ServerFramework implements FrameworkIF {
    private final ComponentMgr m_mgr;

    public ServerFramework(ComponentMgr mgr) {
        m_mgr = mgr;
    }

    public ComponentMgr getComponentMgr() {
        return m_mgr;
    }

    private int m_clients;
    private boolean m_clientAccess = true;

    /** A client has connected to the server. */
    public synchronized void clientConnected() {
        m_clients++;
    }

    public synchronized int getNumCurrentClients() {
        return m_clients;
    }

    /** Refuses new client connections from now on; with kick, the connected ones are let go too. */
    public synchronized void disableClientAccess(boolean kick) {
        m_clientAccess = false;
        if (kick) {
            m_clients = 0;
        }
    }

    public synchronized void enableClientAccess() {
        m_clientAccess = true;
    }

    public synchronized boolean isClientAccessEnabled() {
        return m_clientAccess;
    }

    /** True when the address is one of this machine's own addresses. */
    public boolean isLocalCaller(String ip) {
        try {
            InetAddress addr = InetAddress.getByName(ip);
            return addr.isLoopbackAddress() || addr.isAnyLocalAddress()
                    || NetworkInterface.getByInetAddress(addr) != null;
        } catch (UnknownHostException | SocketException e) {
            return false;
        }
    }
}
