// Stand-in for the host platform's class.
package com.hp.nis.tornado.txport;

import com.hp.nis.accessmgr.common.AccessAuthInfo;
import com.hp.nis.accessmgr.common.DevSecInfo;
import com.hp.nis.accessmgr.common.PortAuthInfo;
import com.hp.nis.accessmgr.common.PortSecurityInfo;
import com.hp.nis.accessmgr.common.RadiusInfo;
import com.hp.nis.accessmgr.common.SecurityAgentPayLoad;
import com.hp.nis.accessmgr.common.SessionInfo;
import com.hp.nis.accessmgr.common.VTBlockedHostInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The access manager's device drivers on the agent. "PortSecurityDriver": getSecurityPayload
 * (the device's access, RADIUS, port security and port authentication settings with their user
 * sessions) and showRadius. "VTDriver" (virus throttling): initialize, getVTGlobalConfiguration
 * (7 disabled, else the sensitivity; -1 when the device has no virus throttling),
 * getVTInterfaceFilterModes (ifIndex to mode; null while disabled), getVTBlockedHost,
 * setVTGlobalConfiguration {state 2 enable / 3 disable, sensitivity}, setVTInterfaceFilterModes
 * {ifIndex to mode; 2 removes the port's action} and unblockVTHost {host, vlan}. The settings are
 * the device's values and tables of simdevices.txt.
 */
public final class SimulatedAccessSecurity {
    private SimulatedAccessSecurity() {
    }

    /** Whether the driver of that id ("name@address") has the function. */
    public static boolean hasFunction(String driverId, String function) {
        String driver = driverId == null ? "" : driverId.replaceFirst("@.*$", "");
        if (driver.equals("PortSecurityDriver")) {
            return function.equals("getSecurityPayload") || function.equals("showRadius");
        }
        return driver.equals("VTDriver") && function.matches(
            "initialize|getVTGlobalConfiguration|getVTInterfaceFilterModes|getVTBlockedHost|"
                + "setVTGlobalConfiguration|setVTInterfaceFilterModes|unblockVTHost");
    }

    public static Object invoke(SimulatedDevice d, String function, Object[] p) {
        switch (function) {
        case "getSecurityPayload":
            return payload(d);
        case "showRadius": {
            DevSecInfo info = p != null && p.length > 1 && p[1] instanceof DevSecInfo ? (DevSecInfo) p[1] : new DevSecInfo();
            info.setIpAddress(d.getAddress());
            info.setRadiusInfoList(radius(d));
            return info;
        }
        case "initialize":
            return Boolean.TRUE;
        case "getVTGlobalConfiguration":
            if (d.get("vtStatus") == null) {
                return Integer.valueOf(-1);
            }
            return Integer.valueOf("enabled".equals(d.get("vtStatus")) ? Integer.parseInt(d.get("vtSensitivity", "2")) : 7);
        case "getVTInterfaceFilterModes": {
            if (!"enabled".equals(d.get("vtStatus"))) {
                return null;
            }
            HashMap<Integer, Integer> modes = new HashMap<Integer, Integer>();
            for (String[] r : d.getTable("vtPort")) {
                modes.put(Integer.valueOf(r[0]), Integer.valueOf(r[1]));
            }
            return modes;
        }
        case "getVTBlockedHost": {
            Vector<VTBlockedHostInfo> hosts = new Vector<VTBlockedHostInfo>();
            for (String[] r : d.getTable("vtBlocked")) {
                hosts.add(new VTBlockedHostInfo(d.getAddress(), r[0], Integer.parseInt(r[1]), Integer.parseInt(r[2])));
            }
            return hosts;
        }
        case "setVTGlobalConfiguration": {
            int state = ((Integer) p[0]).intValue();
            int sensitivity = ((Integer) p[1]).intValue();
            d.set("vtStatus", state == 2 ? "enabled" : "disabled");
            if (state == 2 && sensitivity > 0) {
                d.set("vtSensitivity", String.valueOf(sensitivity));
            }
            return Boolean.TRUE;
        }
        case "setVTInterfaceFilterModes": {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) p[0]).entrySet()) {
                String ifIndex = String.valueOf(e.getKey());
                int mode = ((Integer) e.getValue()).intValue();
                if (mode == 2) {
                    d.removeRow("vtPort", ifIndex);
                } else {
                    d.addRow("vtPort", new String[] { ifIndex, String.valueOf(mode) });
                }
            }
            return Boolean.TRUE;
        }
        case "unblockVTHost":
            for (String[] r : d.getTable("vtBlocked")) {
                if (r[0].equals(p[0]) && Integer.parseInt(r[1]) == ((Integer) p[1]).intValue()) {
                    return Boolean.valueOf(d.removeRow("vtBlocked", r[0]));
                }
            }
            return Boolean.FALSE;
        default:
            throw new UnsupportedOperationException("No access security function " + function);
        }
    }

    private static RadiusInfo[] radius(SimulatedDevice d) {
        List<RadiusInfo> l = new ArrayList<RadiusInfo>();
        for (String[] r : d.getTable("radiusServer")) {
            l.add(new RadiusInfo(r[0], Integer.parseInt(r[1]), Integer.parseInt(r[2]), null, null,
                l.isEmpty() ? RadiusInfo.PRIMARY_RADIUS_INFO : RadiusInfo.SECONDARY_RADIUS_INFO));
        }
        return l.toArray(new RadiusInfo[0]);
    }

    private static SecurityAgentPayLoad payload(SimulatedDevice d) {
        SecurityAgentPayLoad p = new SecurityAgentPayLoad(d.getAddress());
        List<AccessAuthInfo> auths = new ArrayList<AccessAuthInfo>();
        for (String[] r : d.getTable("accessAuth")) {
            auths.add(new AccessAuthInfo(Integer.parseInt(r[1]), Integer.parseInt(r[2]), Integer.parseInt(r[3]),
                Integer.parseInt(r[4]), Integer.parseInt(r[0])));
        }
        DevSecInfo dsi = new DevSecInfo(d.getAddress(), hasPassword(d, "operator"), hasPassword(d, "manager"),
            auths.toArray(new AccessAuthInfo[0]));
        dsi.setRadiusInfoList(radius(d));
        p.setDevSecInfo(dsi);

        List<PortSecurityInfo> secs = new ArrayList<PortSecurityInfo>();
        for (String[] r : d.getTable("portSecurity")) {
            PortSecurityInfo ps = new PortSecurityInfo();
            ps.setPortIndex(Integer.parseInt(r[0]));
            ps.setLearnMode(Integer.parseInt(r[1]));
            ps.setAddressLimit(Integer.parseInt(r[2]));
            secs.add(ps);
        }
        p.setPortSecurityInfoList(secs.toArray(new PortSecurityInfo[0]));

        List<PortAuthInfo> pas = new ArrayList<PortAuthInfo>();
        for (String[] r : d.getTable("portAuth")) {
            String[] key = r[0].split("/");
            List<SessionInfo> sessions = new ArrayList<SessionInfo>();
            for (String[] u : d.getTable("portUser")) {
                if (u[1].equals(r[0])) {
                    sessions.add(new SessionInfo(u[2], u[0], u[3], u[4], Integer.parseInt(u[5]), Integer.parseInt(u[6])));
                }
            }
            PortAuthInfo pa = new PortAuthInfo(Integer.parseInt(key[0]), portName(d, key[0]), Integer.parseInt(key[1]),
                Integer.parseInt(r[3]), -1, Integer.parseInt(r[1]), "1".equals(r[2]), r.length > 6 ? r[6] : "",
                sessions.toArray(new SessionInfo[0]));
            pa.setVlanId(Integer.parseInt(r[3]));
            pa.setQos(Integer.parseInt(r[4]));
            pa.setBandwidthLimit(Integer.parseInt(r[5]));
            pas.add(pa);
        }
        p.setPortAuthInfoList(pas.toArray(new PortAuthInfo[0]));
        return p;
    }

    private static boolean hasPassword(SimulatedDevice d, String level) {
        for (String[] r : d.getTable(level)) {
            if (r.length > 1 && !r[1].isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private static String portName(SimulatedDevice d, String ifIndex) {
        String[] r = d.findRow("port", ifIndex);
        return r == null ? ifIndex : r[1];
    }
}
