// Stand-in for the host platform's class.
package com.hp.nis.coreserver.common;

import java.io.Serializable;

/**
 * A file to send to an agent: the server directory it is read from, the directory on the agent it
 * goes to, and its name. The answer to a transfer carries an error code (0 = none) and text.
 */
public class FileTransferPayload implements Serializable {
    private final String m_sourceDir;
    private final String m_destDir;
    private final String m_fileName;
    private int m_errorCode;
    private String m_errorText = "";

    public FileTransferPayload(String sourceDir, String destDir, String fileName) {
        m_sourceDir = sourceDir;
        m_destDir = destDir;
        m_fileName = fileName;
    }

    public String getSourceDir() {
        return m_sourceDir;
    }

    public String getDestDir() {
        return m_destDir;
    }

    public String getFileName() {
        return m_fileName;
    }

    public int getErrorCode() {
        return m_errorCode;
    }

    public String getErrorText() {
        return m_errorText;
    }

    public void setError(int code, String text) {
        m_errorCode = code;
        m_errorText = text == null ? "" : text;
    }

    @Override
    public String toString() {
        return m_fileName + " (" + m_sourceDir + " -> " + m_destDir + ")"
                + (m_errorCode == 0 ? "" : " error " + m_errorCode + ": " + m_errorText);
    }
}
