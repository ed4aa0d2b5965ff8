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

    public void storeSubTree(String path, PropertyDB db) {
        PropertiesRepository.getInstance().storeSubTree(path, db);
    }

    public PropertyDB getSharedLocalSubTree(String path) {
        return PropertiesRepository.getInstance().getSharedLocalSubTree(path);
    }
}
