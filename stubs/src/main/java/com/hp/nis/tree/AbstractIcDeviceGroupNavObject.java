// Stand-in for the host platform's class.
package com.hp.nis.tree;

import com.hp.nis.gui.ObjectTableNavObject;

/** A nav object of a group of devices of one region (agent group); its model is its device table. */
public abstract class AbstractIcDeviceGroupNavObject extends ObjectTableNavObject {
    private RegionNavObject m_region;

    public AbstractIcDeviceGroupNavObject(Object model) {
        super(model);
    }

    /** The region whose agents reach the group's devices (null: every region). */
    public RegionNavObject getRegionNavObject() {
        return m_region;
    }

    public void setRegionNavObject(RegionNavObject region) {
        m_region = region;
    }
}
