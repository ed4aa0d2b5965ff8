package com.hp.nis.agentmgr.common;

import com.hp.clay.StorableList;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.model.Agent;
import com.hp.nis.model.PreferencesDB;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Helpers shared by the agent manager's client, server and status monitor, and by the parts that
 * add tabs to the agent manager: the texts of the agent states, reading stored settings, agent
 * look-ups and address checks, and unpacking fetched log archives.
 */
public final class AgentMgrUtil
{
    /** Configuration states 0 to 12 of an agent, as shown to the user. */
    public static final String[] CFG_STATE_STRGS =
    {
        "Inactive",                 // 0  not yet marked operational
        "Operational",              // 1
        "Failed",                   // 2
        "Credentials Rejected",     // 3
        "Not Licensed",             // 4
        "Restarting",               // 5  the stages of an agent update ...
        "Downloading",              // 6
        "Extracting",               // 7
        "Executing Commands",       // 8
        "Downloading Ad-hoc Files", // 9
        "Initializing",             // 10
        "Loading",                  // 11
        "Replaced"                  // 12 replaced by another agent
    };

    /** Connection states 0 to 4 of an agent, as shown to the user. */
    public static final String[] CONN_STATE_STRGS =
    {
        "Connected",                // 0
        "Connecting",               // 1
        "Disconnected",             // 2
        "Authentication Failed",    // 3
        "Unreachable"               // 4
    };

    /** The contributor ID under which the agent manager keeps its own settings rows. */
    public static final String AGENT_MGR_CONTRIBUTOR = "AgentMgrContributor";

    /**
     * Only static helpers; no instances.
     */
    private AgentMgrUtil()
    {
    }

    /**
     * The settings stored as text (a PropertyDB's toString form), or null when there is no text or
     * it cannot be read.
     */
    public static PropertyDB createPropertyDB(String payload)
    {
        // No text gives null without trying to parse.
        if (payload == null)
        {
            return null;
        }
        try
        {
            return new PropertyDB(new StringReader(payload));
        }
        catch (Exception e)
        {
            // Text that cannot be parsed gives null, the same result as no text, so callers cannot
            // tell the two apart.
            return null;
        }
    }

    /** Like createPropertyDB, but gives an empty PropertyDB when there is nothing to read. */
    public static PropertyDB createPdbObj(String payload)
    {
        PropertyDB db = createPropertyDB(payload);
        return (db == null) ? new PropertyDB("AdhocFile") : db;
    }

    /** The agents of the type ("PCM" or "IDM"), by name. */
    public static Vector<Agent> getAgentsByType(String agentType)
    {
        StorableList list = Agent.getAgents("WHERE type = '" + agentType + "'", "ORDER BY name ASC");
        Vector<Agent> agents = new Vector<Agent>();
        for (Object o : list)
        {
            agents.add((Agent) o);
        }
        return agents;
    }

    /**
     * The agent manager's own settings of the agent with that address (or of the server, for the
     * server's address), or null when none are stored.
     */
    public static PropertyDB getPreferencesDBPayload(long address)
    {
        // key1 holds the address as decimal text; when several rows match, only the first is used.
        StorableList rows = PreferencesDB.getPreferencesDBs("WHERE type = 'AgentSettings' AND key2 = '"
                + AGENT_MGR_CONTRIBUTOR + "' AND key1 = '" + address + "'", "ORDER BY key1");
        if (rows == null || rows.isEmpty())
        {
            return null;
        }
        return createPropertyDB(((PreferencesDB) rows.get(0)).getPayload());
    }

    /**
     * Checks a dotted IPv4 address: four decimal numbers of 0 to 255, the first neither 0 nor above
     * 223 (no multicast or reserved class) and the last neither 0 nor 255.
     *
     * @return null when valid, else the reason
     */
    public static String validateIPAddress(String ip)
    {
        if (ip == null || ip.trim().length() == 0)
        {
            return "The IP address is empty.";
        }
        // The -1 limit keeps trailing empty parts, so "10.0.0.1." splits into five parts and is
        // refused instead of passing as four.
        String[] parts = ip.trim().split("\\.", -1);
        if (parts.length != 4)
        {
            return "The IP address " + ip + " must have four numbers separated by dots.";
        }
        int[] octets = new int[4];
        for (int i = 0; i < 4; i++)
        {
            // One to three digits only, so signs, spaces and int overflow never reach parseInt;
            // "256" passes here and fails the range check.
            if (!parts[i].matches("\\d{1,3}"))
            {
                return "The IP address " + ip + " may only contain numbers and dots.";
            }
            octets[i] = Integer.parseInt(parts[i]);
            if (octets[i] > 255)
            {
                return "Each number of the IP address " + ip + " must be between 0 and 255.";
            }
        }
        if (octets[0] == 0 || octets[0] > 223)
        {
            return "The IP address " + ip + " is not a host address (first number 1 to 223).";
        }
        if (octets[3] == 0 || octets[3] == 255)
        {
            return "The IP address " + ip + " is a network or broadcast address.";
        }
        return null;
    }

    /**
     * Whether the address is that of the server's own host, where the local agent runs: "localhost",
     * a loopback address or the server's address.
     */
    public static boolean isLocalAgentIpAddress(String ip, String serverIp)
    {
        if (ip == null)
        {
            return false;
        }
        String a = ip.trim();
        // "127." covers the whole loopback range; serverIp must match exactly, including case and
        // spaces.
        return a.equalsIgnoreCase("localhost") || a.startsWith("127.") || a.equals(serverIp);
    }

    /**
     * Looks for another agent of the same kind (itype) that already has the address. The addresses
     * of the server's own host all count as one address.
     *
     * @param excludeAddress address of the agent being edited, -1 for a new agent
     * @return the name of that agent, or null when the address is free
     */
    public static String validateDuplicatedIpAddress(String ip, long excludeAddress, int itype, String serverIp)
    {
        // For a local address, any local form of another agent's address counts as a match.
        boolean local = isLocalAgentIpAddress(ip, serverIp);
        StorableList agents = Agent.getAgents("WHERE itype = " + itype, "ORDER BY name ASC");
        for (Object o : agents)
        {
            Agent a = (Agent) o;
            // The agent being edited and agents without an address are never reported.
            if (a.getAddress() == excludeAddress || a.getAgentIp() == null)
            {
                continue;
            }
            boolean same = local ? isLocalAgentIpAddress(a.getAgentIp(), serverIp)
                                 : a.getAgentIp().trim().equalsIgnoreCase(ip.trim());
            if (same)
            {
                return a.getName();
            }
        }
        return null;
    }

    /**
     * Unpacks the archive into the folder that holds the archive file, then closes it. Entries that
     * would land outside that folder are skipped.
     */
    public static void extractZipFileToCurrentDir(ZipFile zip, File zipFile) throws IOException
    {
        File dir = zipFile.getAbsoluteFile().getParentFile();
        // The trailing separator stops a folder such as "logs2" from passing the prefix check for
        // "logs".
        String base = dir.getCanonicalPath() + File.separator;
        try
        {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements())
            {
                ZipEntry entry = entries.nextElement();
                File out = new File(dir, entry.getName());
                // The canonical path resolves ".." parts and links, so an entry such as "../x" is
                // skipped.
                if (!out.getCanonicalPath().startsWith(base))
                {
                    continue;
                }
                if (entry.isDirectory())
                {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are created here because an entry may come before its folder
                // entry, or the archive may have no folder entries.
                out.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out))
                {
                    in.transferTo(os);
                }
            }
        }
        finally
        {
            // The archive is closed even when unpacking fails; callers must not use it afterwards.
            zip.close();
        }
    }
}
