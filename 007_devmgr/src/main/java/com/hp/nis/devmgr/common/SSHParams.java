package com.hp.nis.devmgr.common;

import java.io.Serializable;

/**
 * A device's SSH settings: protocol version (1 or 2) and authentication type
 * (2 password, 1 public key).
 */
public class SSHParams implements Serializable
{
    private int m_version;
    private long m_authType;

    /**
     * Values are kept as given; nothing here limits them to the listed codes.
     */
    public SSHParams(int version, long authType)
    {
        m_version = version;
        m_authType = authType;
    }

    public int getSSHVersion() { return m_version; }
    public long getAuthType() { return m_authType; }
}
