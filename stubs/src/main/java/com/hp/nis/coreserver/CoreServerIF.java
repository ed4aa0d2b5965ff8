// Stand-in for the host platform's class.
package com.hp.nis.coreserver;

/** The core server's remote interface. */
public interface CoreServerIF extends java.rmi.Remote {
    /** Adds a line of the given severity to the device's log. */
    void logDeviceEntry(com.hp.clay.Dbid dbid, String entry, int severity) throws java.rmi.RemoteException;

    /** The paths of the archive files in the directory whose names start with the base name, oldest first. */
    String[] getArchivedFiles(String directory, String baseName) throws java.rmi.RemoteException;
}
