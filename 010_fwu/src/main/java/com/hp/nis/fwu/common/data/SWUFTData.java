/*
 * Serializable holder of five strings, all null until set. The remote URL, directory and file name
 * locate a software file; the local directory and file name say where it is stored.
 */
package com.hp.nis.fwu.common.data;

import java.io.Serializable;

/** Where a software file is fetched from (server, directory, name) and where it is stored. */
public class SWUFTData implements Serializable {
    private String m_remoteUrl;
    private String m_remoteFileDir;
    private String m_remoteFileName;
    /**
     * UrlUploadFT uses "." when this is null.
     */
    private String m_localFileDir;
    private String m_localFileName;

    public String getRemoteUrl() {
        return m_remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        m_remoteUrl = remoteUrl;
    }

    public String getRemoteFileDir() {
        return m_remoteFileDir;
    }

    public void setRemoteFileDir(String remoteFileDir) {
        m_remoteFileDir = remoteFileDir;
    }

    public String getRemoteFileName() {
        return m_remoteFileName;
    }

    public void setRemoteFileName(String remoteFileName) {
        m_remoteFileName = remoteFileName;
    }

    public String getLocalFileDir() {
        return m_localFileDir;
    }

    public void setLocalFileDir(String localFileDir) {
        m_localFileDir = localFileDir;
    }

    public String getLocalFileName() {
        return m_localFileName;
    }

    public void setLocalFileName(String localFileName) {
        m_localFileName = localFileName;
    }
}
