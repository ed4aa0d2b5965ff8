// Stand-in for the host platform's class.
package com.hp.jcore.framework;

import com.hp.jcore.util.PropertyDB;

import java.io.File;
import java.io.IOException;

/**
 * A component's settings, kept in config/&lt;name&gt;.prp under the working directory; without that
 * file, the defaults the component ships on the class path at the same path.
 */
public class ComponentInfo extends PropertyDB {
    public ComponentInfo(String name) {
        super(name);
        File f = new File(ComponentMgr.CONFIG_DIR, name + ".prp");
        setFile(f);
        if (f.exists()) {
            try {
                load(f);
            } catch (IOException e) {
                System.err.println("ComponentInfo " + name + ": " + e);
            }
        } else {
            // the component's default settings, shipped with it on the class path
            java.io.InputStream in = ComponentInfo.class.getClassLoader()
                    .getResourceAsStream(ComponentMgr.CONFIG_DIR + "/" + name + ".prp");
            if (in != null) {
                try (java.io.Reader r = new java.io.InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8)) {
                    load(r);
                } catch (IOException e) {
                    System.err.println("ComponentInfo " + name + ": " + e);
                }
            }
        }
    }

    public String getName() {
        return getDBName();
    }
}
