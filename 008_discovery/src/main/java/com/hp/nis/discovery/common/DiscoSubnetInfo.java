package com.hp.nis.discovery.common;

import java.io.Serializable;
import java.util.Vector;

public class DiscoSubnetInfo implements Serializable
{
	private String				name;				// human-friendly name
	private String				ipAddress;
	private String				subnetMask;
	private String				defaultGateway;
	private boolean				isManaged;			// Managed flag
	private boolean				isRemote;			// Remote flag
	private boolean				isRestrictedRange;	// Restricted flag
	private Vector<IpAddressRange>	ranges		= new Vector<IpAddressRange>();	// list of IpAddressRange objects


	public DiscoSubnetInfo()
	{
	}
	
	/**
	 * @return the ipAddress
	 */
	public String getIpAddress() {
		return ipAddress;
	}

	/**
	 * @param ipAddress the ipAddress to set
	 */
	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	/**
	 * @return the isRestrictedRange
	 */
	public boolean isRestrictedRange() {
		return isRestrictedRange;
	}

	/**
	 * @param isRestrictedRange the isRestrictedRange to set
	 */
	public void setRestrictedRange(boolean isRestrictedRange) {
		this.isRestrictedRange = isRestrictedRange;
	}

	/**
	 * @return the name
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * @return the ranges
	 */
	public Vector<IpAddressRange> getRanges()
	{
		return ranges;
	}

	/**
	 * @param ranges the ranges to set
	 */
	public void setRanges(Vector<IpAddressRange> ranges)
	{
		this.ranges = ranges;
	}
	
	public void addRange(String fromIpAddress, String toIpAddress)
	{
		ranges.add(new IpAddressRange(fromIpAddress, toIpAddress));
	}

	/**
	 * @return the subnetMask
	 */
	public String getSubnetMask()
	{
		return subnetMask;
	}

	/**
	 * @param subnetMask the subnetMask to set
	 */
	public void setSubnetMask(String subnetMask)
	{
		this.subnetMask = subnetMask;
	}
	
	public class IpAddressRange  implements Serializable
	{
		private String fromIpAddress;
		private String toIpAddress;
		/**
		 * @param from
		 * @param to
		 */
		public IpAddressRange(String from, String to)
		{
			this.fromIpAddress = from;
			this.toIpAddress = to;
		}
		
		/**
		 * @return the fromIpAddress
		 */
		public String getFromIpAddress()
		{
			return fromIpAddress;
		}
		/**
		 * @param fromIpAddress the fromIpAddress to set
		 */
		public void setFromIpAddress(String fromIpAddress)
		{
			this.fromIpAddress = fromIpAddress;
		}
		/**
		 * @return the toIpAddress
		 */
		public String getToIpAddress()
		{
			return toIpAddress;
		}
		/**
		 * @param toIpAddress the toIpAddress to set
		 */
		public void setToIpAddress(String toIpAddress)
		{
			this.toIpAddress = toIpAddress;
		}
		
	}

	/**
	 * @return the defaultGateway
	 */
	public String getDefaultGateway() {
		return defaultGateway;
	}

	/**
	 * @param defaultGateway the defaultGateway to set
	 */
	public void setDefaultGateway(String defaultGateway) {
		this.defaultGateway = defaultGateway;
	}

	public boolean isManaged() {
		return isManaged;
	}

	public void setManaged(boolean isManaged) {
		this.isManaged = isManaged;
	}

	public boolean isRemote() {
		return isRemote;
	}

	public void setRemote(boolean isRemote) {
		this.isRemote = isRemote;
	}
	
	
}
