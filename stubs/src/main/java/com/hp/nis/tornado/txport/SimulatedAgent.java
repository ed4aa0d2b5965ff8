// Stand-in for the host platform's class.
package com.hp.nis.tornado.txport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The one local agent that answers every message the dispatcher carries. It plays the agent
 * hosts of simagents.properties ("agent.&lt;ip&gt;.&lt;field&gt;"; "local" is the server's own
 * host) and reaches the switches of SimulatedDevice. Each category is answered by its handler; a
 * category without one is answered with an error.
 */
public class SimulatedAgent {
    /** Answers the messages of one category. */
    public interface Handler {
        Object handle(Msg msg) throws Exception;
    }

    private static SimulatedAgent s_instance;

    private final Map<String, Handler> m_handlers = new LinkedHashMap<String, Handler>();
    private final Map<String, Map<String, String>> m_hosts = new LinkedHashMap<String, Map<String, String>>();
    private final Map<String, List<String>> m_logs = new LinkedHashMap<String, List<String>>();

    public static synchronized SimulatedAgent getInstance() {
        if (s_instance == null) {
            s_instance = new SimulatedAgent();
        }
        return s_instance;
    }

    private SimulatedAgent() {
        Properties p = new Properties();
        try (InputStream in = SimulatedAgent.class.getClassLoader().getResourceAsStream("simagents.properties")) {
            if (in != null) {
                p.load(in);
            }
        } catch (IOException e) {
            System.err.println("simagents.properties: " + e);
        }
        for (String key : p.stringPropertyNames()) {
            int last = key.lastIndexOf('.');
            if (key.startsWith("agent.") && last > 6) {
                m_hosts.computeIfAbsent(key.substring(6, last), k -> new LinkedHashMap<String, String>())
                        .put(key.substring(last + 1), p.getProperty(key));
            }
        }
        addHandler("AgentMgr", this::agentMgr);
        addHandler("DeviceAccess", new SimulatedDeviceAccess());
        addHandler("disco", new SimulatedDiscovery());
        addHandler("DevDriver", new SimulatedDrivers());
        addHandler("cfgmgr", new SimulatedConfigManager());
        addHandler("FileTransfer", new SimulatedFileTransfer());
        addHandler("FirmwareUpdate", new SimulatedFirmwareUpdate(this));
    }

    private com.hp.jcore.eventserver.LocalEventServer m_serverEvents;

    /** The server's event server, where the agents post what they report on their own. */
    public synchronized void setServerEventServer(com.hp.jcore.eventserver.LocalEventServer events) {
        m_serverEvents = events;
    }

    /** Posts an agent's report to the server; dropped when no server listens. */
    public void report(com.hp.jcore.eventserver.SEvent event) {
        com.hp.jcore.eventserver.LocalEventServer events;
        synchronized (this) {
            events = m_serverEvents;
        }
        if (events != null) {
            events.postEvent(event);
        }
    }

    public synchronized void addHandler(String category, Handler h) {
        m_handlers.put(category, h);
    }

    /** The fields of the agent host at that address, or null when no agent runs there. */
    public synchronized Map<String, String> getHost(String ip) {
        Map<String, String> h = m_hosts.get(ip);
        return h != null || !isLocal(ip) ? h : m_hosts.get("local");
    }

    private static boolean isLocal(String ip) {
        try {
            return ip != null && (ip.equalsIgnoreCase("localhost") || InetAddress.getByName(ip).isLoopbackAddress()
                    || ip.equals(InetAddress.getLocalHost().getHostAddress()));
        } catch (IOException e) {
            return false;
        }
    }

    public Msg answer(Msg msg) {
        Handler h;
        synchronized (this) {
            h = m_handlers.get(msg.getCategory());
        }
        try {
            if (h == null) {
                throw new UnsupportedOperationException("No service " + msg.getCategory());
            }
            Object result = h.handle(msg);
            // A service may answer with a message of its own making.
            return result instanceof Msg ? (Msg) result : msg.reply(result);
        } catch (Exception e) {
            return msg.replyError(e);
        }
    }

    /**
     * The agent manager's requests; payload[0] is the agent host's IP address:
     * 1 ping {ip, target ip} gives a text; 2 log names {ip}; 3 log file {ip, name or null for all}
     * gives a zip; 4 time zone {ip} gives an id; 5 credentials {ip, agent password, server
     * password} gives 1 both right, 2 agent password wrong, 3 server password wrong; 6 restart
     * {ip[, ad-hoc files to hold, ad-hoc files to remove]}; 7 update stage {ip, stage index, stage
     * count} gives the text of the stage; 8 authorized manager and 9 trap receiver {ip, switch ip,
     * manager ip, add?} give the text of the change; 10 status {ip} gives {latency ms, cpu %,
     * version}; 11 configure {ip, agent password, server password}.
     */
    private Object agentMgr(Msg msg) throws Exception {
        Object[] p = (Object[]) msg.getPayload();
        String ip = (String) p[0];
        Map<String, String> host = getHost(ip);
        if (host == null || "false".equals(host.get("reachable"))) {
            throw new MsgXportNotConnectedException("No agent answers at " + ip);
        }
        log(ip, "request " + msg.getType());
        switch ((int) msg.getType()) {
        case 1: {
            String target = (String) p[1];
            boolean up = getHost(target) != null || SimulatedDevice.find(target) != null;
            return up ? "Reply from " + target + ": time=" + host.getOrDefault("latency", "1") + "ms"
                    : "Request to " + target + " timed out";
        }
        case 2:
            return new String[] { "agent.log" };
        case 3:
            return zipLog(ip);
        case 4:
            return host.getOrDefault("timeZone", "UTC");
        case 5:
            if (!host.getOrDefault("password", "").equals(p[1])) {
                return Integer.valueOf(2);
            }
            return Integer.valueOf(host.getOrDefault("serverPassword", "").equals(p[2]) ? 1 : 3);
        case 6:
            if (p.length > 2) {
                java.util.Set<String> files = new java.util.TreeSet<String>(
                        List.of(host.getOrDefault("adhocFiles", "").split(",")));
                files.addAll(List.of((String[]) p[1]));
                files.removeAll(List.of((String[]) p[2]));
                files.remove("");
                synchronized (this) {
                    host.put("adhocFiles", String.join(",", files));
                }
            }
            log(ip, "restarted");
            return Boolean.TRUE;
        case 7: {
            int stage = ((Integer) p[1]).intValue();
            if (stage == ((Integer) p[2]).intValue() - 1) {
                synchronized (this) {
                    host.put("appVersion", host.getOrDefault("updateVersion", host.get("appVersion")));
                }
            }
            return "stage " + (stage + 1) + " done";
        }
        case 8:
        case 9: {
            SimulatedDevice dev = SimulatedDevice.find((String) p[1]);
            if (dev == null) {
                return "Failed: no answer from " + p[1];
            }
            String table = msg.getType() == 8 ? "authMgr" : "trapReceiver";
            String mgr = (String) p[2];
            if (!((Boolean) p[3]).booleanValue()) {
                return dev.removeRow(table, mgr) ? "Removed" : "Not present";
            }
            if (dev.findRow(table, mgr) != null) {
                return "Already present";
            }
            dev.addRow(table, msg.getType() == 8 ? new String[] { mgr, "255.255.255.255", "2", "public" }
                    : new String[] { mgr, "NOT INFO" });
            return "Added";
        }
        case 10:
            return new Object[] { Long.valueOf(host.getOrDefault("latency", "1")),
                    Integer.valueOf(host.getOrDefault("cpu", "1")), host.get("appVersion") };
        case 11:
            synchronized (this) {
                host.put("password", (String) p[1]);
                host.put("serverPassword", (String) p[2]);
            }
            return Boolean.TRUE;
        default:
            throw new UnsupportedOperationException("AgentMgr request " + msg.getType());
        }
    }

    private synchronized void log(String ip, String text) {
        m_logs.computeIfAbsent(ip, k -> new ArrayList<String>()).add(new Date() + " " + text);
    }

    private synchronized byte[] zipLog(String ip) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("agent.log"));
            zip.write(String.join("\n", m_logs.get(ip)).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
