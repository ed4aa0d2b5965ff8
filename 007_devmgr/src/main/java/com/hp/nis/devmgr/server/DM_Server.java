/*
 * Carries out the device manager's operations on devices. Reads go through a DeviceRequest built
 * from the device record with false, and changes go through one built with true, wrapped by
 * change() so that a refused change surfaces as VerifierException and an unreachable device as
 * IOException; each change made through change() is then written to the audit log. Another group
 * of methods only updates the station's record of how it reaches a device and stores it. The
 * communication test and the parameter write each run on a daemon thread per request, post
 * progress through the local event server, and stop early when a halt for the client id lands in a
 * shared halted set.
 */
package com.hp.nis.devmgr.server;

import com.hp.clay.Dbid;
import com.hp.clay.StorableObject;
import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.auditlog.common.AuditEntry;
import com.hp.nis.devmgr.common.AuthMgr;
import com.hp.nis.devmgr.common.CommName;
import com.hp.nis.devmgr.common.CommParams;
import com.hp.nis.devmgr.common.SSHParams;
import com.hp.nis.devmgr.common.TrapReceiver;
import com.hp.nis.devmgr.common.USMUser;
import com.hp.nis.devmgr.common.VerifierException;
import com.hp.nis.model.DeviceSecurityInfo;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.Port;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * The device manager's server: reads and changes what devices hold (trap receivers, community
 * names, authorized managers, v3 users, system information, port names, command-line access)
 * through the agents that reach them, keeps the station's record of how it reaches each device,
 * and runs the communication tests and the writing of communication parameters, telling the
 * client of their progress on the event channel "DeviceManager" + client id.
 * The "port" Dbid of the operations is the device's Dbid. The trailing two strings of a change,
 * user and host, are the user and the client's host name: they go to the audit log.
 */
public class DM_Server implements DM_Interface
{
    /** Progress events on "DeviceManager" + client id. */
    public static final long TEST_STARTED = 256;
    /**
     * TEST_PARTIAL carries the SNMP results of a device before its command-line logins run;
     * TEST_DONE carries the full result.
     */
    public static final long TEST_DONE = 512;
    public static final long TEST_PARTIAL = 4096;
    /**
     * COMMPARA_STARTED carries only DeviceName; COMMPARA_DONE carries the whole CommParamsResult.
     */
    public static final long COMMPARA_STARTED = 1024;
    public static final long COMMPARA_DONE = 2048;
    /** Halts: a test on "DeviceManager" with the client id, a parameter run on the client's channel. */
    public static final long TEST_HALT = 128;
    public static final long COMMPARA_HALT = 3840;

    /**
     * These are result texts for tests and writes. N/A marks a check that does not apply under the
     * device's settings.
     */
    private static final String PASSED = "Passed";
    private static final String FAILED = "Failed";
    private static final String NOT_APPLICABLE = "N/A";

    private final ComponentMgr m_mgr;
    /**
     * Client ids whose test was halted, filled by m_haltListener and read by the test threads,
     * each time under the set's own lock.
     */
    private final Set<Integer> m_haltedTests = new HashSet<Integer>();
    /**
     * Client ids whose parameter run was halted, filled by the listener that setCommParamsOndev
     * adds for each run.
     */
    private final Set<Integer> m_haltedRuns = new HashSet<Integer>();
    /**
     * SSH key pairs, private key first, keyed either by the version as text ("2") or by version
     * and agent joined with "/".
     */
    private final Map<String, String[]> m_sshKeys = new HashMap<String, String[]>();
    private final LocalEventListener m_haltListener;

    public DM_Server(ComponentMgr mgr) throws RemoteException
    {
        m_mgr = mgr;
        // The halt event carries the client id as an Integer payload; any other payload is
        // ignored.
        m_haltListener = new LocalEventListener(TEST_HALT) {
            public void processEvent(SEvent e) {
                if (e.getPayload() instanceof Integer) {
                    synchronized (m_haltedTests) {
                        m_haltedTests.add((Integer) e.getPayload());
                    }
                }
            }
        };
        LocalEventServer es = DM_Component.getEventServer();
        // With no event server, no test halt can arrive and post() drops every progress event.
        if (es != null)
            es.addListener(DM_Component.NAME, m_haltListener);
    }

    public void shutdown()
    {
        // Call this when the component stops, so the listener no longer feeds m_haltedTests.
        LocalEventServer es = DM_Component.getEventServer();
        if (es != null)
            es.removeListener(DM_Component.NAME, m_haltListener);
    }

    // ---------------------------------------------------------------- helpers

    static InterconnectDevice device(Dbid dbid) throws IOException
    {
        // A null id, an unknown id and an object of another type all end in the same IOException.
        Object o = dbid == null ? null : StorableObject.load(dbid);
        if (!(o instanceof InterconnectDevice))
            throw new IOException("No device with id " + dbid);
        return (InterconnectDevice) o;
    }

    /**
     * Turns the IOException of device() into a RemoteException with the same message, for the
     * methods that declare only RemoteException.
     */
    private static DeviceSecurityInfo security(Dbid dbid) throws RemoteException
    {
        try {
            InterconnectDevice dev = device(dbid);
            return dev.getDeviceSecurityInfo();
        } catch (IOException e) {
            throw new RemoteException(e.getMessage());
        }
    }

    private static void audit(InterconnectDevice dev, String user, String host, String action)
    {
        // The entry carries the device's IP address, the user, the client host and the context
        // "Device Manager", and it is also traced at level 5.
        AuditEntry a = new AuditEntry();
        a.setDevIPAddress(dev.getIpAddress());
        a.setUserName(user);
        a.setclientIP(host);
        a.setAction(action);
        a.setContext("Device Manager");
        DM_Component.logAuditEntry(a);
        DM_Component.trace(5, "DM_Server: " + a);
    }

    private static boolean hasMib(InterconnectDevice dev, String mib)
    {
        try {
            // The device's "mibs" value is a comma-separated list, and the split drops spaces
            // around the commas, so "authMgr , trapReceiver" contains "trapReceiver". Only an
            // exact name matches.
            String mibs = new DeviceRequest(dev, false).get("mibs");
            return mibs != null && Arrays.asList(mibs.split("\\s*,\\s*")).contains(mib);
        } catch (IOException e) {
            // An unreachable device counts as lacking the MIB rather than failing the caller.
            return false;
        }
    }

    private static boolean hasMib(Dbid dbid, String mib)
    {
        try {
            return hasMib(device(dbid), mib);
        } catch (IOException e) {
            return false;
        }
    }

    /** Runs a change on the device, telling a refusal apart from no answer. */
    private interface Change
    {
        void run(DeviceRequest r) throws IOException;
    }

    private static void change(InterconnectDevice dev, String what, Change c) throws IOException, VerifierException
    {
        // Runs c on a write request. On failure, a read of sysObjectID with the station's read
        // credentials tells the cases apart. If the read also fails, the write's own IOException
        // goes out, meaning no answer. If the read succeeds, the device is up and refused the
        // change, so a VerifierException naming its address and what was tried is thrown instead.
        DeviceRequest r = new DeviceRequest(dev, true);
        try {
            c.run(r);
        } catch (IOException e) {
            // an answer to a read with the same station credentials means the device refused the change
            try {
                new DeviceRequest(dev, false).get("sysObjectID");
            } catch (IOException unreachable) {
                throw e;
            }
            throw new VerifierException(dev.getIpAddress() + " did not accept the change (" + what + "): "
                                        + e.getMessage());
        }
    }

    // ---------------------------------------------------------------- trap receivers

    public Vector getTrapReceivers(Dbid port) throws IOException
    {
        Vector v = new Vector();
        // A trapReceiver row holds the address and, on devices with trap filters, the filter text;
        // a one-column row gets FILTER_NOT_PRESENT.
        for (String[] r : new DeviceRequest(device(port), false).table("trapReceiver"))
            v.add(new TrapReceiver(r[0], r.length > 1 ? r[1] : TrapReceiver.FILTER_NOT_PRESENT));
        return v;
    }

    private static String[] row(TrapReceiver tr)
    {
        // The column order must match what getTrapReceivers reads back.
        return new String[] { tr.getAddr(), tr.getFilterString() };
    }

    public Vector setTrapReceiver(Object trapReceiver, Dbid port, String user, String host)
        throws IOException, VerifierException
    {
        InterconnectDevice dev = device(port);
        final TrapReceiver tr = (TrapReceiver) trapReceiver;
        // Each change method reads the table again afterwards, so the caller gets what the device
        // now holds rather than what was sent.
        change(dev, "add trap receiver " + tr.getAddr(), r -> r.addRow("trapReceiver", row(tr)));
        audit(dev, user, host, "Added trap receiver " + tr);
        return getTrapReceivers(port);
    }

    public Vector removeTrapReceivers(Vector trapReceivers, Dbid port, String user, String host)
        throws IOException, VerifierException
    {
        InterconnectDevice dev = device(port);
        for (Object o : trapReceivers) {
            final TrapReceiver tr = (TrapReceiver) o;
            // Each receiver is removed and audited on its own. A failure ends the loop with the
            // earlier removals done and audited, skips the rest, and skips the final read.
            change(dev, "remove trap receiver " + tr.getAddr(), r -> r.removeRow("trapReceiver", tr.getAddr()));
            audit(dev, user, host, "Removed trap receiver " + tr);
        }
        return getTrapReceivers(port);
    }

    public Vector modifyTrapReceiver(Object oldTrapReceiver, Object newTrapReceiver, Dbid port, String user,
                                     String host) throws IOException, VerifierException
    {
        InterconnectDevice dev = device(port);
        final TrapReceiver o = (TrapReceiver) oldTrapReceiver;
        final TrapReceiver n = (TrapReceiver) newTrapReceiver;
        // The remove is sent before the add, so the new row may reuse the old address. If the add
        // then fails, the remove has already gone out.
        change(dev, "modify trap receiver " + o.getAddr(), r -> {
            r.removeRow("trapReceiver", o.getAddr());
            r.addRow("trapReceiver", row(n));
        });
        audit(dev, user, host, "Changed trap receiver " + o + " to " + n);
        return getTrapReceivers(port);
    }

    public boolean supportsTrapFilters(Dbid port)
    {
        return hasMib(port, "trapFilters");
    }

    // ---------------------------------------------------------------- community names and managers

    public Vector getCommNames(Dbid port) throws IOException
    {
        DeviceRequest r = new DeviceRequest(device(port), false);
        // The managers are read once and matched to communities by their fourth column, the site
        // that row(am, site) writes. A row with fewer than four columns belongs to no community.
        String[][] mgrs = r.table("authMgr");
        Vector v = new Vector();
        for (String[] c : r.table("community")) {
            // Columns 1 and 2 must hold numbers, the read and write views; any other text throws
            // NumberFormatException.
            CommName cn = new CommName(c[0], Long.valueOf(c[1]), Long.valueOf(c[2]));
            for (String[] m : mgrs)
                if (m.length > 3 && m[3].equals(c[0]))
                    cn.getAuthMgrList().add(authMgr(m));
            v.add(cn);
        }
        return v;
    }

    private static AuthMgr authMgr(String[] m)
    {
        // The columns are address, mask and access level; the level must parse as an int.
        return new AuthMgr(m[0], m[1], Integer.parseInt(m[2]));
    }

    public Vector getAuthMgrs(Dbid port) throws IOException
    {
        Vector v = new Vector();
        for (String[] m : new DeviceRequest(device(port), false).table("authMgr"))
            v.add(authMgr(m));
        return v;
    }

    private static String[] row(AuthMgr am, String site)
    {
        return new String[] { am.getAddr(), am.getIpMask() == null ? "255.255.255.255" : am.getIpMask(),
                              String.valueOf(am.getMaxAccess()), site == null ? "" : site };
    }

    public Vector setAuthMgr(Object authMgr, Dbid port, String user, String host)
        throws IOException, VerifierException
    {
        // The overloads without a site return the plain manager list. Those with a site return the
        // community list, because managers bound to a site are listed under their community.
        addAuthMgr((AuthMgr) authMgr, null, port, user, host);
        return getAuthMgrs(port);
    }

    public Vector setAuthMgr(Object authMgr, String site, Dbid port, String user, String host)
        throws IOException, VerifierException
    {
        addAuthMgr((AuthMgr) authMgr, site, port, user, host);
        return getCommNames(port);
    }

    private void addAuthMgr(final AuthMgr am, final String site, Dbid port, String user, String host)
        throws IOException, VerifierException
    {
        InterconnectDevice dev = device(port);
        change(dev, "add authorized manager " + am.getAddr(), r -> r.addRow("authMgr", row(am, site)));
        audit(dev, user, host, "Added authorized manager " + am + (site == null ? "" : " for " + site));
    }

    public Vector removeAuthMgrs(Vector authMgrs, Dbid port, String user, String host)
        throws IOException, VerifierException
    {
        removeAuthMgrs(authMgrs, port, user, host, null);
        return getAuthMgrs(port);
    }

    public Vector removeAuthMgrs(Vector authMgrs, String site, Dbid port, String user, String host)
        throws IOException, VerifierException
    {
        removeAuthMgrs(authMgrs, port, user, host, site);
        return getCommNames(port);
    }

    /**
     * Both removeAuthMgrs overloads use this. Rows are removed by address alone, and the site
     * changes only the audit text.
     */
    private void removeAuthMgrs(Vector authMgrs, Dbid port, String user, String host, String site)
        throws IOException, VerifierException
    {
        InterconnectDevice dev = device(port);
        for (Object o : authMgrs) {
            final AuthMgr am = (AuthMgr) o;
            change(dev, "remove authorized manager " + am.getAddr(), r -> r.removeRow("authMgr", am.getAddr()));
            audit(dev, user, host, "Removed authorized manager " + am + (site == null ? "" : " for " + site));
        }
    }

    public Vector modifyAuthMgr(Object oldAuthMgr, Object newAuthMgr, Dbid port, String user, String host)
        throws IOException, VerifierException
    {
        replaceAuthMgr((AuthMgr) oldAuthMgr, (AuthMgr) newAuthMgr, null, port, user, host);
        return getAuthMgrs(port);
    }

    public Vector modifyAuthMgr(Object oldAuthMgr, Object newAuthMgr, String site, Dbid port, String user,
                                String host) throws IOException, VerifierException
    {
        replaceAuthMgr((AuthMgr) oldAuthMgr, (AuthMgr) newAuthMgr, site, port, user, host);
        return getCommNames(port);
    }

    private void replaceAuthMgr(final AuthMgr o, final AuthMgr n, final String site, Dbid port, String user,
                                String host) throws IOException, VerifierException
    {
        InterconnectDevice dev = device(port);
        // This uses the same remove-then-add order as the trap receivers. The new row takes the
        // site passed in, not the site of the old row.
        change(dev, "modify authorized manager " + o.getAddr(), r -> {
            r.removeRow("authMgr", o.getAddr());
            r.addRow("authMgr", row(n, site));
        });
        audit(dev, user, host, "Changed authorized manager " + o + " to " + n);
    }

    // ---------------------------------------------------------------- capability probes

    public boolean isSecurity2IF(Dbid port) { return hasMib(port, "authMgr"); }
    public boolean isSecurityIF(Dbid port) { return hasMib(port, "communitySecurity"); }
    public boolean isWirelessSecurityIF(Dbid port) { return hasMib(port, "wirelessSecurity"); }
    public boolean isTrapReceiverIF(Dbid port) { return hasMib(port, "trapReceiver"); }
    public boolean isWANSecurityIF(Dbid port) { return hasMib(port, "wanSecurity"); }

    /** Whether the vendor text names the station's own make of devices. */
    public boolean isGalsaTix(String vendor)
    {
        // The match ignores case and looks for containment, so "GalsaTix Networks" matches; null
        // gives false.
        return vendor != null && vendor.toLowerCase().contains("galsatix");
    }

    // ---------------------------------------------------------------- system information

    public String getSysName(Dbid port) throws IOException { return new DeviceRequest(device(port), false).get("sysName"); }
    public String getSysContact(Dbid port) throws IOException { return new DeviceRequest(device(port), false).get("sysContact"); }
    public String getSysLocation(Dbid port) throws IOException { return new DeviceRequest(device(port), false).get("sysLocation"); }

    /**
     * The device is written first, and only on success is the station's record changed and stored,
     * so a failed write leaves the record as it was. sysName goes to the device name, sysContact
     * to the owner, and any other name, sysLocation here, to the location.
     */
    private String setSystemValue(Dbid port, String name, String value, String user, String host) throws IOException
    {
        InterconnectDevice dev = device(port);
        new DeviceRequest(dev, true).set(name, value);
        if (name.equals("sysName"))
            dev.setSysName(value);
        else if (name.equals("sysContact"))
            dev.setOwner(value);
        else
            dev.setLocation(value);
        dev.store();
        audit(dev, user, host, "Set " + name + " to \"" + value + "\"");
        return value;
    }

    public String setSysName(Dbid port, String name, String user, String host) throws IOException
    {
        return setSystemValue(port, "sysName", name, user, host);
    }

    public String setSysContact(Dbid port, String contact, String user, String host) throws IOException
    {
        return setSystemValue(port, "sysContact", contact, user, host);
    }

    public String setSysLocation(Dbid port, String location, String user, String host) throws IOException
    {
        return setSystemValue(port, "sysLocation", location, user, host);
    }

    // ---------------------------------------------------------------- sysObjectID probes

    private static long agentFor(String ip)
    {
        InterconnectDevice dev = InterconnectDevice.getInterconnectDeviceByIpAddress(ip);
        // An address the station doesn't know is probed through agent 1.
        return dev == null ? 1 : dev.getAgentAddress();
    }

    public String getSysObjectID(Dbid port, String community) throws IOException
    {
        return getSysObjectID(port, community, 0);
    }

    public String getSysObjectID(Dbid port, String community, long timeout) throws IOException
    {
        InterconnectDevice dev = device(port);
        // The request takes the device's address and agent but the given community and no v3 user,
        // so it tests that community rather than the stored one.
        DeviceRequest r = new DeviceRequest(dev.getIpAddress(), dev.getAgentAddress(), community, null, null);
        // The timeout passes through unchanged; the two-argument overload gives 0.
        r.setTimeout(timeout);
        return r.get("sysObjectID");
    }

    public String getSysObjectID(String ip, String community) throws IOException
    {
        return new DeviceRequest(ip, agentFor(ip), community, null, null).get("sysObjectID");
    }

    /** The trailing long is the agent that reaches the address. */
    public String getSysObjectID(String ip, String community, long agent) throws IOException
    {
        return new DeviceRequest(ip, agent, community, null, null).get("sysObjectID");
    }

    public String getSysObjectIDUsingSNMPv1(String ip, String community) throws IOException
    {
        // This goes through the same request as getSysObjectID; nothing here picks a separate SNMP
        // version.
        return getSysObjectID(ip, community);
    }

    public String getSysObjectIDUsingSNMPv1(String ip, String community, long agent) throws IOException
    {
        return getSysObjectID(ip, community, agent);
    }

    /** An SNMPv3 probe: user, authentication and privacy passwords, protocols. */
    public String getSysObjectID(String ip, String user, String authPwd, String privPwd, int authProto, int privProto)
        throws IOException
    {
        return getSysObjectID(ip, user, authPwd, privPwd, authProto, privProto, agentFor(ip));
    }

    /** An SNMPv3 probe; the trailing long is the agent that reaches the address. */
    public String getSysObjectID(String ip, String user, String authPwd, String privPwd, int authProto, int privProto,
                                 long agent) throws IOException
    {
        // A v3 request carries no community, only the user name and the authentication password.
        return new DeviceRequest(ip, agent, null, user, authPwd).get("sysObjectID");
    }

    // ---------------------------------------------------------------- ports

    /** Gives the port its friendly name (ifAlias); the trailing two strings are the user and host. */
    public String setFriendlyPortName(Dbid port, Dbid ifIndexPort, String name, String user, String host)
        throws IOException
    {
        InterconnectDevice dev = device(port);
        // The two ids name different objects: port loads the device, and ifIndexPort loads the
        // port whose ifIndex picks the device's row.
        Object o = StorableObject.load(ifIndexPort);
        if (!(o instanceof Port))
            throw new IOException("No port with id " + ifIndexPort);
        Port p = (Port) o;
        DeviceRequest r = new DeviceRequest(dev, true);
        // Column 2 of a port row holds the friendly name, and the whole row goes back through
        // addRow with it replaced. The device is written before the port record, so a device
        // failure leaves the record unchanged.
        String[] row = findPortRow(r, p.getIfIndex());
        row[2] = name;
        r.addRow("port", row);
        p.setPortFriendlyName(name);
        p.store();
        audit(dev, user, host, "Named port " + p.getPortName() + " \"" + name + "\"");
        return name;
    }

    private static String[] findPortRow(DeviceRequest r, int ifIndex) throws IOException
    {
        // Rows are matched on column 0 against the ifIndex as decimal text, so ifIndex 12 matches
        // "12". Short rows are padded to four columns so that columns 2 and 3 can be set.
        for (String[] row : r.table("port"))
            if (row[0].equals(String.valueOf(ifIndex)))
                return row.length > 3 ? row : Arrays.copyOf(row, 4);
        throw new IOException("The device has no port " + ifIndex);
    }

    public void enablePort(Dbid deviceId, int ifindex, boolean isEnable) throws Exception
    {
        DeviceRequest r = new DeviceRequest(device(deviceId), true);
        String[] row = findPortRow(r, ifindex);
        // Column 3 holds the port status text. Unlike the named changes, this call writes no audit
        // entry.
        row[3] = isEnable ? "up" : "down";
        r.addRow("port", row);
    }

    // ---------------------------------------------------------------- device access settings

    public Vector getUSMUsers(Dbid port) throws IOException
    {
        Vector v = new Vector();
        for (String[] u : new DeviceRequest(device(port), false).table("usmUser"))
            v.add(new USMUser(u[0], Integer.parseInt(u[1]), null, Integer.parseInt(u[3]), null, Integer.parseInt(u[5])));
        return v;
    }

    private static boolean flag(Dbid port, String name) throws IOException
    {
        // Anything other than "true" in any case, a missing value included, reads as false.
        return Boolean.parseBoolean(new DeviceRequest(device(port), false).get(name));
    }

    public boolean isSNMPV3Eb(Dbid port) throws IOException { return flag(port, "snmpV3"); }
    public boolean isSNMPV2Eb(Dbid port) throws IOException { return flag(port, "snmpV2"); }
    public boolean isTelnetEb(Dbid port) throws IOException { return flag(port, "telnet"); }
    public boolean isSSHEb(Dbid port) throws IOException { return flag(port, "ssh"); }

    /** Whether the device's command line asks for a manager password. */
    public boolean isCLIPwdEb(Dbid port) throws IOException
    {
        // A manager row counts when its user name, or its password if the row has one, is
        // non-empty; a table with only empty rows means no password.
        for (String[] m : new DeviceRequest(device(port), false).table("manager"))
            if (m[0].length() > 0 || (m.length > 1 && m[1].length() > 0))
                return true;
        return false;
    }

    public Object getSSHCredentials(Dbid deviceId) throws IOException
    {
        DeviceRequest r = new DeviceRequest(device(deviceId), false);
        String ver = r.get("sshVersion");
        String auth = r.get("sshAuthType");
        // A missing value defaults to version 2 and authentication type 2 (password); a
        // non-numeric value throws NumberFormatException.
        return new SSHParams(ver == null ? 2 : Integer.parseInt(ver), auth == null ? 2 : Long.parseLong(auth));
    }

    // ------------------------------------------------ the station's defaults for one device

    private static void store(DeviceSecurityInfo si)
    {
        si.store();
    }

    /**
     * This setter and those below it load the device's DeviceSecurityInfo, change it and store it;
     * none of them writes to the device.
     */
    public void setDefaultSNMPversion(Dbid deviceId, int version) throws RemoteException
    {
        DeviceSecurityInfo si = security(deviceId);
        si.setManagementSnmpVersion(version);
        store(si);
    }

    public void setDefaultCommName(String adminCommName, Dbid deviceId) throws RemoteException
    {
        DeviceSecurityInfo si = security(deviceId);
        // The one name is used for both reading and writing.
        si.setReadCommunityName(adminCommName);
        si.setWriteCommunityName(adminCommName);
        store(si);
    }

    public void setDefaultCommName(String readCommName, String writeCommName, Dbid deviceId) throws RemoteException
    {
        DeviceSecurityInfo si = security(deviceId);
        si.setReadCommunityName(readCommName);
        si.setWriteCommunityName(writeCommName);
        store(si);
    }

    public void setSNMPDefaultTimeOutAndRetry(Dbid deviceId, int timeOutInterval, int retry) throws RemoteException
    {
        DeviceSecurityInfo si = security(deviceId);
        si.setSnmpTimeout(timeOutInterval);
        si.setSnmpRetries(retry);
        store(si);
    }

    public void setDefaultUSMUser(Object usmUser, Dbid deviceId) throws RemoteException
    {
        DeviceSecurityInfo si = security(deviceId);
        USMUser u = (USMUser) usmUser;
        si.setSnmpV3Username(u.getUSMUserName());
        si.setSnmpV3AuthProtocol(u.getAuthProtocol());
        // Null passwords are kept as empty strings, and privacy counts as DES only for protocol
        // code 1.
        si.setSnmpV3AuthPassword(u.getAuthPwd() == null ? "" : u.getAuthPwd());
        si.setIsSnmpV3PrivacyProtocolDES(u.getPrivProtocol() == 1);
        si.setSnmpV3PrivacyPassword(u.getPrivPwd() == null ? "" : u.getPrivPwd());
        store(si);
    }

    public void setCLIDefaultCLIModeAsSSH(Dbid deviceId, boolean isCliModeAsSsh) throws RemoteException
    {
        DeviceSecurityInfo si = security(deviceId);
        si.setIsManagementCliModeSSH(isCliModeAsSsh);
        store(si);
    }

    public void setCLIDefaultTimeOutAndRetry(Dbid deviceId, int timeOutInterval, int retry) throws RemoteException
    {
        DeviceSecurityInfo si = security(deviceId);
        si.setCliTimeout(timeOutInterval);
        si.setCliRetries(retry);
        store(si);
    }

    public void setDefaultCLIManager(Dbid deviceId, String username, String password) throws RemoteException
    {
        DeviceSecurityInfo si = security(deviceId);
        si.setCliManagerUsername(username);
        si.setCliManagerPassword(password);
        store(si);
    }

    public void setDefaultCLIOperator(Dbid deviceId, String username, String password) throws RemoteException
    {
        DeviceSecurityInfo si = security(deviceId);
        si.setCliOperatorUsername(username);
        si.setCliOperatorPassword(password);
        store(si);
    }

    /** The callers give the SSH version, authentication type, port and public key (or null). */
    public void setCLIDefaultSSHCredentials(Dbid deviceId, int version, int authType, int port, String key)
        throws RemoteException
    {
        DeviceSecurityInfo si = security(deviceId);
        si.setSshVersion(version);
        si.setSshAuthType(authType);
        // A port of 0 or below keeps the SSH port already stored.
        if (port > 0)
            si.setSshPort(port);
        si.setSshPublicKey(key == null ? "" : key);
        store(si);
    }

    /** The callers give the web agent's protocol (0 none, 1 HTTP, 2 HTTPS) and port. */
    public void setDefaultWebAgentSettings(Dbid deviceId, int protocol, int port) throws RemoteException
    {
        try {
            // Web agent settings live on the device record, not on its DeviceSecurityInfo, so the
            // device itself is loaded and stored.
            InterconnectDevice dev = device(deviceId);
            dev.setWebAgentProtocol(protocol);
            dev.setWebAgentPort(port);
            dev.store();
        } catch (IOException e) {
            throw new RemoteException(e.getMessage());
        }
    }

    /**
     * Each of these lines flips one "use default" flag of the security info and stores it.
     */
    public void setUseDefaultManagementSnmpVersion(Dbid id, boolean b) throws RemoteException { DeviceSecurityInfo si = security(id); si.setUseDefaultManagementSnmpVersion(b); store(si); }
    public void setUseDefaultSnmpTimeoutAndRetries(Dbid id, boolean b) throws RemoteException { DeviceSecurityInfo si = security(id); si.setUseDefaultSnmpTimeoutAndRetries(b); store(si); }
    public void setUseDefaultSnmpV2Credentials(Dbid id, boolean b) throws RemoteException { DeviceSecurityInfo si = security(id); si.setUseDefaultSnmpV2Credentials(b); store(si); }
    public void setUseDefaultSnmpV3Credentials(Dbid id, boolean b) throws RemoteException { DeviceSecurityInfo si = security(id); si.setUseDefaultSnmpV3Credentials(b); store(si); }
    public void setUseDefaultCliMode(Dbid id, boolean b) throws RemoteException { DeviceSecurityInfo si = security(id); si.setUseDefaultCliMode(b); store(si); }
    public void setUseDefaultCliTimeoutAndRetries(Dbid id, boolean b) throws RemoteException { DeviceSecurityInfo si = security(id); si.setUseDefaultCliTimeoutAndRetries(b); store(si); }
    public void setUseDefaultSshSettings(Dbid id, boolean b) throws RemoteException { DeviceSecurityInfo si = security(id); si.setUseDefaultSshSettings(b); store(si); }
    public void setUseDefaultCliCredentials(Dbid id, boolean b) throws RemoteException { DeviceSecurityInfo si = security(id); si.setUseDefaultCliCredentials(b); store(si); }

    public void setUseDefaultWebAgentSettings(Dbid id, boolean b) throws RemoteException
    {
        try {
            InterconnectDevice dev = device(id);
            dev.setUseDefaultWebAgentSettings(b);
            dev.store();
        } catch (IOException e) {
            throw new RemoteException(e.getMessage());
        }
    }

    /**
     * Keeps the communication parameters the wizard collected for the devices (Dbids in params) in
     * the station's record of each device. The map holds "UseDefault*" flags and "Default*" values;
     * a device's Dbid maps to the name of the per-device check ("devSupportsSNMPV3InPCM",
     * "devSupportsSSH") that lets the v3 or SSH values apply to it.
     */
    public void finish(Vector params, HashMap ht) throws RemoteException
    {
        for (Object o : params) {
            Dbid id = (Dbid) o;
            // An id whose record doesn't load aborts the whole call with RemoteException; devices
            // handled earlier in the loop stay stored.
            DeviceSecurityInfo si = security(id);
            InterconnectDevice dev;
            try {
                dev = device(id);
            } catch (IOException e) {
                throw new RemoteException(e.getMessage());
            }
            // The map is keyed both by setting names and by device Dbids. This value is the name
            // of the device's check, or null.
            Object supports = ht.get(id);
            if (ht.containsKey("UseDefaultManagementSnmpVersion"))
                si.setUseDefaultManagementSnmpVersion(bool(ht, "UseDefaultManagementSnmpVersion"));
            if (ht.containsKey("DefaultSNMPversion"))
                si.setManagementSnmpVersion(((Integer) ht.get("DefaultSNMPversion")).intValue());
            if (ht.containsKey("UseDefaultSnmpTimeoutAndRetries"))
                si.setUseDefaultSnmpTimeoutAndRetries(bool(ht, "UseDefaultSnmpTimeoutAndRetries"));
            if (ht.containsKey("DefaultSnmpTimeOut"))
                si.setSnmpTimeout(((Integer) ht.get("DefaultSnmpTimeOut")).intValue());
            if (ht.containsKey("DefaultSnmpRetry"))
                si.setSnmpRetries(((Integer) ht.get("DefaultSnmpRetry")).intValue());
            if (ht.containsKey("UseDefaultSnmpV2Credentials"))
                si.setUseDefaultSnmpV2Credentials(bool(ht, "UseDefaultSnmpV2Credentials"));
            if (ht.containsKey("DefaultSnmpV2ReadCommName"))
                si.setReadCommunityName((String) ht.get("DefaultSnmpV2ReadCommName"));
            if (ht.containsKey("DefaultSnmpV2WriteCommName"))
                si.setWriteCommunityName((String) ht.get("DefaultSnmpV2WriteCommName"));
            // This is checked after the separate read and write names, so when a combined name is
            // also present it wins for both.
            if (ht.containsKey("DefaultSnmpV2CommName")) {
                si.setReadCommunityName((String) ht.get("DefaultSnmpV2CommName"));
                si.setWriteCommunityName((String) ht.get("DefaultSnmpV2CommName"));
            }
            if (ht.containsKey("UseDefaultSnmpV3Credentials"))
                si.setUseDefaultSnmpV3Credentials(bool(ht, "UseDefaultSnmpV3Credentials"));
            // The v3 user and the SSH values apply only when this device's entry names the
            // matching check. Both go through the single-device setters, which load and store the
            // record on their own.
            if (ht.get("DefaultUSMUser") != null && "devSupportsSNMPV3InPCM".equals(supports))
                setDefaultUSMUser(ht.get("DefaultUSMUser"), id);
            if (ht.containsKey("UseDefaultCliMode"))
                si.setUseDefaultCliMode(bool(ht, "UseDefaultCliMode"));
            if (ht.containsKey("CLIDefaultCLIModeAsSSH"))
                si.setIsManagementCliModeSSH(bool(ht, "CLIDefaultCLIModeAsSSH"));
            if (ht.containsKey("UseDefaultCliTimeoutAndRetries"))
                si.setUseDefaultCliTimeoutAndRetries(bool(ht, "UseDefaultCliTimeoutAndRetries"));
            if (ht.containsKey("DefaultCliTimeOut"))
                si.setCliTimeout(((Integer) ht.get("DefaultCliTimeOut")).intValue());
            if (ht.containsKey("DefaultCliRetry"))
                si.setCliRetries(((Integer) ht.get("DefaultCliRetry")).intValue());
            if (ht.containsKey("UseDefaultSshSettings"))
                si.setUseDefaultSshSettings(bool(ht, "UseDefaultSshSettings"));
            // When DefaultSshVersion is present, DefaultSshAuthType and DefaultSshPort must be
            // Integers too, because they are unboxed without a check. An absent DefaultSshKey is
            // stored as "".
            if (ht.containsKey("DefaultSshVersion") && "devSupportsSSH".equals(supports))
                setCLIDefaultSSHCredentials(id, ((Integer) ht.get("DefaultSshVersion")).intValue(),
                                            ((Integer) ht.get("DefaultSshAuthType")).intValue(),
                                            ((Integer) ht.get("DefaultSshPort")).intValue(),
                                            (String) ht.get("DefaultSshKey"));
            if (ht.containsKey("UseDefaultCliCredentials"))
                si.setUseDefaultCliCredentials(bool(ht, "UseDefaultCliCredentials"));
            // Each password is read together with its name; an absent password key gives null.
            if (ht.containsKey("DefaultCLIManagerName")) {
                si.setCliManagerUsername((String) ht.get("DefaultCLIManagerName"));
                si.setCliManagerPassword((String) ht.get("DefaultCLIManagerPassword"));
            }
            if (ht.containsKey("DefaultCLIOperatorName")) {
                si.setCliOperatorUsername((String) ht.get("DefaultCLIOperatorName"));
                si.setCliOperatorPassword((String) ht.get("DefaultCLIOperatorPassword"));
            }
            if (ht.containsKey("UseDefaultWebAgentSettings"))
                dev.setUseDefaultWebAgentSettings(bool(ht, "UseDefaultWebAgentSettings"));
            if (ht.containsKey("DefaultWebAgentProtocol")) {
                dev.setWebAgentProtocol(((Integer) ht.get("DefaultWebAgentProtocol")).intValue());
                dev.setWebAgentPort(((Integer) ht.get("DefaultWebAgentPort")).intValue());
            }
            // The security info and the device are stored once, after all of this device's
            // settings are applied.
            store(si);
            dev.store();
            DM_Component.trace(5, "DM_Server: stored communication parameters of " + dev.getIpAddress());
        }
    }

    private static boolean bool(Map ht, String key)
    {
        // A missing key or a non-Boolean value reads as false.
        Object o = ht.get(key);
        return o instanceof Boolean && ((Boolean) o).booleanValue();
    }

    // ---------------------------------------------------------------- SSH keys

    /** Keeps the station's SSH key pair of that version (1 or 2): private key, public key. */
    public void setSSHKeys(int version, String privateKey, String publicKey) throws IOException
    {
        synchronized (m_sshKeys) {
            // A station-wide pair replaces any earlier pair of the same version.
            m_sshKeys.put(String.valueOf(version), new String[] { privateKey, publicKey });
        }
    }

    /** Keeps the SSH key pair of that version for the devices of one agent. */
    public void setSSHKeys(int version, String privateKey, String publicKey, long agent) throws IOException
    {
        synchronized (m_sshKeys) {
            m_sshKeys.put(version + "/" + agent, new String[] { privateKey, publicKey });
            // Storing a pair for one agent also replaces the station-wide pair of that version, so
            // getSSHPublicKey reports the pair set last.
            m_sshKeys.put(String.valueOf(version), new String[] { privateKey, publicKey });
        }
    }

    public String getSSHPublicKey(int version) throws IOException
    {
        synchronized (m_sshKeys) {
            // Only the station-wide pair is read; with none set, the result is "".
            String[] k = m_sshKeys.get(String.valueOf(version));
            return k == null ? "" : k[1];
        }
    }

    public String getLocalHostName() throws UnknownHostException
    {
        // Gives the local host's address as text, not its name.
        return InetAddress.getLocalHost().getHostAddress();
    }

    // ---------------------------------------------------------------- communication test

    private static void post(String category, long id, Object payload)
    {
        LocalEventServer es = DM_Component.getEventServer();
        // Without an event server, events are dropped silently.
        if (es != null)
            es.postServerEvent(new SEvent(category, id, payload));
    }

    /**
     * Tests how the station reaches each device: its SNMP credentials and its command-line
     * logins. Runs in the background; the progress goes to "DeviceManager" + clientId
     * (the interface's "priority").
     */
    public void testCommParams(Vector devices, final int clientId) throws IOException
    {
        // The copy keeps the background thread unaffected by later changes to the caller's vector.
        final Vector ids = new Vector(devices);
        synchronized (m_haltedTests) {
            // Clears any halt left over from an earlier test by the same client, which would
            // otherwise stop this one before its first device.
            m_haltedTests.remove(Integer.valueOf(clientId));
        }
        Thread t = new Thread("DeviceManager test " + clientId) {
            public void run() {
                String channel = DM_Component.NAME + clientId;
                for (Object o : ids) {
                    synchronized (m_haltedTests) {
                        // The halt is checked before each device, so the device under test
                        // finishes and gets its TEST_DONE, and the rest are skipped with no event.
                        if (m_haltedTests.contains(Integer.valueOf(clientId)))
                            break;
                    }
                    PropertyDB start = new PropertyDB("TestResult");
                    start.setString(null, "dbid", o.toString());
                    // Each device gets a TEST_STARTED that holds only its Dbid, followed by the
                    // TEST_DONE that holds the full result.
                    post(channel, TEST_STARTED, start);
                    post(channel, TEST_DONE, testDevice((Dbid) o, channel));
                }
            }
        };
        // A daemon thread doesn't hold the JVM open at shutdown.
        t.setDaemon(true);
        t.start();
    }

    /**
     * Tests one device and gives the result: SNMPVersion, ReadCommunity, WriteCommunity, USM,
     * CLImode, CliManager and CliOperator, each Passed, Failed or N/A. The SNMP part goes to the
     * channel as soon as it is known, when a channel is given.
     */
    public PropertyDB testDevice(Dbid id, String channel)
    {
        PropertyDB db = new PropertyDB("TestResult");
        db.setString(null, "dbid", id.toString());
        InterconnectDevice dev;
        try {
            dev = device(id);
        } catch (IOException e) {
            // An unknown device yields a result with only dbid and a Status message, and none of
            // the credential fields.
            db.setString(null, "Status", e.getMessage());
            return db;
        }
        db.setString(null, "DeviceName", dev.getFriendlyName());
        DeviceSecurityInfo si = dev.getDeviceSecurityInfo();
        String ip = dev.getIpAddress();
        long agent = dev.getAgentAddress();
        // Under v3 management only the v3 user is tested. Otherwise a read tests the read
        // community and a write tests the write community. For example, version 2 with an empty
        // write name gives ReadCommunity Passed or Failed and WriteCommunity N/A.
        if (si.getManagementSnmpVersion() == 3) {
            db.setString(null, "SNMPVersion", "v3");
            db.setString(null, "ReadCommunity", NOT_APPLICABLE);
            db.setString(null, "WriteCommunity", NOT_APPLICABLE);
            // The probe uses only the v3 user name and the authentication password.
            db.setString(null, "USM", answers(new DeviceRequest(ip, agent, null, si.getSnmpV3Username(),
                                                                si.getSnmpV3AuthPassword())) ? PASSED : FAILED);
        } else {
            db.setString(null, "SNMPVersion", "v2c");
            db.setString(null, "USM", NOT_APPLICABLE);
            db.setString(null, "ReadCommunity",
                         answers(new DeviceRequest(ip, agent, si.getReadCommunityName(), null, null)) ? PASSED : FAILED);
            String write = si.getWriteCommunityName();
            db.setString(null, "WriteCommunity", write == null || write.length() == 0 ? NOT_APPLICABLE
                         : writes(new DeviceRequest(ip, agent, write, null, null)) ? PASSED : FAILED);
        }
        if (channel != null)
            post(channel, TEST_PARTIAL, db.clone());
        String mode = si.getIsManagementCliModeSSH() ? "ssh" : "telnet";
        db.setString(null, "CLImode", si.getIsManagementCliModeSSH() ? "SSH" : "Telnet");
        // The command-line checks need no SNMP credentials, so one request without them serves
        // both logins.
        DeviceRequest r = new DeviceRequest(ip, agent, null, null, null);
        // The manager login must also accept "configure", while the operator login only has to
        // succeed; with no operator user name the operator result is N/A.
        db.setString(null, "CliManager", login(r, mode, si.getCliManagerUsername(), si.getCliManagerPassword(), "configure"));
        String opr = si.getCliOperatorUsername();
        db.setString(null, "CliOperator", opr == null || opr.length() == 0 ? NOT_APPLICABLE
                     : login(r, mode, opr, si.getCliOperatorPassword()));
        return db;
    }

    private static boolean answers(DeviceRequest r)
    {
        try {
            // A null answer fails the test just as an exception does.
            return r.get("sysObjectID") != null;
        } catch (IOException e) {
            return false;
        }
    }

    /** Writes the device's name back unchanged: passes only with write access. */
    private static boolean writes(DeviceRequest r)
    {
        try {
            // Writing sysName back with its current value tests write access without changing the
            // device; a failed read counts as a failed write.
            r.set("sysName", r.get("sysName"));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Logs in and runs the commands: passes when the device takes the login and every command. */
    private static String login(DeviceRequest r, String mode, String user, String password, String... commands)
    {
        try {
            // Any output line that starts with "Invalid input" fails the whole login, and so does
            // any connection or login error.
            for (String out : r.cli(mode, user, password, commands))
                if (out.startsWith("Invalid input"))
                    return FAILED;
            return PASSED;
        } catch (IOException e) {
            return FAILED;
        }
    }

    // ---------------------------------------------------------------- writing parameters to devices

    /**
     * Writes the parameters (a CommParams) to each device (Dbids) in the background, telling
     * "DeviceManager" + clientId when each device starts (1024) and ends (2048: DeviceName,
     * ResultString, SNMPResult, CLIResult). The callers give the client id, user and host in the
     * last three parameters. A halt (3840 on that channel) skips the devices not yet started.
     */
    public void setCommParamsOndev(Object commParamsTree, Vector devices, final int clientId, final String user,
                                   final String host) throws IOException
    {
        final CommParams cp = (CommParams) commParamsTree;
        final Vector ids = new Vector(devices);
        // The progress events and the halt both use the client's own channel.
        final String channel = DM_Component.NAME + clientId;
        synchronized (m_haltedRuns) {
            // As with tests, a halt left over from an earlier run of this client is cleared first.
            m_haltedRuns.remove(Integer.valueOf(clientId));
        }
        // Each run adds its own listener on the client's channel, and any halt event there marks
        // this client halted.
        final LocalEventListener halt = new LocalEventListener(COMMPARA_HALT) {
            public void processEvent(SEvent e) {
                synchronized (m_haltedRuns) {
                    m_haltedRuns.add(Integer.valueOf(clientId));
                }
            }
        };
        final LocalEventServer es = DM_Component.getEventServer();
        if (es != null)
            es.addListener(channel, halt);
        Thread t = new Thread("DeviceManager parameters " + clientId) {
            public void run() {
                // The finally block removes the listener whether the loop ends, breaks on a halt
                // or throws.
                try {
                    for (Object o : ids) {
                        synchronized (m_haltedRuns) {
                            if (m_haltedRuns.contains(Integer.valueOf(clientId)))
                                break;
                        }
                        PropertyDB db = new PropertyDB("CommParamsResult");
                        InterconnectDevice dev;
                        try {
                            dev = device((Dbid) o);
                        } catch (IOException e) {
                            // A Dbid that no longer loads is skipped with no STARTED or DONE
                            // event.
                            continue;
                        }
                        db.setString(null, "DeviceName", dev.getFriendlyName());
                        // STARTED carries a clone that holds only DeviceName; DONE carries db
                        // after writeParams has filled it.
                        post(channel, COMMPARA_STARTED, db.clone());
                        writeParams(dev, cp, db, user, host);
                        post(channel, COMMPARA_DONE, db);
                    }
                } finally {
                    if (es != null)
                        es.removeListener(channel, halt);
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    /** Writes the parameters to one device and records the outcome in db. */
    public void writeParams(InterconnectDevice dev, CommParams cp, PropertyDB db, String user, String host)
    {
        // log gathers what was set, removed or failed, and becomes ResultString.
        StringBuffer log = new StringBuffer();
        DeviceRequest r = new DeviceRequest(dev, true);
        DeviceSecurityInfo si = dev.getDeviceSecurityInfo();
        // Each part's result stays N/A when the parameters leave that part alone, and otherwise
        // becomes Success or Failure.
        String snmp = NOT_APPLICABLE;
        if (cp.isSNMPConfigured()) {
            try {
                writeSnmp(r, cp, si, log);
                // writeSnmp reassigns only its own parameter, which doesn't change this variable,
                // so the request is switched to the marked community here as well, before the
                // command-line writes; if several are marked, the last one wins.
                if (cp.isSNMPV2Eb() && cp.getCommNames() != null)
                    for (Object o : cp.getCommNames())
                        if (((CommName) o).getIsDesiredManagerName())
                            r = r.withCommunity(((CommName) o).getName());
                snmp = "Success";
            } catch (IOException e) {
                snmp = "Failure";
                log.append("SNMP settings not written: ").append(e.getMessage()).append('\n');
            }
        }
        String cli = NOT_APPLICABLE;
        if (cp.isCLIConfigured()) {
            try {
                // A failed SNMP part doesn't stop the command-line part.
                writeCli(r, cp, si, log);
                cli = "Success";
            } catch (IOException e) {
                cli = "Failure";
                log.append("CLI settings not written: ").append(e.getMessage()).append('\n');
            }
        }
        // The record is stored in every case, so settings recorded before a failure, such as an
        // already-written manager community, are kept.
        si.store();
        db.setString(null, "SNMPResult", snmp);
        db.setString(null, "CLIResult", cli);
        db.setString(null, "ResultString", log.toString());
        audit(dev, user, host, "Communication parameters written: SNMP " + snmp + ", CLI " + cli);
    }

    private static void writeSnmp(DeviceRequest r, CommParams cp, DeviceSecurityInfo si, StringBuffer log)
        throws IOException
    {
        // Each listed community is added with its read and write views. The one marked as the
        // station's own becomes both the recorded read and write name, and the request's community
        // from then on.
        if (cp.isSNMPV2Eb() && cp.getCommNames() != null) {
            List<String> keep = new java.util.ArrayList<String>();
            for (Object o : cp.getCommNames()) {
                CommName cn = (CommName) o;
                r.addRow("community", cn.getName(), cn.getReadView().toString(), cn.getWriteView().toString());
                keep.add(cn.getName());
                log.append("Community name ").append(cn.getName()).append(" set\n");
                if (cn.getIsDesiredManagerName()) {
                    si.setWriteCommunityName(cn.getName());
                    si.setReadCommunityName(cn.getName());
                    r = r.withCommunity(cn.getName());
                }
            }
            // Unless the device's own names are to be left alone, each device community missing
            // from the list is removed afterwards; the table is read with the new community when
            // one was marked.
            if (!cp.getLeaveCommNameSettings())
                for (String[] c : r.table("community"))
                    if (!keep.contains(c[0])) {
                        r.removeRow("community", c[0]);
                        log.append("Community name ").append(c[0]).append(" removed\n");
                    }
        }
        // The v3 users follow the same add-then-prune pattern, and the marked user's name,
        // protocols and passwords become the station's v3 credentials.
        if (cp.isSNMPV3Eb() && cp.getUSMUsers() != null) {
            List<String> keep = new java.util.ArrayList<String>();
            for (Object o : cp.getUSMUsers()) {
                USMUser u = (USMUser) o;
                r.addRow("usmUser", u.getUSMUserName(), String.valueOf(u.getAuthProtocol()),
                         u.getAuthPwd() == null ? "" : u.getAuthPwd(), String.valueOf(u.getPrivProtocol()),
                         u.getPrivPwd() == null ? "" : u.getPrivPwd(), String.valueOf(u.getGroup()));
                keep.add(u.getUSMUserName());
                log.append("SNMPv3 user ").append(u.getUSMUserName()).append(" set\n");
                if (u.getIsDesiredManagerName()) {
                    si.setSnmpV3Username(u.getUSMUserName());
                    si.setSnmpV3AuthProtocol(u.getAuthProtocol());
                    si.setSnmpV3AuthPassword(u.getAuthPwd());
                    si.setIsSnmpV3PrivacyProtocolDES(u.getPrivProtocol() == 1);
                    si.setSnmpV3PrivacyPassword(u.getPrivPwd());
                }
            }
            if (!cp.getLeaveUSMUserSettings())
                for (String[] u : r.table("usmUser"))
                    if (!keep.contains(u[0])) {
                        r.removeRow("usmUser", u[0]);
                        log.append("SNMPv3 user ").append(u[0]).append(" removed\n");
                    }
        }
        // the versions last: switching v1/v2c off must not cut the write above short
        r.set("snmpV3", String.valueOf(cp.isSNMPV3Eb()));
        // With v3 on, v1/v2c off and a v3 user recorded, the record switches to v3 before v1/v2c
        // is turned off.
        if (cp.isSNMPV3Eb() && !cp.isSNMPV2Eb() && si.getSnmpV3Username().length() > 0)
            si.setManagementSnmpVersion(3);
        r.set("snmpV2", String.valueOf(cp.isSNMPV2Eb()));
        // Once v1/v2c is off and v3 is on, the record is left managing the device over v3.
        if (!cp.isSNMPV2Eb() && cp.isSNMPV3Eb())
            si.setManagementSnmpVersion(3);
        log.append("SNMP v1/v2c ").append(cp.isSNMPV2Eb() ? "enabled" : "disabled").append(", v3 ")
           .append(cp.isSNMPV3Eb() ? "enabled" : "disabled").append('\n');
    }

    private static void writeCli(DeviceRequest r, CommParams cp, DeviceSecurityInfo si, StringBuffer log)
        throws IOException
    {
        // The SSH version and authentication type are written only when SSH is enabled; the
        // recorded type is narrowed from long to int.
        if (cp.isSSHEb()) {
            SSHParams p = cp.getSSHParams();
            r.set("sshVersion", String.valueOf(p.getSSHVersion()));
            r.set("sshAuthType", String.valueOf(p.getAuthType()));
            si.setSshVersion(p.getSSHVersion());
            si.setSshAuthType((int) p.getAuthType());
        }
        // Unless the device's users are to be left alone, both credentials are replaced on the
        // device and copied into the station's record as given, nulls included.
        if (!cp.getLeaveCLIUserSettings()) {
            writeCredential(r, "manager", cp.getMgrUsername(), cp.getMgrPwd());
            writeCredential(r, "operator", cp.getOprUsername(), cp.getOprPwd());
            si.setCliManagerUsername(cp.getMgrUsername());
            si.setCliManagerPassword(cp.getMgrPwd());
            si.setCliOperatorUsername(cp.getOprUsername());
            si.setCliOperatorPassword(cp.getOprPwd());
            log.append("Manager and operator credentials set\n");
        }
        // The Telnet and SSH flags go last, after the SSH settings and credentials.
        r.set("telnet", String.valueOf(cp.isTelnetEb()));
        r.set("ssh", String.valueOf(cp.isSSHEb()));
        // The record uses SSH only when SSH is on and Telnet is off; with both on, it uses Telnet.
        si.setIsManagementCliModeSSH(cp.isSSHEb() && !cp.isTelnetEb());
        log.append("Telnet ").append(cp.isTelnetEb() ? "enabled" : "disabled").append(", SSH ")
           .append(cp.isSSHEb() ? "enabled" : "disabled").append('\n');
    }

    private static void writeCredential(DeviceRequest r, String level, String user, String pwd) throws IOException
    {
        // Every existing row of the level is removed first, so afterwards at most one credential
        // is left.
        for (String[] old : r.table(level))
            r.removeRow(level, old[0]);
        // A row is added when either the user name or the password is non-empty, so user "" with
        // password "x" adds ("", "x"). When both are empty or null, the level is left with no row.
        if (user != null && (user.length() > 0 || (pwd != null && pwd.length() > 0)))
            r.addRow(level, user, pwd == null ? "" : pwd);
    }
}
