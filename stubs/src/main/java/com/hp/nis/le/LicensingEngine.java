// Stand-in for the host platform's class.
package com.hp.nis.le;

import com.hp.jcore.framework.ServerComponent;
import com.hp.nis.le.lkh.LicenseObject;

import java.rmi.Remote;
import java.util.Vector;

/** The licensing engine. No licence can be had here: every feature's compliance is 0. */
public class LicensingEngine extends ServerComponent implements LocalLicensingServerIF {
    private final LicensingServerIF m_server = (featureId, moduleVersion) -> new Vector();

    public String getName() {
        return "LicensingEngine";
    }

    public LicenseObject getHighestCompliance(String featureId) {
        return new LicenseObject(featureId, 0f, 0, 0, false);
    }

    public Remote getServerInterface() {
        return m_server;
    }
}
