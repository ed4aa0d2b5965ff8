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
