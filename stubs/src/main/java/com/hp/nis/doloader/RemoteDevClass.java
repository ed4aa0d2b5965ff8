// Stand-in for the host platform's class.
package com.hp.nis.doloader;

import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.tornado.txport.DAddr;
import com.hp.nis.tornado.txport.Dispatcher;
import com.hp.nis.tornado.txport.Msg;
import com.hp.nis.tornado.txport.TornadoXportException;

/**
 * Runs device drivers on the agent that reaches a device: the agent's "DevDriver" service,
 * through the dispatcher. A device is given as a DevID or as a model device.
 */
public class RemoteDevClass {
    private static final String CATEGORY = "DevDriver";
    private static final Dispatcher s_dispatcher = new Dispatcher();

    /**
     * What is needed to reach the model device: its address, sysObjectID, agent and the SNMP and
     * command-line settings of its security info; null for a device whose address does not resolve.
     */
    public static DevID getDevID(InterconnectDevice dev) {
        java.net.InetAddress addr;
        try {
            addr = java.net.InetAddress.getByName(dev.getIpAddress());
        } catch (java.net.UnknownHostException e) {
            return null;
        }
        DevID id = new DevID(addr, dev.getSysOID());
        id.setAgentAddress(dev.getAgentAddress());
        com.hp.nis.model.DeviceSecurityInfo si = dev.getDeviceSecurityInfo();
        if (si != null) {
            id.setActiveSnmpVersion(si.getManagementSnmpVersion());
            id.setSnmpReadCommName(si.getReadCommunityName());
            id.setSnmpWriteCommName(si.getWriteCommunityName());
            id.setSnmpTimeout(si.getSnmpTimeout());
            id.setSnmpRetry(si.getSnmpRetries());
            id.setSnmpUsername(si.getSnmpV3Username());
            id.setSnmpAuthPassword(si.getSnmpV3AuthPassword());
            id.setSnmpPrivPassword(si.getSnmpV3PrivacyPassword());
            id.setManagementCliModeSSH(si.getIsManagementCliModeSSH());
            id.setMgrUsername(si.getCliManagerUsername());
            id.setMgrPasswod(si.getCliManagerPassword());
            id.setOpUsername(si.getCliOperatorUsername());
            id.setOpPassword(si.getCliOperatorPassword());
            id.setCliTimeout(si.getCliTimeout());
            id.setCliRetry(si.getCliRetries());
            id.setSSHVersion(si.getSshVersion());
            id.setSSHAuthType(si.getSshAuthType());
        }
        return id;
    }

    public static String getRemoteDriver(Object device, String driverName, long timeout) throws TornadoXportException {
        return (String) ask(device, 1, new Object[] { ip(device), driverName }, timeout);
    }

    public static Object invokeFunction(Object device, String driverID, String function, Object[] params, long timeout)
            throws TornadoXportException {
        return ask(device, 2, new Object[] { ip(device), driverID, function, params }, timeout);
    }

    public static void releaseRemoteDriver(Object device, String driverID, long timeout) throws TornadoXportException {
        ask(device, 3, new Object[] { ip(device), driverID }, timeout);
    }

    private static String ip(Object device) {
        return device instanceof DevID ? ((DevID) device).getIpAddress() : ((InterconnectDevice) device).getIpAddress();
    }

    private static long agent(Object device) {
        return device instanceof DevID ? ((DevID) device).getAgentAddress() : ((InterconnectDevice) device).getAgentAddress();
    }

    private static Object ask(Object device, long type, Object[] payload, long timeout) throws TornadoXportException {
        Msg reply = s_dispatcher.postAndWait(new Msg(new DAddr(0), new DAddr(agent(device)), CATEGORY, type, payload), timeout);
        Object[] answer = (Object[]) reply.getPayload();
        if (Msg.REPLY_ERROR.equals(reply.getCategory())) {
            TornadoXportException e = new TornadoXportException(String.valueOf(answer[2]));
            if (answer[2] instanceof Throwable) {
                e.initCause((Throwable) answer[2]);
            }
            throw e;
        }
        return answer[0];
    }

    private static final java.util.Map<com.hp.clay.Dbid, Thread> s_writers = new java.util.HashMap<com.hp.clay.Dbid, Thread>();
    private static com.hp.jcore.logger.Tracer s_tracer;

    /** The tracer the driver requests are traced to. */
    public static void setTracer(com.hp.jcore.logger.Tracer t) {
        s_tracer = t;
    }

    /**
     * Takes the device's write lock for the calling thread, waiting at most timeout ms for another
     * writer to let go; false when it could not be had in time.
     */
    public static boolean lockDeviceForWrite(InterconnectDevice dev, long timeout) {
        long end = System.currentTimeMillis() + timeout;
        synchronized (s_writers) {
            while (s_writers.containsKey(dev.getDbid()) && s_writers.get(dev.getDbid()) != Thread.currentThread()) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return false;
                }
                try {
                    s_writers.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
            s_writers.put(dev.getDbid(), Thread.currentThread());
            return true;
        }
    }

    /** Lets go of the device's write lock. */
    public static void unlockWriter(InterconnectDevice dev) {
        synchronized (s_writers) {
            s_writers.remove(dev.getDbid());
            s_writers.notifyAll();
        }
    }

    /** What is needed to reach a device of the model (see getDevID(InterconnectDevice)). */
    public static DevID getDevID(com.hp.nis.model.Device dev) {
        if (dev instanceof InterconnectDevice) {
            return getDevID((InterconnectDevice) dev);
        }
        try {
            DevID id = new DevID(java.net.InetAddress.getByName(dev.getIpAddress()), null);
            id.setAgentAddress(dev.getAgentAddress());
            return id;
        } catch (java.net.UnknownHostException e) {
            return null;
        }
    }
}
