// Stand-in for the host platform's class.
package com.hp.nis.tornado.txport;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A network device as the agents reach it: named values (sysName, firmware, snmpV2 ...) and
 * tables of rows (community, authMgr, trapReceiver, usmUser, port ...), read at first use from
 * simdevices.txt on the class path and changed by what is done to the device.
 */
public class SimulatedDevice {
    private static Map<String, SimulatedDevice> s_devices;

    private final String m_address;
    private final Map<String, String> m_values = new LinkedHashMap<String, String>();
    private final Map<String, List<String[]>> m_tables = new LinkedHashMap<String, List<String[]>>();

    private SimulatedDevice(String address) {
        m_address = address;
    }

    private static synchronized Map<String, SimulatedDevice> devices() {
        if (s_devices == null) {
            s_devices = new LinkedHashMap<String, SimulatedDevice>();
            try (InputStream in = SimulatedDevice.class.getClassLoader().getResourceAsStream("simdevices.txt")) {
                if (in != null) {
                    read(new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
                }
            } catch (IOException e) {
                System.err.println("simdevices.txt: " + e);
            }
        }
        return s_devices;
    }

    /** "[address]" starts a device; "key=value" sets a value; "key+=a,b,c" adds a table row. */
    private static void read(BufferedReader in) throws IOException {
        SimulatedDevice dev = null;
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("[") && line.endsWith("]")) {
                dev = new SimulatedDevice(line.substring(1, line.length() - 1).trim());
                s_devices.put(dev.m_address, dev);
            } else if (dev != null && line.contains("+=")) {
                int i = line.indexOf("+=");
                dev.addRow(line.substring(0, i).trim(), line.substring(i + 2).trim().split("\\s*,\\s*", -1));
            } else if (dev != null && line.contains("=")) {
                int i = line.indexOf('=');
                dev.set(line.substring(0, i).trim(), line.substring(i + 1).trim());
            }
        }
    }

    public static Collection<SimulatedDevice> getAll() {
        return new ArrayList<SimulatedDevice>(devices().values());
    }

    /** The device at the address, or null when none answers there. */
    public static SimulatedDevice find(String address) {
        return address == null ? null : devices().get(address.trim());
    }

    public String getAddress() {
        return m_address;
    }

    public synchronized String get(String key) {
        return m_values.get(key);
    }

    public String get(String key, String def) {
        String v = get(key);
        return v == null ? def : v;
    }

    public boolean is(String key) {
        return Boolean.parseBoolean(get(key));
    }

    public synchronized void set(String key, String value) {
        if (value == null) {
            m_values.remove(key);
        } else {
            m_values.put(key, value);
        }
    }

    /** A copy of the rows of the named table. */
    public synchronized List<String[]> getTable(String table) {
        List<String[]> rows = new ArrayList<String[]>();
        List<String[]> t = m_tables.get(table);
        if (t != null) {
            for (String[] r : t) {
                rows.add(r.clone());
            }
        }
        return rows;
    }

    /** The row whose first field is the key, or null. */
    public synchronized String[] findRow(String table, String key) {
        List<String[]> t = m_tables.get(table);
        if (t != null) {
            for (String[] r : t) {
                if (r[0].equals(key)) {
                    return r.clone();
                }
            }
        }
        return null;
    }

    /** Adds the row, replacing the row of the same first field. */
    public synchronized void addRow(String table, String[] row) {
        removeRow(table, row[0]);
        List<String[]> t = m_tables.get(table);
        if (t == null) {
            t = new ArrayList<String[]>();
            m_tables.put(table, t);
        }
        t.add(row.clone());
    }

    /** Removes the row whose first field is the key; false when there was none. */
    public synchronized boolean removeRow(String table, String key) {
        List<String[]> t = m_tables.get(table);
        return t != null && t.removeIf(r -> r[0].equals(key));
    }

    /**
     * Whether an SNMPv1/v2c request with this community is answered: the device must have
     * v2 enabled and hold the community, and a write needs a community of unrestricted
     * write access (an odd write view).
     */
    public boolean snmpAllows(String community, boolean write) {
        if (!is("snmpV2") || community == null) {
            return false;
        }
        String[] row = findRow("community", community);
        return row != null && (!write || Integer.parseInt(row[2]) % 2 == 1);
    }

    /** Whether an SNMPv3 request of this user with this authentication password is answered. */
    public boolean snmpV3Allows(String user, String authPassword) {
        if (!is("snmpV3") || user == null) {
            return false;
        }
        String[] row = findRow("usmUser", user);
        return row != null && ("1".equals(row[1]) || row[2].equals(authPassword));
    }

    /**
     * Logs in to the command line: "manager" or "operator" for matching credentials, or
     * "manager" for any name when no manager password is set; null when refused (an operator
     * level without a password lets no one in).
     */
    public String cliLogin(String mode, String user, String password) {
        if (!is(mode)) {
            return null;
        }
        for (String level : new String[] { "manager", "operator" }) {
            List<String[]> t = getTable(level);
            String[] cred = t.isEmpty() ? null : t.get(0);
            if (cred == null && level.equals("operator")) {
                continue;
            }
            String pwd = cred == null ? "" : cred[1];
            boolean nameOk = cred == null || cred[0].equals(user);
            if (nameOk && (pwd.isEmpty() || pwd.equals(password))) {
                return level;
            }
        }
        return null;
    }

    /** Runs one command of the device's command line at the given level and returns its output. */
    public String cliExecute(String command, String level) {
        String c = command.trim();
        if (c.equals("show version")) {
            return get("model", "") + " firmware " + get("firmware", "");
        }
        if (c.equals("show system")) {
            return "System Name     : " + get("sysName", "") + "\nSystem Contact  : " + get("sysContact", "")
                + "\nSystem Location : " + get("sysLocation", "") + "\nFirmware        : " + get("firmware", "");
        }
        if (c.equals("show running-config")) {
            return runningConfig(!"manager".equals(level));
        }
        if (c.equals("configure")) {
            return "manager".equals(level) ? "" : "Invalid input: configure (manager level needed)";
        }
        if (c.startsWith("hostname ")) {
            if (!"manager".equals(level)) {
                return "Invalid input: hostname (manager level needed)";
            }
            set("sysName", c.substring(9).replace("\"", "").trim());
            return "";
        }
        if (c.isEmpty() || c.equals("exit") || c.equals("logout")) {
            return "";
        }
        return "Invalid input: " + c;
    }

    /** The device's configuration as its command line shows it. */
    public synchronized String runningConfig(boolean hidePasswords) {
        StringBuilder sb = new StringBuilder();
        sb.append("; ").append(get("model", "")).append(" Configuration Editor; Created on release #")
            .append(get("firmware", "")).append('\n');
        sb.append("hostname \"").append(get("sysName", "")).append("\"\n");
        if (get("sysContact") != null) {
            sb.append("snmp-server contact \"").append(get("sysContact")).append("\"\n");
        }
        if (get("sysLocation") != null) {
            sb.append("snmp-server location \"").append(get("sysLocation")).append("\"\n");
        }
        for (String[] r : getTable("community")) {
            sb.append("snmp-server community \"").append(r[0]).append("\" ")
                .append(Integer.parseInt(r[1]) >= 4 ? "manager" : "operator")
                .append(Integer.parseInt(r[2]) % 2 == 1 ? " unrestricted" : " restricted").append('\n');
        }
        for (String[] r : getTable("trapReceiver")) {
            sb.append("snmp-server host ").append(r[0]).append('\n');
        }
        for (String[] r : getTable("authMgr")) {
            sb.append("ip authorized-managers ").append(r[0]).append(' ').append(r[1])
                .append("2".equals(r[2]) ? " manager" : " operator").append('\n');
        }
        for (String[] r : getTable("usmUser")) {
            sb.append("snmpv3 user \"").append(r[0]).append("\"\n");
        }
        for (String[] r : getTable("port")) {
            if (r.length > 2 && !r[2].isEmpty()) {
                sb.append("interface ").append(r[0]).append("\n   name \"").append(r[2]).append("\"\n   exit\n");
            }
        }
        sb.append(is("telnet") ? "" : "no telnet-server\n");
        sb.append(is("ssh") ? "ip ssh\n" : "");
        if (!hidePasswords) {
            for (String level : new String[] { "manager", "operator" }) {
                for (String[] r : getTable(level)) {
                    sb.append("password ").append(level).append(" user-name \"").append(r[0]).append("\"\n");
                }
            }
        }
        return sb.toString();
    }

    /** A command-line session on the device: a login, then one command a line. */
    public class Console {
        private final String m_mode;
        private String m_user;
        private String m_level;

        /** A session over "telnet" or "ssh". */
        public Console(String mode) {
            m_mode = mode;
        }

        /** What the device shows when the session opens. */
        public String open() {
            return is(m_mode) ? get("model", "") + "\nUsername: " : "Connection refused: " + m_mode + " is disabled\n";
        }

        /** Logs in at once with the given credentials; the greeting or the refusal. */
        public String login(String user, String password) {
            m_level = cliLogin(m_mode, user, password);
            return m_level == null ? "Access denied\n" : "\n" + get("sysName", "") + "# ";
        }

        public boolean isLoggedIn() {
            return m_level != null;
        }

        /** Answers one line typed by the user: the output and the next prompt. */
        public String input(String line) {
            if (!is(m_mode)) {
                return "";
            }
            if (m_level == null && m_user == null) {
                m_user = line.trim();
                return "Password: ";
            }
            if (m_level == null) {
                String r = login(m_user, line);
                m_user = null;
                return m_level == null ? r + "Username: " : r;
            }
            if (line.trim().equals("exit") || line.trim().equals("logout")) {
                m_level = null;
                return "Connection closed\n";
            }
            String out = cliExecute(line, m_level);
            return (out.isEmpty() ? "" : out + "\n") + get("sysName", "") + ("manager".equals(m_level) ? "# " : "> ");
        }
    }

    @Override
    public String toString() {
        return m_address + " (" + get("sysName", "") + ")";
    }
}
