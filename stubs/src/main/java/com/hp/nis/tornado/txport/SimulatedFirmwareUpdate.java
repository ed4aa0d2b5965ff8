// Stand-in for the host platform's class.
package com.hp.nis.tornado.txport;

import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.doloader.DevID;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The agents' software update service ("FirmwareUpdate"). An agent keeps the update schedules the
 * server gives it and, once a schedule's time has come and its image file has been unpacked from
 * its package, writes the image into the device's primary or secondary image and reboots the
 * device when the schedule says so. A device runs the image it boots from ("bootImage", Primary
 * unless set); "primaryImage" starts as its running version. What happens is reported to the
 * server as events: "FwuEvents" 9992 {status, schedule, error text} and 9990 {schedule} once
 * done, "RbtEvents" 8000 rebooted / 8004 reboot scheduled / 8006 no answer, with the device
 * address.
 * Requests: 1 process package {extract?, package}; 3 keep schedule {DevID, PropertyDB}; 4 reboot
 * {Vector of DevID, scheduled?, time ms}; 5 file present? {name}; 7 delete schedule {name, ip}
 * gives false while it runs; 8 keep file {name, byte[]}; 9 report status {name}; 10 status
 * {name}; 12 package not coming {false, package}; 14 cancel scheduled reboots; 15 image versions
 * {DevID} answered with the payload {primary, secondary, boot image} ({"timeout"} when the device
 * does not answer).
 */
public class SimulatedFirmwareUpdate implements SimulatedAgent.Handler {
    private final SimulatedAgent m_agent;
    private final Map<String, PropertyDB> m_schedules = new LinkedHashMap<String, PropertyDB>();
    private final Map<String, Long> m_scheduleAgents = new LinkedHashMap<String, Long>();
    private final Map<Long, List<ScheduledFuture<?>>> m_reboots = new LinkedHashMap<Long, List<ScheduledFuture<?>>>();
    private final ScheduledExecutorService m_timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "SimulatedFirmwareUpdate");
        t.setDaemon(true);
        return t;
    });

    public SimulatedFirmwareUpdate(SimulatedAgent agent) {
        m_agent = agent;
    }

    public Object handle(Msg msg) throws Exception {
        long agent = msg.getDest().getAddress();
        Object[] p = msg.getPayload() instanceof Object[] ? (Object[]) msg.getPayload() : new Object[] { msg.getPayload() };
        switch ((int) msg.getType()) {
        case 1:
            processPackage(agent, ((Boolean) p[0]).booleanValue(), (String) p[1]);
            return Boolean.TRUE;
        case 3:
            keepSchedule(agent, (PropertyDB) ((PropertyDB) p[1]).clone());
            return Boolean.TRUE;
        case 4:
            reboot(agent, (Vector) p[0], Boolean.TRUE.equals(p[1]), p[2] == null ? 0 : ((Number) p[2]).longValue());
            return Boolean.TRUE;
        case 5:
            return Boolean.valueOf(SimulatedFileTransfer.hasFile(agent, (String) p[0]));
        case 7:
            return Boolean.valueOf(deleteSchedule((String) p[0]));
        case 8:
            SimulatedFileTransfer.putFile(agent, (String) p[0], (byte[]) p[1]);
            return Boolean.TRUE;
        case 9:
            reportStatus((String) p[0]);
            return Boolean.TRUE;
        case 10:
            return status((String) p[0]);
        case 12:
            packageMissing(agent, (String) p[1]);
            return Boolean.TRUE;
        case 14:
            cancelReboots(agent);
            return Boolean.TRUE;
        case 15:
            return new Msg(msg.getDest(), msg.getSrc(), msg.getCategory(), msg.getType(), imageVersions((DevID) p[0]));
        default:
            throw new UnsupportedOperationException("FirmwareUpdate request " + msg.getType());
        }
    }

    private static String primary(SimulatedDevice d) {
        return d.get("primaryImage", d.get("firmware", ""));
    }

    private static String[] imageVersions(DevID id) {
        SimulatedDevice d = id == null ? null : SimulatedDevice.find(id.getIpAddress());
        if (d == null) {
            return new String[] { "timeout" };
        }
        return new String[] { primary(d), d.get("secondaryImage", "none"), d.get("bootImage", "Primary") };
    }

    /** Restarts the device: it then runs the image it boots from. */
    static void restart(SimulatedDevice d) {
        synchronized (d) {
            d.set("primaryImage", primary(d));
            d.set("firmware", "Secondary".equalsIgnoreCase(d.get("bootImage", "Primary"))
                    ? d.get("secondaryImage", "none") : d.get("primaryImage"));
            d.set("lastBoot", String.valueOf(System.currentTimeMillis()));
            d.set("rebootCount", String.valueOf(Integer.parseInt(d.get("rebootCount", "0")) + 1));
        }
    }

    private void keepSchedule(long agent, PropertyDB schedule) {
        String name = schedule.getDBName();
        schedule.setString(null, "STATUS", "Waiting");
        synchronized (this) {
            m_schedules.put(name, schedule);
            m_scheduleAgents.put(name, agent);
        }
        long delay = Math.max(0, schedule.getLong(null, "TIME", 0) - System.currentTimeMillis());
        m_timer.schedule(() -> runDue(agent), delay, TimeUnit.MILLISECONDS);
    }

    private synchronized boolean deleteSchedule(String name) {
        PropertyDB s = m_schedules.get(name);
        if (s != null && "Updating".equalsIgnoreCase(s.getString(null, "STATUS"))) {
            return false;
        }
        m_schedules.remove(name);
        m_scheduleAgents.remove(name);
        return true;
    }

    private synchronized String status(String name) {
        PropertyDB s = m_schedules.get(name);
        return s == null ? "Unknown" : s.getString(null, "STATUS", "Waiting");
    }

    private void reportStatus(String name) {
        PropertyDB s;
        synchronized (this) {
            s = m_schedules.get(name);
        }
        if (s != null) {
            m_agent.report(new SEvent("FwuEvents", 9992L, new String[] { s.getString(null, "STATUS", "Waiting"), name,
                    s.getString(null, "ERRORSTRING", "") }));
        }
    }

    private void setStatus(PropertyDB s, String status, String error) {
        synchronized (this) {
            s.setString(null, "STATUS", status);
            s.setString(null, "ERRORSTRING", error);
        }
        reportStatus(s.getDBName());
    }

    /** Unpacks the package in the agent's file store, then runs the schedules that are due. */
    private void processPackage(long agent, boolean extract, String pkg) throws IOException {
        byte[] zip = SimulatedFileTransfer.getFile(agent, pkg);
        if (zip == null || !extract) {
            failSchedulesOf(agent, pkg, zip == null ? "Software package " + pkg + " is not on the agent"
                    : "Software package " + pkg + " is too large to unpack on the agent");
            return;
        }
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            ZipEntry e;
            while ((e = in.getNextEntry()) != null) {
                if (!e.isDirectory()) {
                    String name = e.getName().substring(e.getName().replace('\\', '/').lastIndexOf('/') + 1);
                    SimulatedFileTransfer.putFile(agent, name, in.readAllBytes());
                }
            }
        }
        m_timer.execute(() -> runDue(agent));
    }

    private void packageMissing(long agent, String pkg) {
        failSchedulesOf(agent, pkg, "Software package " + pkg + " could not be sent to the agent");
    }

    private void failSchedulesOf(long agent, String pkg, String error) {
        for (PropertyDB s : schedulesOf(agent)) {
            if (pkg.equals(s.getString(null, "PACKAGE_FILE_NAME")) && "Waiting".equals(s.getString(null, "STATUS"))) {
                setStatus(s, "Error", error);
            }
        }
    }

    private synchronized List<PropertyDB> schedulesOf(long agent) {
        List<PropertyDB> l = new ArrayList<PropertyDB>();
        for (Map.Entry<String, PropertyDB> e : m_schedules.entrySet()) {
            if (m_scheduleAgents.get(e.getKey()) == agent) {
                l.add(e.getValue());
            }
        }
        return l;
    }

    /** Runs the agent's waiting schedules whose time has come and whose image file is there. */
    private void runDue(long agent) {
        long now = System.currentTimeMillis();
        for (PropertyDB s : schedulesOf(agent)) {
            if ("Waiting".equals(s.getString(null, "STATUS")) && s.getLong(null, "TIME", 0) <= now
                    && SimulatedFileTransfer.hasFile(agent, s.getString(null, "FILENAME", ""))) {
                update(s);
            }
        }
    }

    private void update(PropertyDB s) {
        setStatus(s, "Updating", "");
        SimulatedDevice d = SimulatedDevice.find(s.getString(null, "DEVICE_IP_ADDRESS"));
        if (d == null) {
            setStatus(s, "Error", "The device does not answer");
            return;
        }
        String version = s.getString(null, "NEW_IMAGE_VERSION", "").replace('_', '.');
        synchronized (d) {
            d.set("primaryImage", primary(d));
            d.set("Secondary".equalsIgnoreCase(s.getString(null, "IMAGE_TO_UPDATE")) ? "secondaryImage" : "primaryImage",
                    version);
        }
        if (s.getBoolean(null, "FORCE_REBOOT", false)) {
            restart(d);
        }
        setStatus(s, "Completed", "");
        m_agent.report(new SEvent("FwuEvents", 9990L, s.getDBName()));
    }

    private void reboot(long agent, Vector devIds, boolean scheduled, long time) {
        for (Object o : devIds) {
            String ip = ((DevID) o).getIpAddress();
            SimulatedDevice d = SimulatedDevice.find(ip);
            if (d == null) {
                m_agent.report(new SEvent("RbtEvents", 8006L, ip));
            } else if (scheduled) {
                ScheduledFuture<?> f = m_timer.schedule(() -> restart(d), Math.max(0, time - System.currentTimeMillis()),
                        TimeUnit.MILLISECONDS);
                synchronized (this) {
                    m_reboots.computeIfAbsent(agent, k -> new ArrayList<ScheduledFuture<?>>()).add(f);
                }
                m_agent.report(new SEvent("RbtEvents", 8004L, ip));
            } else {
                restart(d);
                m_agent.report(new SEvent("RbtEvents", 8000L, ip));
            }
        }
    }

    private synchronized void cancelReboots(long agent) {
        List<ScheduledFuture<?>> l = m_reboots.remove(agent);
        if (l != null) {
            for (ScheduledFuture<?> f : l) {
                f.cancel(false);
            }
        }
    }
}
