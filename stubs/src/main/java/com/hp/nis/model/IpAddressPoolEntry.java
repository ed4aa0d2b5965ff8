// Stand-in for the host platform's class.
package com.hp.nis.model;

import com.hp.clay.StorableObject;

/** A range of addresses of a pool, all used or all free. */
public class IpAddressPoolEntry extends StorableObject {
    private String m_beg;
    private String m_end;
    private int m_numAddresses;
    private boolean m_used;
    private IpAddressPool m_pool;

    public IpAddressPoolEntry() {
    }

    public IpAddressPoolEntry(String beg, String end, int numAddresses, boolean used) {
        m_beg = beg;
        m_end = end;
        m_numAddresses = numAddresses;
        m_used = used;
    }

    public String getBegAddress() { return m_beg; }
    public void setBegAddress(String s) { m_beg = s; }
    public String getEndAddress() { return m_end; }
    public void setEndAddress(String s) { m_end = s; }
    public int getNumAddresses() { return m_numAddresses; }
    public void setNumAddresses(int n) { m_numAddresses = n; }
    public boolean getAddressUsed() { return m_used; }
    public void setAddressUsed(boolean b) { m_used = b; }
    public IpAddressPool getIpAddressPool() { return m_pool; }
    void setIpAddressPool(IpAddressPool p) { m_pool = p; }
}
