// Stand-in for the host platform's class.
package com.galsatix.netmgmt.portmirror.common;

import com.hp.clay.StorableObject;
import com.hp.nis.model.Device;
import com.hp.nis.model.MirrorSession;
import com.hp.nis.model.MonitoredPort;
import com.hp.nis.model.Port;

import java.util.ArrayList;
import java.util.HashMap;

/** Port mirroring lookups over the stored mirror sessions and monitored ports. */
public final class PortMirrorUtil {
    private PortMirrorUtil() {
    }

    /** For a mirror port: the ifIndexes of the ports it mirrors, by their device's address. */
    public static HashMap<String, ArrayList<Integer>> getMonitoringPortsMap(Port mirrorPort) {
        HashMap<String, ArrayList<Integer>> map = new HashMap<String, ArrayList<Integer>>();
        Device d = mirrorPort == null ? null : mirrorPort.getParentDevice();
        if (d == null) {
            return map;
        }
        for (Object o : StorableObject.loadAll(MonitoredPort.class.getName())) {
            MonitoredPort mp = (MonitoredPort) o;
            MirrorSession s = (MirrorSession) mp.getMirrorSession();
            if (s != null && d.getIpAddress().equals(s.getDestDevice()) && s.getDestPortIfIdx() == mirrorPort.getIfIndex()) {
                map.computeIfAbsent(s.getSourceDevice(), k -> new ArrayList<Integer>()).add(mp.getSrcPortIfIdx());
            }
        }
        return map;
    }

    /** For a monitored port: the ifIndexes of the mirror ports it is copied to, by their device's address. */
    public static HashMap<String, ArrayList<Integer>> getMonitoredByPortsMap(Port monitoredPort) {
        HashMap<String, ArrayList<Integer>> map = new HashMap<String, ArrayList<Integer>>();
        Device d = monitoredPort == null ? null : monitoredPort.getParentDevice();
        if (d == null) {
            return map;
        }
        for (Object o : StorableObject.loadAll(MonitoredPort.class.getName())) {
            MonitoredPort mp = (MonitoredPort) o;
            MirrorSession s = (MirrorSession) mp.getMirrorSession();
            if (s != null && d.getIpAddress().equals(s.getSourceDevice()) && mp.getSrcPortIfIdx() == monitoredPort.getIfIndex()) {
                map.computeIfAbsent(s.getDestDevice(), k -> new ArrayList<Integer>()).add(s.getDestPortIfIdx());
            }
        }
        return map;
    }
}
