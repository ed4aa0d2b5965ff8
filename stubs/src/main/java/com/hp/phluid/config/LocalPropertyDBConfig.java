// Stand-in for the host platform's class.
package com.hp.phluid.config;

import com.hp.jcore.util.PropertyDB;
import com.hp.phluid.Config;

/** User interface settings kept in a local PropertyDB. */
public class LocalPropertyDBConfig extends Config {
    public LocalPropertyDBConfig(PropertyDB db) {
        super(db);
    }
}
