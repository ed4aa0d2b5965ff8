// Stand-in for the host platform's class.
package com.hp.nis.cpr;

import com.hp.jcore.util.PropertyDB;
import com.hp.phluid.StandardUIComponent;

/** The client's access to the common properties repository. */
public class PropertiesClientComponent extends StandardUIComponent implements LocalPropertiesIF {
    public String getName() {
        return "PropertiesClientComponent";
    }

    public PropertyDB getSubTree(String path) {
        return PropertiesRepository.getInstance().getSubTree(path);
    }

    /** Stores the subtree and tells the "PropertiesLocalEvents" listeners (client and server) its path. */
    public void storeSubTree(String path, PropertyDB db) {
        PropertiesRepository.getInstance().storeSubTree(path, db);
        Object es = getComponentMgr() == null ? null : getComponentMgr().getInterface("CLIENT_EVENT_SERVER");
        if (es instanceof com.hp.jcore.eventserver.LocalEventServer) {
            com.hp.jcore.eventserver.SEvent e = new com.hp.jcore.eventserver.SEvent("PropertiesLocalEvents", 1, path);
            ((com.hp.jcore.eventserver.LocalEventServer) es).postEvent(e);
            ((com.hp.jcore.eventserver.LocalEventServer) es).postServerEvent(e);
        }
    }

    public PropertyDB getSharedLocalSubTree(String path) {
        return PropertiesRepository.getInstance().getSharedLocalSubTree(path);
    }
}
