// Stand-in for the host platform's class.
package com.hp.nis.le;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

/** The licensing engine's server interface. */
public interface LicensingServerIF extends Remote {
    /** The licences (LicenseObject) of the feature at the module version. */
    Vector getLicenses(String featureId, int moduleVersion) throws RemoteException;
}
