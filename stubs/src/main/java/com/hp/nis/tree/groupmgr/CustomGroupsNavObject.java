// Stand-in for the host platform's class.
package com.hp.nis.tree.groupmgr;

import com.hp.nis.gui.NetMgmtNavObject;
import com.hp.phluid.Config;
import com.hp.phluid.NavSelector;
import com.hp.phluid.ProgressIndicator;
import com.hp.phluid.Resource;

import java.util.Vector;

/** The folder nav object under which the custom groups are shown. */
public class CustomGroupsNavObject extends NetMgmtNavObject {
    public static final String NAME = "Custom Groups";

    public CustomGroupsNavObject() {
        super(NAME);
    }

    public String getName() {
        return NAME;
    }

    protected Vector getBaseViewPanelTabs(NavSelector selector, ProgressIndicator progress, String contextName,
            Config cfg, Resource appRes) {
        return new Vector();
    }
}
