// Stand-in for the host platform's class.
package com.hp.nis.le;

import com.hp.jcore.framework.ClientComponentMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * Licence enforcement. No licence can be had here: every feature's compliance is 0, every check
 * refuses, and every callback hears its compliance fall from the assumed 1 to 0 once the user
 * interface is up.
 */
public class LicEnforcer {
    private static final List<LicEnforcer> s_enforcers = new ArrayList<LicEnforcer>();

    private final String m_id;
    private final ComplianceStateIF m_callback;
    private float m_compliance = 1.0f;

    private LicEnforcer(String id, ComplianceStateIF callback) {
        m_id = id;
        m_callback = callback;
    }

    public static synchronized LicEnforcer getLicEnforcer(ClientComponentMgr mgr, String id, ComplianceStateIF callback) {
        LicEnforcer le = new LicEnforcer(id, callback);
        s_enforcers.add(le);
        return le;
    }

    public String getID() {
        return m_id;
    }

    public float getCompliance() {
        return 0f;
    }

    /** Whether the licensed feature is turned on: never, as it is not licensed. */
    public boolean isEnabled() {
        return false;
    }

    /** Whether the numbered licensed feature is turned on: never, as it is not licensed. */
    public boolean isEnabled(int feature) {
        return false;
    }

    public boolean checkCompliance() {
        return false;
    }

    public boolean checkCompliance(int version) {
        return false;
    }

    /** Tells every callback whose compliance it has not heard yet that it is 0. */
    public static void evaluateAll() {
        List<LicEnforcer> all;
        synchronized (LicEnforcer.class) {
            all = new ArrayList<LicEnforcer>(s_enforcers);
        }
        for (LicEnforcer le : all) {
            float old = le.m_compliance;
            le.m_compliance = le.getCompliance();
            if (le.m_callback != null && old != le.m_compliance) {
                le.m_callback.majorChangeInCompliance(old, le.m_compliance);
                if (le.m_callback instanceof ComplianceStateIF2) {
                    ((ComplianceStateIF2) le.m_callback).majorChangeInCompliance(1, old, le.m_compliance);
                }
            }
        }
    }
}
