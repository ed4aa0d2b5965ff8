package com.hp.nis.cfgmgr.templates;

import com.hp.nis.model.IpAddressPoolEntry;
import com.hp.nis.util.IpUtils;

import java.net.InetAddress;

/**
 * A contiguous block of IP addresses held both as dotted strings and as numeric values so ranges
 * can be ordered and compared; ordering is by begin, then end, then used before available.
 */
public class CmAddressRange implements Comparable
{
	public CmAddressRange()
	{
		m_entry = (IpAddressPoolEntry)null;
		m_begAddress = new String("");
		m_endAddress = new String("");

		m_numAddresses = 0;
		m_addressUsed = false;
		m_deleted = false;

		m_lbegAddr = 0;
		m_lendAddr = 0;
	}

	public CmAddressRange(IpAddressPoolEntry iape)
	{
		m_entry = iape;
		m_begAddress= new String(iape.getBegAddress());
		m_endAddress = new String(iape.getEndAddress());

		m_numAddresses = iape.getNumAddresses();
		m_addressUsed = iape.getAddressUsed();
		m_deleted = false;

		// The numeric forms drive sorting and overlap checks, so they must always be kept in step
		// with the string forms.
		m_lbegAddr = IpUtils.ipStringToLong(m_begAddress);
		m_lendAddr = IpUtils.ipStringToLong(m_endAddress);
	}

	public CmAddressRange(String begAddress, String endAddress, int naddr)
	{
		m_entry = (IpAddressPoolEntry)null;

		m_numAddresses = naddr;
		m_begAddress = begAddress;
		m_endAddress = endAddress;

		m_addressUsed = false;
		m_deleted = false;

		m_lbegAddr = IpUtils.ipStringToLong(begAddress);
		m_lendAddr = IpUtils.ipStringToLong(endAddress);
	}

	/**
	 * Get number of Addresses in the IPAddressPool Entry
	 * @return int
	 */
	public int getNumAddresses()
	{
		return m_numAddresses;
	}
	public void setNumAddresses(int naddr)
	{
		m_numAddresses = naddr;
	}

	public boolean getAddressUsed()
	{
		return m_addressUsed;
	}
	public void setAddressUsed(boolean bv)
	{
		m_addressUsed = bv;
	}

	public String getBegAddress()
	{
		if (m_begAddress == null)
			return "";
		return m_begAddress.toString();
	}
	public long getLbegAddress()
	{
		return m_lbegAddr;
	}
	public void setBegAddress(String baddr)
	{
		m_begAddress = baddr;
		m_lbegAddr = IpUtils.ipStringToLong(baddr);
		m_numAddresses = (int)(m_lendAddr - m_lbegAddr + 1);
	}

	public String getEndAddress()
	{
		if (m_endAddress == null)
			return "";
		return m_endAddress.toString();
	}
	public long getLendAddress()
	{
		return m_lendAddr;
	}
	public void setEndAddress(String eaddr)
	{
			m_endAddress = eaddr;
			m_lendAddr = IpUtils.ipStringToLong(eaddr);
			// Same inclusive count as setBegAddress, computed against the begin value already
			// held.
			m_numAddresses = (int)(m_lendAddr - m_lbegAddr + 1);
	}

	public com.hp.nis.model.IpAddressPoolEntry getIpAddrPoolEntry()
	{
		return m_entry;
	}
	public void setIpAddrPoolEntry(IpAddressPoolEntry iape)
	{
		m_entry = iape;
	}


	/**
	 * Two ranges with the same bounds and used flag compare as equal, so a TreeSet holds only one
	 * of them.
	 */
	public int compareTo(Object other)
	{
		CmAddressRange range = (CmAddressRange)other;
		int ret=0;

		ret = (new Long(this.getLbegAddress())).compareTo(
									new Long(range.getLbegAddress()));
		if (ret != 0)
			return ret;
		ret = (new Long(this.getLendAddress())).compareTo(
										new Long(range.getLendAddress()));
		if (ret != 0)
			return ret;

		// Used ranges sort before available ones
		if (this.getAddressUsed() == range.getAddressUsed())
			return 0;
		if (this.getAddressUsed() == true)
			return -1;
		return 1;
	}

	/**
	 * Not implemented; always returns null.
	 */
	public InetAddress consumeAddress()
	{
		return (InetAddress)null;
	}

	// Begin IP address in the AddressPoolEntry
	private long m_lbegAddr = 0;

	// End IP address in the AddressPoolEntry
	private long m_lendAddr = 0;

	// Begin IP address in the AddressPoolEntry
	private String m_begAddress = "";

	// End IP address in the AddressPoolEntry
	private String m_endAddress = "";

	// Number of IP addresses in the AddressPoolEntry
	private int m_numAddresses;

	// Flag indicating if address is in use
	private boolean m_addressUsed = false;

	// TRUE indicates this AddressPoolEntry is to be deleted
	private boolean m_deleted = false;

	// reference to AddressPoolEntry in database
	private IpAddressPoolEntry m_entry = null;

}
