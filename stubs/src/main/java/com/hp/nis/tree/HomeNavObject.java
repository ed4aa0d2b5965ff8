// Stand-in for the host platform's class.
package com.hp.nis.tree;

import com.hp.phluid.Config;
import com.hp.phluid.NavObject;
import com.hp.phluid.NavSelector;
import com.hp.phluid.ProgressIndicator;
import com.hp.phluid.Resource;

import java.util.Vector;

/** The root of the navigation tree. */
public class HomeNavObject extends com.hp.nis.gui.NetMgmtNavObject {
    public HomeNavObject() {
        super(null);
    }

    public String getName() {
        return "Home";
    }

    protected Vector getBaseViewPanelTabs(NavSelector selector, ProgressIndicator progress, String contextName,
            Config cfg, Resource appRes) {
        return new Vector();
    }
}
