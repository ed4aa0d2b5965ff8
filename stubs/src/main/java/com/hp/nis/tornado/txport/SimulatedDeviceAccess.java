// Stand-in for the host platform's class.
package com.hp.nis.tornado.txport;

import java.util.List;

/**
 * The agent's "DeviceAccess" service: SNMP and command-line requests to the devices it reaches.
 * Payload: {device ip, community, v3 user, v3 auth password, ...request fields}; SNMP requests
 * are answered only for a community or v3 user the device accepts (writes need write access),
 * else they time out as a real device stays silent.
 * Types: 1 get {name} gives the value; 2 set {name, value}; 3 table {name} gives String[][]
 * (passwords left out); 4 add row {name, String[] row}; 5 remove row {name, key} gives Boolean;
 * 6 command line {mode telnet|ssh, user, password, String[] commands} gives String[] outputs.
 */
public class SimulatedDeviceAccess implements SimulatedAgent.Handler {
    public Object handle(Msg msg) throws Exception {
        Object[] p = (Object[]) msg.getPayload();
        String ip = (String) p[0];
        SimulatedDevice dev = SimulatedDevice.find(ip);
        if (dev == null) {
            throw new TimeOutException("No answer from " + ip);
        }
        int type = (int) msg.getType();
        if (type == 6) {
            String level = dev.cliLogin((String) p[4], (String) p[5], (String) p[6]);
            if (level == null) {
                throw new SecurityException("Login to " + ip + " over " + p[4] + " refused");
            }
            String[] cmds = (String[]) p[7];
            String[] out = new String[cmds.length];
            for (int i = 0; i < cmds.length; i++) {
                out[i] = dev.cliExecute(cmds[i], level);
            }
            return out;
        }
        boolean write = type == 2 || type == 4 || type == 5;
        boolean allowed = p[2] != null ? dev.snmpV3Allows((String) p[2], (String) p[3])
                && (!write || !"6".equals(dev.findRow("usmUser", (String) p[2])[5]))
                : dev.snmpAllows((String) p[1], write);
        if (!allowed) {
            throw new TimeOutException("No answer from " + ip);
        }
        String name = (String) p[4];
        switch (type) {
        case 1:
            return dev.get(name);
        case 2:
            dev.set(name, (String) p[5]);
            return null;
        case 3: {
            List<String[]> rows = dev.getTable(name);
            for (String[] r : rows) {
                if (name.equals("usmUser")) {
                    r[2] = "";
                    r[4] = "";
                } else if (name.equals("manager") || name.equals("operator")) {
                    r[1] = "";
                }
            }
            return rows.toArray(new String[0][]);
        }
        case 4:
            dev.addRow(name, (String[]) p[5]);
            return null;
        case 5:
            return Boolean.valueOf(dev.removeRow(name, (String) p[5]));
        default:
            throw new UnsupportedOperationException("DeviceAccess request " + type);
        }
    }
}
