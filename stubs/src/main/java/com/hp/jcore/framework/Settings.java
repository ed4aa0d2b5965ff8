// Stand-in for the host platform's class.
package com.hp.jcore.framework;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The installation's settings: netmgmt.properties on the class path (database connection, local
 * user); a system property of the same name overrides a value.
 */
public final class Settings {
    private static final Properties s_props = new Properties();

    static {
        try (InputStream in = Settings.class.getClassLoader().getResourceAsStream("netmgmt.properties")) {
            if (in != null) {
                s_props.load(in);
            }
        } catch (IOException e) {
            System.err.println("netmgmt.properties: " + e);
        }
    }

    private Settings() {
    }

    public static String get(String key, String def) {
        return System.getProperty(key, s_props.getProperty(key, def));
    }

    /** A JDBC URL for the configured MariaDB database. */
    public static String jdbcUrl() {
        return "jdbc:mariadb://" + get("db.host", "localhost") + ":" + get("db.port", "3306") + "/" + get("db.name", "netmgmt");
    }
}
