// Stand-in for the host platform's class.
package com.hp.nis.tree;

import com.hp.nis.gui.NetMgmtNavObject;
import com.hp.nis.model.Port;
import com.hp.phluid.Config;
import com.hp.phluid.NavSelector;
import com.hp.phluid.ProgressIndicator;
import com.hp.phluid.Resource;

import java.util.Vector;

/** The nav object of a port of an interconnect device. */
public class PortNavObject extends NetMgmtNavObject {
    public PortNavObject(Port port) {
        super(port);
    }

    public Port getModel() {
        return (Port) super.getModel();
    }

    public String getName() {
        Port p = getModel();
        String f = p.getPortFriendlyName();
        return f != null && f.length() > 0 ? p.getPortName() + " (" + f + ")" : p.getPortName();
    }

    protected Vector getBaseViewPanelTabs(NavSelector selector, ProgressIndicator progress, String contextName,
            Config cfg, Resource appRes) {
        return new Vector();
    }
}
