// Stand-in for the host platform's class.
package com.hp.nis.tornado.txport;

/**
 * The agent's device drivers ("DevDriver"), run against one device. Types: 1 open {device ip,
 * driver name} gives the driver id; 2 invoke {device ip, driver id, function, Object[] params}
 * gives the function's result; 3 release {device ip, driver id}. Functions: getUniqueId (the
 * device's sysObjectID and MAC address). A device that is not there times out.
 */
public class SimulatedDrivers implements SimulatedAgent.Handler {
    public Object handle(Msg msg) throws Exception {
        Object[] p = (Object[]) msg.getPayload();
        SimulatedDevice d = SimulatedDevice.find((String) p[0]);
        if (d == null) {
            throw new TimeOutException("No answer from " + p[0]);
        }
        switch ((int) msg.getType()) {
        case 1:
            return p[1] + "@" + d.getAddress();
        case 2:
            if ("getUniqueId".equals(p[2])) {
                return d.get("sysObjectID", "") + "-" + d.get("mac", "");
            }
            if (SimulatedAccessSecurity.hasFunction((String) p[1], (String) p[2])) {
                return SimulatedAccessSecurity.invoke(d, (String) p[2], (Object[]) p[3]);
            }
            if (SimulatedConfigManager.hasFunction((String) p[1], (String) p[2])) {
                return SimulatedConfigManager.invoke(d, (String) p[2], (Object[]) p[3]);
            }
            throw new UnsupportedOperationException("Driver " + p[1] + " has no function " + p[2]);
        case 3:
            return Boolean.TRUE;
        default:
            throw new UnsupportedOperationException("DevDriver request " + msg.getType());
        }
    }
}
