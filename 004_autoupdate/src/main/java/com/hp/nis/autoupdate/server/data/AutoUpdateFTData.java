package com.hp.nis.autoupdate.server.data;

import java.io.Serializable;

/**
 * One file to transfer from the update site: where it is (site URL, directory, name), where it
 * goes (local directory and name), and for which client session and update it is fetched.
 */
public class AutoUpdateFTData implements Serializable
{
    private long m_clientID;
    private String m_remoteUrl = "";
    private String m_remoteFileDir = "";
    private String m_remoteFileName = "";
    private String m_localFileDir = "";
    private String m_localFileName = "";
    private String m_patchId;

    public long getClientID() { return m_clientID; }
    public void setClientID(long id) { m_clientID = id; }

    public String getRemoteUrl() { return m_remoteUrl; }
    public void setRemoteUrl(String url) { m_remoteUrl = url == null ? "" : url.trim(); }

    public String getRemoteFileDir() { return m_remoteFileDir; }
    public void setRemoteFileDir(String dir) { m_remoteFileDir = dir == null ? "" : dir.trim(); }

    public String getRemoteFileName() { return m_remoteFileName; }
    public void setRemoteFileName(String name) { m_remoteFileName = name == null ? "" : name.trim(); }

    public String getLocalFileDir() { return m_localFileDir; }
    public void setLocalFileDir(String dir) { m_localFileDir = dir == null ? "" : dir; }

    public String getLocalFileName() { return m_localFileName; }
    public void setLocalFileName(String name) { m_localFileName = name == null ? "" : name; }

    public String getPatchId() { return m_patchId; }
    public void setPatchId(String id) { m_patchId = id; }

    /**
     * The file's address: the site (a bare host name means an FTP site), then the directory, then
     * the name, joined by single slashes.
     */
    public String getRemoteFileUrl()
    {
        String site = m_remoteUrl;
        if (site.indexOf("://") < 0 && !site.startsWith("file:")) {
            site = "ftp://" + site;
        }
        StringBuilder sb = new StringBuilder(trimSlashes(site, false));
        for (String part : new String[] { m_remoteFileDir, m_remoteFileName }) {
            String p = trimSlashes(part.replace('\\', '/'), true);
            if (p.length() > 0) {
                sb.append('/').append(p);
            }
        }
        return sb.toString();
    }

    /**
     * Trailing slashes always go, leading ones only when leading is true; a string of only slashes
     * gives "".
     */
    private static String trimSlashes(String s, boolean leading)
    {
        int b = 0;
        int e = s.length();
        while (leading && b < e && s.charAt(b) == '/') {
            b++;
        }
        while (e > b && s.charAt(e - 1) == '/') {
            e--;
        }
        return s.substring(b, e);
    }

    public String toString()
    {
        // The local directory and name are joined with no separator in between.
        return getRemoteFileUrl() + " -> " + m_localFileDir + m_localFileName;
    }
}
