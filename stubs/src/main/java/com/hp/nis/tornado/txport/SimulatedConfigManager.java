// Stand-in for the host platform's class.
package com.hp.nis.tornado.txport;

import com.hp.nis.doloader.CfgMgrException;
import com.hp.nis.doloader.DevID;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The agents' configuration services for the devices they reach: the "cfgmgr" messages (1 CLI
 * commands, 3 software configuration, 4 hardware, 5 OS version, 6 ROM version, 7 the transfer
 * changes of the last copy, 9 capture of all of them) and the functions of the configuration
 * drivers "ConfigManagerServerComponent" (getSwConfig, getHwConfig, getOsVersion, getRomVersion,
 * getTftpScpChanges, sendConfig, waitForReboot, extractIpAddress) and
 * "ConfigManagerServerComponentProteus" (software licences). A device's configuration is its
 * running configuration plus the lines a deploy gave it that the device keeps as they are
 * (table "configLine"). Transfer types: 1 TFTP only, 2 SCP only (the device needs SSH), +4 TFTP
 * when the device has no SSH. Replies carry 1000 as their success code.
 */
public class SimulatedConfigManager implements SimulatedAgent.Handler {
    public static final int OK = 1000;

    private static final Vector<String> s_lastChanges = new Vector<String>();

    public Object handle(Msg msg) throws Exception {
        Object[] p = (Object[]) msg.getPayload();
        DevID devid = (DevID) p[0];
        SimulatedDevice d = device(devid);
        try {
            switch ((int) msg.getType()) {
            case 1:
                return runCommands(d, devid, (String[]) p[3]);
            case 3:
                return new Object[] { swConfig(d, devid, ((Long) p[2]).longValue()), Integer.valueOf(0) };
            case 4:
                return new Object[] { hwConfig(d), Integer.valueOf(0) };
            case 5:
                return new Object[] { d.get("firmware", ""), Integer.valueOf(0) };
            case 6:
                return new Object[] { d.get("romVersion", ""), Integer.valueOf(0) };
            case 7:
                return new Object[] { new Vector<String>(s_lastChanges), Integer.valueOf(0) };
            case 9:
                return capture(d, devid, ((Long) p[2]).longValue());
            default:
                throw new UnsupportedOperationException("cfgmgr request " + msg.getType());
            }
        } catch (CfgMgrException e) {
            // the device refused: the answer carries the driver's exception
            if (msg.getType() == 9) {
                Object data = Class.forName("com.hp.nis.cfgmgr.server.common.CfgMgrCaptureConfigData")
                    .getConstructor().newInstance();
                data.getClass().getMethod("setErrorCode", int.class).invoke(data, Integer.valueOf(e.getExceptionCode()));
                data.getClass().getMethod("setThrowable", Throwable.class).invoke(data, e);
                return data;
            }
            return new Msg(msg.getDest(), msg.getSrc(), msg.getCategory(), msg.getType(),
                new Object[] { null, Integer.valueOf(e.getExceptionCode()), e });
        }
    }

    private static SimulatedDevice device(DevID devid) throws TimeOutException {
        SimulatedDevice d = devid == null ? null : SimulatedDevice.find(devid.getIpAddress());
        if (d == null) {
            throw new TimeOutException("No answer from " + (devid == null ? null : devid.getIpAddress()));
        }
        return d;
    }

    /**
     * Logs in with the manager credentials and runs the commands at the level reached: the
     * commands and their output, and the CLI result code (1, a login failure, when refused).
     */
    private static Object[] runCommands(SimulatedDevice d, DevID devid, String[] commands) {
        String level = d.cliLogin(devid.isManagementCliModeSSH() ? "ssh" : "telnet", devid.getMgrUsername(),
            devid.getMgrPassword());
        if (level == null) {
            return new Object[] { d.getAddress() + " Failed: Access denied\n", Integer.valueOf(1) };
        }
        StringBuilder sb = new StringBuilder();
        for (String cmd : commands) {
            sb.append(cmd).append('\n');
            String out = d.cliExecute(cmd, level);
            if (!out.isEmpty()) {
                sb.append(out).append('\n');
            }
        }
        return new Object[] { sb.toString(), Integer.valueOf(0) };
    }

    /** The capture of message 9: software configuration, transfer changes, hardware, OS and ROM. */
    private static Object capture(SimulatedDevice d, DevID devid, long type) throws Exception {
        Object data = Class.forName("com.hp.nis.cfgmgr.server.common.CfgMgrCaptureConfigData")
            .getConstructor(Object[].class, Object[].class, Object[].class, Object[].class, Object[].class)
            .newInstance(new Object[] { swConfig(d, devid, type), Integer.valueOf(0) },
                new Object[] { new Vector<String>(s_lastChanges), Integer.valueOf(0) },
                new Object[] { hwConfig(d), Integer.valueOf(0) },
                new Object[] { d.get("firmware", ""), Integer.valueOf(0) },
                new Object[] { d.get("romVersion", ""), Integer.valueOf(0) });
        data.getClass().getMethod("setErrorCode", int.class).invoke(data, Integer.valueOf(OK));
        return data;
    }

    /**
     * Checks the transfer type against the device: the text to put before "$&$" when the copy
     * falls back to TFTP, "" when it does not; a device that allows neither refuses.
     */
    private static String transfer(SimulatedDevice d, DevID devid, long type) throws CfgMgrException {
        synchronized (s_lastChanges) {
            s_lastChanges.clear();
        }
        if ((type & 2) == 0) {
            return "";
        }
        if (d.is("ssh")) {
            return "";
        }
        if ((type & 4) == 0) {
            throw new CfgMgrException("SSH Connection Failed: secure copy needs SSH on " + d.getAddress(), 26);
        }
        String note = "SecureCopy not supported for this device, proceeding with TFTP";
        synchronized (s_lastChanges) {
            s_lastChanges.add(d.getAddress() + ": " + note);
        }
        return note + "$&$";
    }

    /** The device's configuration: its running configuration and the lines a deploy left on it. */
    static String config(SimulatedDevice d) {
        StringBuilder sb = new StringBuilder(d.runningConfig(false));
        for (String[] row : d.getTable("configLine")) {
            sb.append(row[1]).append('\n');
        }
        return sb.toString();
    }

    private static String swConfig(SimulatedDevice d, DevID devid, long type) throws CfgMgrException {
        return transfer(d, devid, type) + config(d);
    }

    private static String hwConfig(SimulatedDevice d) {
        StringBuilder sb = new StringBuilder();
        sb.append("Model: ").append(d.get("model", "")).append('\n');
        sb.append("Product number: ").append(d.get("productNumber", "")).append('\n');
        sb.append("MAC address: ").append(d.get("mac", "")).append('\n');
        for (String[] port : d.getTable("port")) {
            sb.append("Port ").append(port[1]).append(" (ifIndex ").append(port[0]).append(")\n");
        }
        return sb.toString();
    }

    private static final Pattern HOSTNAME = Pattern.compile("^hostname\\s+\"?([^\"]*)\"?\\s*$");
    private static final Pattern CONTACT = Pattern.compile("^snmp-server contact\\s+\"?([^\"]*)\"?\\s*$");
    private static final Pattern LOCATION = Pattern.compile("^snmp-server location\\s+\"?([^\"]*)\"?\\s*$");
    private static final Pattern IP = Pattern.compile("ip address\\s+(\\d+\\.\\d+\\.\\d+\\.\\d+)");

    /**
     * Puts the configuration on the device: the host name, contact and location lines set those
     * values; lines the running configuration already has stay; the others are kept as they are.
     * "Identical:" when nothing changes, "Failure:corrupted file" for an empty text, "Failure:wrong
     * file" for a configuration of another model, else "Success:".
     */
    static String sendConfig(SimulatedDevice d, DevID devid, String cfg, long type) throws CfgMgrException {
        String note = transfer(d, devid, type);
        if (cfg == null || cfg.trim().isEmpty()) {
            return note + "Failure:corrupted file";
        }
        String first = cfg.trim().split("\n", 2)[0];
        if (first.startsWith(";") && first.contains("Configuration Editor") && !first.contains(d.get("model", ""))) {
            return note + "Failure:wrong file";
        }
        if (cfg.trim().equals(config(d).trim())) {
            return note + "Identical:";
        }
        List<String> kept = new ArrayList<String>();
        for (String raw : cfg.split("\n")) {
            String line = raw.trim();
            Matcher m;
            if (line.isEmpty() || line.startsWith(";")) {
                continue;
            } else if ((m = HOSTNAME.matcher(line)).matches()) {
                d.set("sysName", m.group(1));
            } else if ((m = CONTACT.matcher(line)).matches()) {
                d.set("sysContact", m.group(1));
            } else if ((m = LOCATION.matcher(line)).matches()) {
                d.set("sysLocation", m.group(1));
            } else {
                kept.add(raw);
            }
        }
        List<String> running = new ArrayList<String>();
        for (String l : d.runningConfig(false).split("\n")) {
            running.add(l.trim());
        }
        for (String[] row : d.getTable("configLine")) {
            d.removeRow("configLine", row[0]);
        }
        int n = 0;
        for (String line : kept) {
            if (!running.contains(line.trim())) {
                d.addRow("configLine", new String[] { String.valueOf(n++), line });
            }
        }
        return note + "Success:";
    }

    /** The address of the first "ip address" line of the configuration, else the old address. */
    static String extractIpAddress(String cfg, String oldIp) {
        Matcher m = IP.matcher(cfg == null ? "" : cfg);
        return m.find() ? m.group(1) : oldIp;
    }

    /** Runs a function of a configuration or licence driver on the device. */
    static Object invoke(SimulatedDevice d, String function, Object[] params) throws Exception {
        DevID devid = params != null && params.length > 0 && params[0] instanceof DevID ? (DevID) params[0] : null;
        switch (function) {
        case "getSwConfig":
            return swConfig(d, devid, ((Long) params[1]).longValue());
        case "getHwConfig":
            return hwConfig(d);
        case "getOsVersion":
            return d.get("firmware", "");
        case "getRomVersion":
            return d.get("romVersion", "");
        case "getTftpScpChanges":
            return new Vector<String>(s_lastChanges);
        case "sendConfig":
            return sendConfig(d, devid, (String) params[1], ((Long) params[2]).longValue());
        case "waitForReboot":
            return Boolean.valueOf(SimulatedDevice.find(devid.getIpAddress()) != null);
        case "extractIpAddress":
            return extractIpAddress((String) params[0], (String) params[1]);
        case "getLicensesHardwareID":
            return "HWID-" + d.get("mac", d.getAddress()).replace(":", "").toUpperCase() + "-" + params[1];
        case "getLicenses":
        case "getUninstalledLicenseKeys":
            return features(d, function.equals("getUninstalledLicenseKeys"));
        case "installLicenses":
            return setLicensed(d, (String) params[1], true);
        case "unInstallLicenses":
            return setLicensed(d, (String) params[1], false);
        default:
            throw new UnsupportedOperationException("Configuration driver has no function " + function);
        }
    }

    /** True when one of the configuration drivers has the function. */
    static boolean hasFunction(String driverId, String function) {
        return driverId != null && driverId.startsWith("ConfigManagerServerComponent");
    }

    /** The device's premium feature groups (table "feature": name, licensed 0/1, uninstall key). */
    private static Object features(SimulatedDevice d, boolean uninstalledOnly) throws Exception {
        Class<?> c = Class.forName("com.hp.nis.cfgmgr.drivers.FeatureInfo");
        List<Object> l = new ArrayList<Object>();
        for (String[] row : d.getTable("feature")) {
            String key = row.length > 2 ? row[2] : "";
            if (uninstalledOnly && key.isEmpty()) {
                continue;
            }
            Object f = c.getConstructor().newInstance();
            c.getMethod("setFeatureName", String.class).invoke(f, row[0]);
            c.getMethod("setLicenseStatus", int.class).invoke(f, Integer.valueOf(Integer.parseInt(row[1])));
            c.getMethod("setUninstallKey", String.class).invoke(f, key);
            c.getMethod("setUninstallkeyAvailable", boolean.class).invoke(f, Boolean.valueOf(!key.isEmpty()));
            l.add(f);
        }
        Object arr = java.lang.reflect.Array.newInstance(c, l.size());
        for (int i = 0; i < l.size(); i++) {
            java.lang.reflect.Array.set(arr, i, l.get(i));
        }
        return arr;
    }

    /** Licenses or unlicenses the feature group; unlicensing gives its uninstall key. */
    private static String setLicensed(SimulatedDevice d, String feature, boolean on) throws CfgMgrException {
        String[] row = d.findRow("feature", feature);
        if (row == null) {
            throw new CfgMgrException("No feature group " + feature + " on " + d.getAddress(), 36);
        }
        String key = on ? "" : "UKEY-" + Integer.toHexString((d.getAddress() + feature).hashCode()).toUpperCase();
        d.addRow("feature", new String[] { feature, on ? "1" : "0", key });
        return key;
    }
}
