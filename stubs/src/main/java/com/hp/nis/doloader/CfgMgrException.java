// Stand-in for the host platform's class.
package com.hp.nis.doloader;

/** A configuration-manager driver failed on a device; the code tells how (0 when not given). */
public class CfgMgrException extends Exception {
    private final int m_code;

    public CfgMgrException(String msg) {
        this(msg, 0);
    }

    public CfgMgrException(String msg, int code) {
        super(msg);
        m_code = code;
    }

    public int getExceptionCode() {
        return m_code;
    }
}
