// Stand-in for the host platform's class.
package com.hp.clay.server;

import java.rmi.Remote;
import java.rmi.RemoteException;

/** The repository server's services. */
public interface RepositoryServerIF extends Remote {
    /** The path clients connect to the database with. */
    String getConnectPath(boolean clientOnServer) throws RemoteException;
}
