// Stand-in for the host platform's class.
package com.hp.nis.tree;

import com.hp.nis.gui.NetMgmtNavObject;

/** The node of all regions (agent groups). */
public class RegionGroupNavObject extends NetMgmtNavObject {
    public RegionGroupNavObject() {
        super(null);
    }

    public String getName() {
        return "Regions";
    }

    protected java.util.Vector getBaseViewPanelTabs(com.hp.phluid.NavSelector selector,
            com.hp.phluid.ProgressIndicator progress, String contextName, com.hp.phluid.Config cfg,
            com.hp.phluid.Resource appRes) {
        return new java.util.Vector();
    }
}
