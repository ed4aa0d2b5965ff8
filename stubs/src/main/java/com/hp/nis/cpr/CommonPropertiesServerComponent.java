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

    public void storeSubTree(String path, PropertyDB db) {
        PropertiesRepository.getInstance().storeSubTree(path, db);
    }

    public PropertyDB getSharedLocalSubTree(String path) {
        return PropertiesRepository.getInstance().getSharedLocalSubTree(path);
    }
}
