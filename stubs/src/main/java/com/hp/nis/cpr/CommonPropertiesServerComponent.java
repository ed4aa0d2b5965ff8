// Stand-in for the host platform's class.
package com.hp.nis.cpr;

import com.hp.jcore.framework.ServerComponent;
import com.hp.jcore.util.PropertyDB;

/** The server's access to the common properties repository. */
public class CommonPropertiesServerComponent extends ServerComponent implements LocalPropertiesIF {
    public String getName() {
        return "CommonPropertiesServerComponent";
    }

    public PropertyDB getSubTree(String path) {
        return PropertiesRepository.getInstance().getSubTree(path);
    }

    /** Stores the subtree and tells the "PropertiesLocalEvents" listeners its path. */
    public void storeSubTree(String path, PropertyDB db) {
        PropertiesRepository.getInstance().storeSubTree(path, db);
        Object es = getComponentMgr() == null ? null : getComponentMgr().getInterface("EVENT_SERVER");
        if (es instanceof com.hp.jcore.eventserver.LocalEventServer) {
            ((com.hp.jcore.eventserver.LocalEventServer) es).postEvent(
                new com.hp.jcore.eventserver.SEvent("PropertiesLocalEvents", 1, path));
        }
    }

    public PropertyDB getSharedLocalSubTree(String path) {
        return PropertiesRepository.getInstance().getSharedLocalSubTree(path);
    }
}
