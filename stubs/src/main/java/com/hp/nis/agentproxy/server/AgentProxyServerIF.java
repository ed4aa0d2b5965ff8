// Stand-in for the host platform's class.
package com.hp.nis.agentproxy.server;

import java.rmi.Remote;
import java.rmi.RemoteException;

/** Opens connections from the client to devices through the agent that reaches them. */
public interface AgentProxyServerIF extends Remote {
    /**
     * Opens a forwarder to the agent on a server port and returns the port. A client connecting
     * to it sends "CONNECT device-ip device-port" and then talks to that device.
     */
    int createSocketForwarder(long agentId) throws RemoteException;
}
