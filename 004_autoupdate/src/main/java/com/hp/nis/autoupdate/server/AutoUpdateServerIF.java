/*
 * Declares the remote operations a client calls on the update server: downloading and listing
 * updates, applying chosen patches, reading update history and asking for server details. Most
 * calls take a client ID, and each may fail with RemoteException.
 */
package com.hp.nis.autoupdate.server;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

public interface AutoUpdateServerIF extends Remote
{
   public int     downloadUpdatesFile(long clientID)  throws RemoteException;
   public String  getServerIpAddress(long clientID)   throws RemoteException;
   public Vector  getUpdates(long clientID)           throws RemoteException;
   public Vector  getUpdatesLocal(long clientID,
                                  String path) throws RemoteException;
   public void    applyUpdates(Vector patches,
                               long clientID,
                               String userName,
                               boolean downloadFirst) throws RemoteException;
   public Vector getUpdatesHistory(long clientID)     throws RemoteException;
   public String  getPatchInfo()                   throws RemoteException;

}
