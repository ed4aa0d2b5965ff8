// Stand-in for the host platform's class.
package com.hp.nis.cpr;

import com.hp.jcore.util.PropertyDB;

/** The client's handle on the common properties repository. */
public class PropertiesClient {
    public static LocalPropertiesIF getLocalPropertiesServer() {
        return PropertiesRepository.getInstance();
    }

    /** The local settings named name of the category (Local.Shared.&lt;category&gt;.&lt;name&gt;), made if missing. */
    public static PropertyDB findOrCreateLocalConfig(String category, String name) {
        PropertiesRepository r = PropertiesRepository.getInstance();
        synchronized (r) {
            PropertyDB parent = r.getSharedLocalSubTree("Local.Shared." + category);
            if (parent == null) {
                r.storeSubTree("Local.Shared." + category, new PropertyDB(category));
                parent = r.getSharedLocalSubTree("Local.Shared." + category);
            }
            return parent.addSubkey(name);
        }
    }

    /** Writes the local settings (the Local sub-tree, the given config among them) to config/localconfig.prp. */
    public static void storeLocalConfig(PropertyDB config) {
        PropertyDB local = PropertiesRepository.getInstance().getSharedLocalSubTree("Local");
        if (local != null) {
            try {
                local.store(new java.io.File(com.hp.jcore.framework.ComponentMgr.CONFIG_DIR, "localconfig.prp"), true);
            } catch (java.io.IOException e) {
                System.err.println("localconfig.prp: " + e);
            }
        }
    }
}
