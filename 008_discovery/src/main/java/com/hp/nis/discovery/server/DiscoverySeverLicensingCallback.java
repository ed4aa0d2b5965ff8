package com.hp.nis.discovery.server;

import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.SEvent;
import com.hp.nis.discovery.common.Log;

/**
 * Hears the licensing engine's "SanMgr_Licensing" events and brings the discovery server's
 * record of the PCM and PCM+ compliance up to date.
 */
public class DiscoverySeverLicensingCallback extends LocalEventListener {
    private final DiscoveryImp m_imp;
    private final Object m_context;

    public DiscoverySeverLicensingCallback(DiscoveryImp imp, Object context) {
        m_imp = imp;
        m_context = context;
    }

    public void processEvent(SEvent evt) {
        // Both states are checked again on every event; the event id is only logged.
        boolean plus = DiscoveryImp.checkComplianceForPCMPlus();
        boolean base = DiscoveryImp.checkComplianceForBasePcm();
        Log.println("Licensing changed (" + evt.getID() + "): PCM+ " + plus + ", PCM " + base);
        m_imp.setPcmPlusComplianceState(plus);
        m_imp.setBasePcmComplianceState(base);
    }
}
