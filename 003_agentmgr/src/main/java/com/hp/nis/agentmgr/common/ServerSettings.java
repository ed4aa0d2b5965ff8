/*
 * Holds the agent manager server's settings in memory and converts them to and from a PropertyDB.
 * A new instance gets its defaults through load(null). load sets every field from the given data
 * and falls back to that field's default when a key is missing. store writes every field under the
 * same keys into a new PropertyDB, so load(store()) gives the same values back. The setters change
 * only this object until store is called again.
 */
package com.hp.nis.agentmgr.common;

import com.hp.jcore.util.PropertyDB;

/**
 * The agent manager server's settings, kept as the payload of the "AgentSettings" /
 * "AgentMgrContributor" preferences row whose key1 is the server's address: the server password,
 * the port and protocol it listens on for agent-initiated connections, whether new agents may
 * connect and the default passwords and template agents they get, the proxy port range and the
 * latency warning threshold.
 */
public class ServerSettings
{
    /**
     * Default for the server password and for both default agent passwords. addAgent uses the
     * agent type's default password when the new agent's configuration gives an empty one.
     */
    public static final String DEFAULT_PASSWORD = "galsatix";
    public static final int DEFAULT_LISTENING_PORT = 50001;
    /**
     * With DEFAULT_PROXY_PORT_TO, the range a fresh instance reports is 49350 to 49400.
     */
    public static final int DEFAULT_PROXY_PORT_FROM = 49350;
    public static final int DEFAULT_PROXY_PORT_TO = 49400;

    /**
     * Key names of the stored values. Renaming one makes values already stored under the old name
     * unreadable, so load quietly returns that field's default instead.
     */
    private static final String SERVER_PASSWORD = "ServerPassword";
    private static final String LISTEN_FOR_CONNECTIONS = "ListenForConnections";
    private static final String LISTENING_PORT = "ListeningPort";
    private static final String LISTENING_PROTOCOL = "ListeningProtocol";
    private static final String ALLOW_NEW_CONNECTIONS = "AllowNewConnections";
    private static final String DEFAULT_PCM_PASSWORD = "DefaultPCMAgentPassword";
    private static final String DEFAULT_IDM_PASSWORD = "DefaultIDMAgentPassword";
    private static final String PCM_TEMPLATE = "PCMTemplate";
    private static final String IDM_TEMPLATE = "IDMTemplate";
    private static final String PROXY_PORT_FROM = "ProxyPortFrom";
    private static final String PROXY_PORT_TO = "ProxyPortTo";
    private static final String LATENCY_WARNING = "LatencyWarning";
    private static final String SHOW_PASSWORDS = "ShowPasswords";

    private String m_serverPassword;
    private boolean m_listenForConnections;
    private int m_listeningPort;
    private int m_listeningProtocol;
    private boolean m_allowNewConnections;
    private String m_defaultPCMAgentPassword;
    private String m_defaultIDMAgentPassword;
    private long m_pcmTemplate;
    private long m_idmTemplate;
    private int m_proxyPortFrom;
    private int m_proxyPortTo;
    private int m_latencyWarning;
    private boolean m_showPasswords;

    public ServerSettings()
    {
        // Loading from no data sets every field to its default, so a new instance is usable at
        // once: port 50001, listening on, new connections refused and no template agents.
        load(null);
    }

    /** Takes the values from the data; missing values, or no data at all, give the defaults. */
    public void load(PropertyDB db)
    {
        if (db == null)
        {
            // An empty PropertyDB makes each getter below return its default, so the no-data case
            // uses the same code path as partial data.
            db = new PropertyDB("ServerSettings");
        }
        // Each value is read with a null first argument, as store writes it. Data written with
        // another first argument is not found here and gives defaults.
        m_serverPassword = db.getString(null, SERVER_PASSWORD, DEFAULT_PASSWORD);
        m_listenForConnections = db.getBoolean(null, LISTEN_FOR_CONNECTIONS, true);
        m_listeningPort = db.getInteger(null, LISTENING_PORT, DEFAULT_LISTENING_PORT);
        m_listeningProtocol = db.getInteger(null, LISTENING_PROTOCOL, 0);
        // New agent connections are refused by default, even though listening is on by default.
        m_allowNewConnections = db.getBoolean(null, ALLOW_NEW_CONNECTIONS, false);
        m_defaultPCMAgentPassword = db.getString(null, DEFAULT_PCM_PASSWORD, DEFAULT_PASSWORD);
        m_defaultIDMAgentPassword = db.getString(null, DEFAULT_IDM_PASSWORD, DEFAULT_PASSWORD);
        // -1 means no template agent. addAgent copies template settings only when the value is
        // above 0, so 0 also copies nothing.
        m_pcmTemplate = db.getLong(null, PCM_TEMPLATE, -1);
        m_idmTemplate = db.getLong(null, IDM_TEMPLATE, -1);
        m_proxyPortFrom = db.getInteger(null, PROXY_PORT_FROM, DEFAULT_PROXY_PORT_FROM);
        m_proxyPortTo = db.getInteger(null, PROXY_PORT_TO, DEFAULT_PROXY_PORT_TO);
        // The latency threshold default is taken from AgentSettings, so the server and agent
        // defaults stay the same. The setter names the unit as milliseconds.
        m_latencyWarning = db.getInteger(null, LATENCY_WARNING, AgentSettings.DEFAULT_LATENCY_WARNING);
        m_showPasswords = db.getBoolean(null, SHOW_PASSWORDS, false);
    }

    /** The values as a new PropertyDB. */
    public PropertyDB store()
    {
        // A fresh PropertyDB holds only these thirteen keys. Nothing else from the data given to
        // load is carried over.
        PropertyDB db = new PropertyDB("ServerSettings");
        db.setString(null, SERVER_PASSWORD, m_serverPassword);
        db.setBoolean(null, LISTEN_FOR_CONNECTIONS, m_listenForConnections);
        db.setInteger(null, LISTENING_PORT, m_listeningPort);
        db.setInteger(null, LISTENING_PROTOCOL, m_listeningProtocol);
        db.setBoolean(null, ALLOW_NEW_CONNECTIONS, m_allowNewConnections);
        db.setString(null, DEFAULT_PCM_PASSWORD, m_defaultPCMAgentPassword);
        db.setString(null, DEFAULT_IDM_PASSWORD, m_defaultIDMAgentPassword);
        db.setLong(null, PCM_TEMPLATE, m_pcmTemplate);
        db.setLong(null, IDM_TEMPLATE, m_idmTemplate);
        db.setInteger(null, PROXY_PORT_FROM, m_proxyPortFrom);
        db.setInteger(null, PROXY_PORT_TO, m_proxyPortTo);
        db.setInteger(null, LATENCY_WARNING, m_latencyWarning);
        db.setBoolean(null, SHOW_PASSWORDS, m_showPasswords);
        return db;
    }

    /**
     * getServerSettings in AgentMgrServer builds a new instance from the stored row on each call.
     * Values set here reach it only after store's output has been saved.
     */
    public String getServerPassword() { return m_serverPassword; }
    public void setServerPassword(String s) { m_serverPassword = s; }

    public boolean getListenForConnections() { return m_listenForConnections; }
    public void setListenForConnections(boolean b) { m_listenForConnections = b; }

    public int getListeningPort() { return m_listeningPort; }
    public void setListeningPort(int port) { m_listeningPort = port; }

    /** 0 plain text, 1 SSL. */
    public int getListeningProtocol() { return m_listeningProtocol; }
    public void setListeningProtocol(int protocol) { m_listeningProtocol = protocol; }

    public boolean getAllowNewConnections() { return m_allowNewConnections; }
    public void setAllowNewConnections(boolean b) { m_allowNewConnections = b; }

    public String getDefaultPCMAgentPasswd() { return m_defaultPCMAgentPassword; }
    public void setDefaultPCMAgentPasswd(String s) { m_defaultPCMAgentPassword = s; }

    // The setup panel writes this value as "...Password" and reads it as "...Passwd".
    public String getDefaultIDMAgentPasswd() { return m_defaultIDMAgentPassword; }
    public void setDefaultIDMAgentPassword(String s) { m_defaultIDMAgentPassword = s; }

    /** Address of the PCM template agent, -1 for none. */
    public long getPCMTemplate() { return m_pcmTemplate; }
    /**
     * Takes an agent address. Any value of 0 or below turns the template off for new agents of
     * this type.
     */
    public void setPCMTemplate(long address) { m_pcmTemplate = address; }

    /** Address of the IDM template agent, -1 for none. */
    public long getIDMTemplate() { return m_idmTemplate; }
    public void setIDMTemplate(long address) { m_idmTemplate = address; }

    public int getProxyPortFrom() { return m_proxyPortFrom; }
    public void setProxyPortFrom(int port) { m_proxyPortFrom = port; }

    public int getProxyPortTo() { return m_proxyPortTo; }
    public void setProxyPortTo(int port) { m_proxyPortTo = port; }

    public int getLatencyWarning() { return m_latencyWarning; }
    public void setLatencyWarning(int ms) { m_latencyWarning = ms; }

    public boolean getShowPasswords() { return m_showPasswords; }
    public void setShowPasswords(boolean b) { m_showPasswords = b; }
}
