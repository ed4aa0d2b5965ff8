// Stand-in for the host platform's class.
package com.hp.nis.tree;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * What the station knows of each device type, by sysObjectID: its properties as read from
 * devmap.txt on the class path ("[sysObjectID]" sections of "key=value" lines).
 */
public class ClientDevMap {
    private final Map<String, Map<String, String>> m_types = new HashMap<String, Map<String, String>>();

    public ClientDevMap() {
        try (InputStream in = ClientDevMap.class.getClassLoader().getResourceAsStream("devmap.txt")) {
            if (in == null) {
                return;
            }
            BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            Map<String, String> type = null;
            String line;
            while ((line = r.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("[") && line.endsWith("]")) {
                    type = new HashMap<String, String>();
                    m_types.put(oidKey(line.substring(1, line.length() - 1)), type);
                } else if (type != null && !line.startsWith("#") && line.indexOf('=') > 0) {
                    type.put(line.substring(0, line.indexOf('=')).trim(), line.substring(line.indexOf('=') + 1).trim());
                }
            }
        } catch (IOException e) {
            System.err.println("devmap.txt: " + e);
        }
    }

    /** A sysObjectID is known with or without its leading dot (".1.3.6..." and "1.3.6..."). */
    private static String oidKey(String sysOID) {
        String s = sysOID.trim();
        return s.startsWith(".") ? s.substring(1) : s;
    }

    public String getStringProperty(String sysOID, String key, String def) {
        Map<String, String> type = sysOID == null ? null : m_types.get(oidKey(sysOID));
        String v = type == null ? null : type.get(key);
        return v == null ? def : v;
    }

    /** The named property of the device type, or null when it has none. */
    public String getProperty(String sysOID, String key) {
        return getStringProperty(sysOID, key, null);
    }

    public boolean getBooleanProperty(String sysOID, String key, boolean def) {
        String v = getStringProperty(sysOID, key, null);
        return v == null ? def : Boolean.parseBoolean(v);
    }

    /**
     * The boolean property for devices of the type running that firmware: the value given under
     * "key.firmware" when there is one, else the type's value.
     */
    public boolean lookupBooleanPropertyByFirmware(String sysOID, String key, String firmware, boolean def) {
        String v = getStringProperty(sysOID, key + "." + firmware, null);
        return v != null ? Boolean.parseBoolean(v) : getBooleanProperty(sysOID, key, def);
    }

    public int getIntProperty(String sysOID, String key, int def) {
        String v = getStringProperty(sysOID, key, null);
        try {
            return v == null ? def : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
