package com.hp.nis.devmgr.server;

import com.hp.nis.model.DeviceSecurityInfo;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.tornado.txport.DAddr;
import com.hp.nis.tornado.txport.DispatcherIF;
import com.hp.nis.tornado.txport.Msg;
import com.hp.nis.tornado.txport.TimeOutException;
import com.hp.nis.tornado.txport.TornadoXportException;

import java.io.IOException;

/**
 * One request to a device through the agent that reaches it, on the agent's "DeviceAccess"
 * service: SNMP get/set of a value, reading and changing rows of a table, and command-line
 * logins. SNMP requests carry the credentials the station keeps for the device (the v3 user for
 * a device managed over SNMPv3, else the read or write community).
 */
class DeviceRequest
{
    /**
     * send() puts one of these types in every message to the service.
     */
    static final String SERVICE = "DeviceAccess";
    static final long GET = 1;
    static final long SET = 2;
    static final long TABLE = 3;
    static final long ADD_ROW = 4;
    static final long REMOVE_ROW = 5;
    static final long CLI = 6;

    private final String m_ip;
    private final long m_agent;
    private String m_community;
    private String m_v3User;
    private String m_v3Pwd;
    /**
     * Wait for an answer when credentials are given explicitly: 10 s.
     */
    private long m_timeout = 10000;

    /** A request with explicit credentials: a community, or a v3 user and password. */
    DeviceRequest(String ip, long agent, String community, String v3User, String v3Pwd)
    {
        m_ip = ip;
        // An agent address of 0 or below goes to agent 1.
        m_agent = agent <= 0 ? 1 : agent;
        m_community = community;
        m_v3User = v3User;
        m_v3Pwd = v3Pwd;
    }

    /** A request with the credentials the station keeps for the device; write picks the write community. */
    DeviceRequest(InterconnectDevice dev, boolean write)
    {
        this(dev.getIpAddress(), dev.getAgentAddress(), null, null, null);
        DeviceSecurityInfo si = dev.getDeviceSecurityInfo();
        // v3 is used only for a device managed over version 3 with a non-empty v3 user; any other
        // device, v3 or not, goes by community.
        if (si.getManagementSnmpVersion() == 3 && si.getSnmpV3Username() != null
            && si.getSnmpV3Username().length() > 0) {
            m_v3User = si.getSnmpV3Username();
            m_v3Pwd = si.getSnmpV3AuthPassword();
        } else {
            String w = si.getWriteCommunityName();
            // The write community is used only when asked for and non-empty; otherwise the read
            // community.
            m_community = write && w != null && w.length() > 0 ? w : si.getReadCommunityName();
        }
        // The wait covers every try: timeout in seconds (at least 2) times retries + 1, with
        // negative retries counted as 0. E.g. 5 s and 2 retries give 15000 ms.
        m_timeout = Math.max(2, si.getSnmpTimeout()) * 1000L * (Math.max(0, si.getSnmpRetries()) + 1);
    }

    /** The same request with another community, when it is made with a community. */
    DeviceRequest withCommunity(String community)
    {
        // A v3 request has no community to replace, so it comes back unchanged.
        if (m_community == null)
            return this;
        DeviceRequest r = new DeviceRequest(m_ip, m_agent, community, null, null);
        // The copy keeps the wait worked out from the device.
        r.m_timeout = m_timeout;
        return r;
    }

    void setTimeout(long ms)
    {
        // 0 or a negative value keeps the current wait.
        if (ms > 0)
            m_timeout = ms;
    }

    /** Sends the request and gives the device's answer; no answer or a refusal is an IOException. */
    Object send(long type, Object... fields) throws IOException
    {
        // The address and the three credentials come first, in this order, then the fields of the
        // request type; unused credentials go as null.
        Object[] payload = new Object[4 + fields.length];
        payload[0] = m_ip;
        payload[1] = m_community;
        payload[2] = m_v3User;
        payload[3] = m_v3Pwd;
        System.arraycopy(fields, 0, payload, 4, fields.length);
        DispatcherIF dispatcher = DM_Component.getDispatcher();
        if (dispatcher == null)
            throw new IOException("No agent dispatcher");
        Msg reply;
        try {
            // Blocks for up to m_timeout ms; the message is sent from address 0.
            reply = dispatcher.postAndWait(new Msg(new DAddr(0), new DAddr(m_agent), SERVICE, type, payload), m_timeout);
        } catch (TornadoXportException e) {
            throw new IOException(m_ip + ": " + e.getMessage());
        }
        Object[] answer = (Object[]) reply.getPayload();
        if (Msg.REPLY_ERROR.equals(reply.getCategory())) {
            // An error reply carries its cause in the third slot; a TimeOutException there is
            // reported as no answer.
            Throwable t = (Throwable) answer[2];
            if (t instanceof TimeOutException)
                throw new IOException("No answer from " + m_ip);
            throw new IOException(t == null ? "Request to " + m_ip + " failed" : t.getMessage());
        }
        // A normal answer is in the first slot; each caller casts it to the type its request
        // gives.
        return answer[0];
    }

    String get(String name) throws IOException
    {
        return (String) send(GET, name);
    }

    void set(String name, String value) throws IOException
    {
        send(SET, name, value);
    }

    String[][] table(String name) throws IOException
    {
        return (String[][]) send(TABLE, name);
    }

    void addRow(String table, String... row) throws IOException
    {
        // The row goes as one array field; it is not spread into the payload.
        send(ADD_ROW, table, row);
    }

    boolean removeRow(String table, String key) throws IOException
    {
        return ((Boolean) send(REMOVE_ROW, table, key)).booleanValue();
    }

    /** Logs in to the command line and runs the commands; their outputs. */
    String[] cli(String mode, String user, String password, String... commands) throws IOException
    {
        return (String[]) send(CLI, mode, user, password, commands);
    }
}
