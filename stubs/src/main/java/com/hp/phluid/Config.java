// Stand-in for the host platform's class.
package com.hp.phluid;

import com.hp.jcore.util.PropertyDB;

/** A section of the user interface settings; sub-configs are the dotted sub-sections. */
public class Config {
    private final PropertyDB m_db;

    public Config(PropertyDB db) {
        m_db = db;
    }

    public PropertyDB getPropertyDB() {
        return m_db;
    }

    public Config getSubConfig(String path) {
        return new Config(m_db.addSubkey(path));
    }

    public String getString(String key, String def) {
        return m_db.getString(null, key, def);
    }

    public int getInt(String key, int def) {
        return m_db.getInteger(null, key, def);
    }

    public void setInt(String key, int value) {
        m_db.setInteger(null, key, value);
    }

    /** Writes the settings to the file they were read from, if they have one. */
    public void flush(boolean overwrite) throws java.io.IOException {
        if (m_db.getFile() != null) {
            m_db.store(overwrite);
        }
    }
}
