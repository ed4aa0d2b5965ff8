// Stand-in for the host platform's class.
package com.hp.nis.le;

import com.hp.nis.le.lkh.LicenseObject;

/** The licensing engine as server components in its process see it. */
public interface LocalLicensingServerIF {
    /** The feature's licence of the highest compliance. */
    LicenseObject getHighestCompliance(String featureId);
}
