package com.hp.nis.autoupdate.server;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

public interface AutoUpdateServerIF extends Remote
{
   public int     downloadUpdatesFile(long genId)  throws RemoteException;
   public String  getServerIpAddress(long genId)   throws RemoteException;
   public Vector  getUpdates(long genId)           throws RemoteException;
   public Vector  getUpdatesLocal(long genId,
                                  String ipAddress) throws RemoteException;
   public void    applyUpdates(Vector patches,
                               long genId,
                               String patchServer,
                               boolean downloadFirst) throws RemoteException;
   public Vector getUpdatesHistory(long genId)     throws RemoteException;
   public String  getPatchInfo()                   throws RemoteException;

}
