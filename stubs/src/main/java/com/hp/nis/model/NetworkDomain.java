// Stand-in for the host platform's class.
package com.hp.nis.model;

import com.hp.clay.StorableObject;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The root of the network model, one per installation. It carries the installation's licence
 * lock ID (attribute le.LockID), made from the machine's host name.
 */
public class NetworkDomain extends StorableObject {
    public static final String LOCK_ID = "le.LockID";

    public NetworkDomain() {
        int lockID;
        try {
            lockID = InetAddress.getLocalHost().getHostName().hashCode() & 0x7fffffff;
        } catch (UnknownHostException e) {
            lockID = 0;
        }
        setAttribute(LOCK_ID, Integer.valueOf(lockID));
    }
}
