/*
 * Keeps a named pool's description, mask and free CmAddressRange list, and hands out addresses one
 * at a time. updateRanges replaces the free ranges and recomputes the free count. consumeAddress
 * draws from the first range and moves each address to the used list.
 */
package com.hp.nis.cfgmgr.templates;

import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Vector;

/***********************************************************************
Class that represents a configuration of device address pool.
***********************************************************************/
public class CmIpPoolMgrCfg
{
    /**
     * Serves as both the minimum starting capacity and the growth step of the address vectors.
     */
    private static final int CmBASE_NUM_ADDRS = 20;
    public static final int CmPOOL_NAME_SIZE = 32;
    public static final int CmPOOL_DESCR_SIZE = 80;
    public static final int CmPOOL_ADDR_SIZE = 16;

    private String m_poolName;
    private String m_poolDescr;
    private String m_subnetMask;
    private int    m_addrCount = 0;
    private int    m_usedCount = 0;
    private java.util.Vector m_addresses;
    private java.util.Vector m_usedAddrs;
	
	public CmIpPoolMgrCfg(String name, String description, String mask, java.util.Vector addrRanges)
    {
        m_poolName = name;
        m_poolDescr = description;
        m_subnetMask = mask;
        m_addresses = new Vector(addrRanges.size());
        m_usedAddrs = new Vector(CmBASE_NUM_ADDRS);
		// Runs after m_addresses exists, because updateRanges clears it before refilling.
		updateRanges(addrRanges);
    }

    /**
     * Retrieve pool name.
     * @return pool's name.
     */
    public String getPoolName()
    {
        return m_poolName;
    }

    public String getPoolDescr()
    {
        return m_poolDescr;
    }

    public String getSubnetMask()
    {
        return m_subnetMask;
    }

	public int getAddrCount()
    {
        return m_addrCount;  // doesn't count used addresses;
    }

	public int getAllAddrCount()
    {
        return m_addrCount + m_usedCount;
    }

    public java.util.Vector getAllAddresses()
    {
    	int vsize = getAllAddrCount();
    	// The capacity never drops below 20: with 5 free and 3 used, getAllAddrCount is 8, so the
    	// vector starts at 20 and grows by 20. Free ranges come first, then the used addresses.
    	if (vsize <= CmBASE_NUM_ADDRS)
    		vsize = CmBASE_NUM_ADDRS;
    	java.util.Vector addrs = new java.util.Vector(vsize, CmBASE_NUM_ADDRS);
    	addrs.addAll(m_addresses);
    	addrs.addAll(m_usedAddrs);

		return addrs;
    }

    // returns null if no more addresses are left in pool
    public InetAddress consumeAddress()
    {
        // An empty range list returns null and leaves both counts unchanged.
        if (m_addresses.size() == 0)
            return null;

        CmAddressRange aRange = (CmAddressRange)m_addresses.firstElement();
        InetAddress addr = aRange.consumeAddress();
        int acount = aRange.getNumAddresses();

        // A range is dropped only once its own count reaches zero, so the next call starts on the
        // following range.
        if (acount == 0)
            m_addresses.remove(0);

        // The handed-out address is moved to the used list, so getAllAddrCount stays the same.
        m_usedAddrs.add(addr);
        m_usedCount++;
        m_addrCount--;
        return addr;
    }

    public void updateRanges(java.util.Vector addrRanges)
    {
        // Only the free side is reset; used addresses and m_usedCount carry over into
        // getAllAddrCount.
        m_addrCount = 0;
        m_addresses.clear();

        java.util.Enumeration ae = addrRanges.elements();
        CmAddressRange aRange;
        while (ae.hasMoreElements())
        {
            aRange = (CmAddressRange)ae.nextElement();
            m_addresses.add(aRange);
            m_addrCount += aRange.getNumAddresses(); 
        }
    }

}
