package com.hp.nis.discovery.server;

import com.hp.clay.StorableObject;
import com.hp.nis.discovery.common.Log;

/** Stores model objects for the discovery server, logging a failure instead of passing it on. */
public class DbUtil {
    public static boolean storeObject(StorableObject o) {
        try {
            o.store();
            return true;
        } catch (RuntimeException e) {
            Log.printError("Storing " + o + " failed", e);
            return false;
        }
    }
}
