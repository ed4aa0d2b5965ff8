// Stand-in for the host platform's class.
package com.hp.nis.usermgr;

import java.io.Serializable;
import java.util.Vector;

/** Devices added to or removed from the user profiles of a bit mask. */
public class Profile2Devs implements Serializable {
    private final long m_profileBits;
    private final Vector m_devDbids;

    public Profile2Devs(long profileBits, Vector devDbids) {
        m_profileBits = profileBits;
        m_devDbids = devDbids;
    }

    public long getProfileBits() {
        return m_profileBits;
    }

    public Vector getDevDbids() {
        return m_devDbids;
    }
}
