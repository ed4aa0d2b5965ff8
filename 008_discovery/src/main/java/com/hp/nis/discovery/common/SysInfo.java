package com.hp.nis.discovery.common;

import java.io.Serializable;

/**
 * Class that encapsulates system info, returned to Link Layer.
 * 
 */
public class SysInfo implements Serializable {
    /**
     * Every field starts as an empty string rather than null.
     */
    public String m_sysDescr = "";

    public String m_sysOID = "";

    public String m_sysContact = "";

    public String m_sysName = "";

    public String m_sysLocation = "";

}
