// Stand-in for the host platform's class.
package com.hp.nis.policymgr.server;

import com.hp.clay.Dbid;

import java.rmi.Remote;
import java.rmi.RemoteException;

/** The policy manager: the capabilities that run policies, and running a stored policy now. */
public interface PolicyMgrServerIF extends Remote {
    void addCapability(PolicyServerCapability cap) throws RemoteException;

    /** Runs the stored policy of that dbid now; false when there is none or no capability runs it. */
    boolean enforcePolicy(Dbid policy) throws RemoteException;
}
