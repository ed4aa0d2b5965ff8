// Stand-in for the host platform's class.
package com.hp.nis.tornado.txport;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.accessmgr.common.Transporter;
import com.hp.nis.accessmgr.common.VTAgentPayLoad;
import com.hp.nis.doloader.DevID;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * The agent's discovery service ("disco"): it reaches only the devices of its own address.
 * Types: 8 ping sweep {subnet address, mask, String[][] ranges or null} gives the String[]
 * addresses that answer; 2 device {DevID} gives a PropertyDB of what SNMP reads (sysObjectID,
 * sysName, sysContact, sysLocation, firmware, mac, model, vendor, and Ports.&lt;ifIndex&gt; with
 * name, friendlyName and adminStatus), null when SNMP refuses the credentials, and times out when
 * nothing answers at the address; 5 secondary {DevID} gives the payloads of the agent's plug-ins
 * by their ids (the access manager's security payload and the virus throttling blocked hosts).
 */
public class SimulatedDiscovery implements SimulatedAgent.Handler {
    public Object handle(Msg msg) throws Exception {
        long agent = msg.getDest().getAddress();
        if (msg.getType() == 8) {
            Object[] p = (Object[]) msg.getPayload();
            long subnet = toLong((String) p[0]);
            long mask = toLong((String) p[1]);
            String[][] ranges = (String[][]) p[2];
            List<String> up = new ArrayList<String>();
            for (SimulatedDevice d : SimulatedDevice.getAll()) {
                long ip = toLong(d.getAddress());
                if (reaches(d, agent) && (ip & mask) == (subnet & mask) && inRanges(ip, ranges)) {
                    up.add(d.getAddress());
                }
            }
            return up.toArray(new String[0]);
        }
        if (msg.getType() == 2) {
            DevID id = (DevID) msg.getPayload();
            SimulatedDevice d = SimulatedDevice.find(id.getIpAddress());
            if (d == null || !reaches(d, agent)) {
                throw new TimeOutException("No answer from " + id.getIpAddress());
            }
            boolean allowed = id.getActiveSnmpVersion() == 3 ? d.snmpV3Allows(id.getSnmpUsername(), id.getSnmpAuthPassword())
                    : d.snmpAllows(id.getSnmpReadCommunityName(), false);
            if (!allowed) {
                return null;
            }
            PropertyDB facts = new PropertyDB(d.getAddress());
            for (String key : new String[] { "sysObjectID", "sysName", "sysContact", "sysLocation", "firmware", "mac",
                    "model", "vendor" }) {
                facts.setString(null, key, d.get(key, ""));
            }
            for (String[] port : d.getTable("port")) {
                String path = "Ports." + port[0];
                facts.setString(path, "name", port[1]);
                facts.setString(path, "friendlyName", port.length > 2 ? port[2] : "");
                facts.setString(path, "adminStatus", port.length > 3 ? port[3] : "up");
            }
            return facts;
        }
        if (msg.getType() == 5) {
            SimulatedDevice d = SimulatedDevice.find(((DevID) msg.getPayload()).getIpAddress());
            HashMap<String, Object> payloads = new HashMap<String, Object>();
            payloads.put(Transporter.ACCESSMGR_PAYLOAD_ID, SimulatedAccessSecurity.invoke(d, "getSecurityPayload", null));
            VTAgentPayLoad vt = new VTAgentPayLoad(d.getAddress());
            vt.setBlockedHosts((Vector) SimulatedAccessSecurity.invoke(d, "getVTBlockedHost", null));
            payloads.put(Transporter.VT_PAYLOAD_ID, vt);
            return payloads;
        }
        throw new UnsupportedOperationException("disco request " + msg.getType());
    }

    private static boolean reaches(SimulatedDevice d, long agent) {
        return Long.parseLong(d.get("agent", "0")) == agent;
    }

    private static boolean inRanges(long ip, String[][] ranges) throws UnknownHostException {
        if (ranges == null || ranges.length == 0) {
            return true;
        }
        for (String[] r : ranges) {
            if (ip >= toLong(r[0]) && ip <= toLong(r[1])) {
                return true;
            }
        }
        return false;
    }

    static long toLong(String ip) throws UnknownHostException {
        long v = 0;
        for (byte b : InetAddress.getByName(ip).getAddress()) {
            v = (v << 8) | (b & 0xff);
        }
        return v;
    }
}
