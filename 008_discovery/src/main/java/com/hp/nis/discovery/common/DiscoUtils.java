package com.hp.nis.discovery.common;

import java.util.StringTokenizer;

public class DiscoUtils
{
	/**
	 * Given a IP address of the form a.b.c.d, this method get next ip
	 */
	public static String getNextIpAddr(String ipAddr)
	{
		char ipChars[] = toIpAddrChars(ipAddr);
		ipChars[3]++;
		if (ipChars[3] > 255)
		{
			int i = 3;

			while (i >= 0 && ipChars[i] > 255)
			{
				ipChars[i - 1]++;
				ipChars[i] = 1;
				i--;
			}
		}
		try
		{
			return toIpAddrStr(ipChars);
		} catch (Exception ex)
		{
			return null;
		}
	}

	/**
	 * utility function used to get the subnet portion of the ipaddr given a
	 * specific subnet mask.
	 * 
	 * returns the subnet IP addr
	 */

	public static String getSubnetAddr(String ipAddr, String subnetMask)
	{
		char ipChars[] = toIpAddrChars(ipAddr);
		char maskChars[] = toIpAddrChars(subnetMask);
		char subnetChars[] = new char[4];

		// Bitwise &: Process each component from left; if mask bit is not set
		// exlude
		for (int i = 0; i < 4; i++)
		{
			if (maskChars[i] != 0xFF)
			{
				char val = (char) (maskChars[i] & ipChars[i]);
				subnetChars[i] = val;
				break;
			} else
			{
				subnetChars[i] = ipChars[i];
			}
		}

		try
		{
			return toIpAddrStr(subnetChars);
		} catch (Exception ex)
		{
			return null;
		}
	}

	/**
	 * utility function used to get the maximum ip in the subnet.
	 * 
	 * returns the maximum IP addr of the subnet
	 */

	public static String getMaxSubnetIp(String ipAddr, String subnetMask)
	{
		char ipChars[] = toIpAddrChars(ipAddr);
		char maskChars[] = toIpAddrChars(subnetMask);
		// octets after the first one the mask leaves open take their highest host value
		char subnetChars[] = { 0xFF, 0xFF, 0xFF, 0xFE };

		// Bitwise &: Process each component from left; if mask bit is not set
		// exlude
		for (int i = 0; i < 4; i++)
		{
			if (maskChars[i] == 0xFF)
			{
				subnetChars[i] = ipChars[i];
			} else
			{
				char val = (char) (ipChars[i] & maskChars[i]);
				// get the max ip from the remaining, 0xFF = 255
				val += 255 - maskChars[i];

				// set component val
				subnetChars[i] = val;

				// skip the broadcast address
				if (i == 3)
				{
					subnetChars[i] = (char) (val - 1);
				}

				break;
			}
		}
		try
		{
			return DiscoUtils.toIpAddrStr(subnetChars);
		} catch (Exception ex)
		{
			return null;
		}
	}

	/**
	 * gets the Mid IP of this subnet
	 */
	public static String getMidSubnetIp(String ipAddr, String subnetMask)
	{
		char ipChars[] = toIpAddrChars(ipAddr);
		char maskChars[] = toIpAddrChars(subnetMask);
		char subnetChars[] = new char[4];

		// Bitwise &: Process each component from left; if mask bit is not set
		// exlude
		for (int i = 0; i < 4; i++)
		{
			if (maskChars[i] == 0xFF)
			{
				subnetChars[i] = ipChars[i];
			} else
			{
				char val = (char) (ipChars[i] & maskChars[i]);
				// offset to the middle of the remaining range
				val += (255 - maskChars[i]) / 2 + 1;

				// set component val
				subnetChars[i] = val;
				break;
			}
		}
		try
		{
			return toIpAddrStr(subnetChars);
		} catch (Exception ex)
		{
			return null;
		}
	}

	/**
	 * utility function used to get the Subnet Broadcast ipaddr given a specific
	 * subnet mask.
	 * 
	 * returns the subnet broadcast IP addr
	 */

	public static String getSubnetBroadcastAddr(String ipAddr, String subnetMask)
	{
		char ipChars[] = toIpAddrChars(ipAddr);
		char maskChars[] = toIpAddrChars(subnetMask);
		char subnetChars[] = { 0xFF, 0xFF, 0xFF, 0xFF };

		// Bitwise &: Process each component from left; if mask bit is not set
		// exlude
		for (int i = 0; i < 4; i++)
		{
			if (maskChars[i] != 0xFF)
			{
				char val = (char) (maskChars[i] & ipChars[i]);
				// get the max ip from the remaining, 0xFF = 255
				val += 255 - maskChars[i];

				// set component val
				subnetChars[i] = val;
				break;
			} else
			{
				subnetChars[i] = ipChars[i];
			}
		}

		try
		{
			return toIpAddrStr(subnetChars);
		} catch (Exception ex)
		{
			return null;
		}

	}

	/**
	 * Get IP Address value as a integer
	 */
	public static long getIpAddrValue(String ipAddr) throws Exception
	{
		try
		{
			char ipChars[] = toIpAddrChars(ipAddr);
			long ipVal = (((long) ipChars[0]) << 24)
					| (((long) ipChars[1]) << 16) | (((long) ipChars[2]) << 8)
					| (long) ipChars[3];
			return ipVal;
		} catch (Exception ex)
		{
			String err = "getIpAddrValue failed for " + ipAddr;
			Log.printError(err, ex);
			throw new Exception(err);
		}
	}

	/**
	 * Check if this IP Address in a given range
	 */
	public static boolean isIpAddrInRange(String ipAddr, String fromIpAddr,
			String toIpAddr)
	{
		char ipChars[] = toIpAddrChars(ipAddr);
		char frChars[] = toIpAddrChars(fromIpAddr);
		char toChars[] = toIpAddrChars(toIpAddr);
		long ipVal = ((long) ipChars[0]) << 24 | ipChars[1] << 16 | ipChars[2] << 8
				| ipChars[3];
		long frVal = ((long) frChars[0]) << 24 | frChars[1] << 16 | frChars[2] << 8
				| frChars[3];
		long toVal = ((long) toChars[0]) << 24 | toChars[1] << 16 | toChars[2] << 8
				| toChars[3];

		if ((ipVal >= frVal) && (ipVal <= toVal))
		{
			return true;
		}

		return false;
	}

	/**
	 * check if the given IP addr is within the Subnet Mask address.
	 *
	 */
	public static boolean isIpAddrInSubnet(String ipAddr, String subnetAddr,
			String subnetMask)
	{
		try
		{
			char ipChars[] = toIpAddrChars(ipAddr);
			char subChars[] = toIpAddrChars(subnetAddr);
			char mask[] = toIpAddrChars(subnetMask);

			/*
			 * See if it's the subnet broadcast address: with a mask of /24 or
			 * longer a last octet of 255 is; wider subnets are checked below
			 */
			if ((ipChars[3] == 255) && (mask[2] == 0xFF))
			{
				Log.println("Ip is broadCast Address :: " + ipAddr);
				return false;
			}

			for (int i = 0; i <= 3; i++)
			{
				// exact match
				if (mask[i] == 0xFF)
				{
					if (ipChars[i] != subChars[i])
					{
						return false;
					}
					// & the addresses with the mask first
				} else
				{
					char chIp = (char) (mask[i] & ipChars[i]);
					char chSub = (char) (mask[i] & subChars[i]);

					if (chIp != chSub)
					{
						return false;
					}
				}
			}

			// see if this IPAddr is the subnet broadcast address
			String subBroadcastAddr = DiscoUtils.getSubnetBroadcastAddr( ipAddr, subnetMask ) ;
			if( !ipAddr.equals(subBroadcastAddr) )
			{
				return true ;
			}
        }
		
		catch (Exception ex)
		{
			Log.println("DiscoUils.isIpAddrInSubnet failed for "	+ ipAddr + ", " + subnetAddr + ", " + subnetMask);	
		}
		return false ;
	}

	/**
	 * Convert a IP Addr string to 4 components
	 */
	public static char[] toIpAddrChars(String ddIpAddr)
			throws java.lang.NumberFormatException
	{
		char charsIp[] = new char[4];
		StringTokenizer st = new StringTokenizer(ddIpAddr, ".");
		int ntokens = st.countTokens();
		if (ntokens == 4)
		{
			int i = 0;
			while (st.hasMoreTokens())
				charsIp[i++] = (char) Integer.parseInt(st.nextToken());
		} else
		{
			throw new NumberFormatException("Incorrect IP address: "
					+ ddIpAddr);
		}
		return charsIp;
	}

	/**
	 * Convert a IP address in string from a 4 component.
	 */
	public static String toIpAddrStr(char[] ipAddrChars)
			throws java.lang.NumberFormatException
	{
		if (ipAddrChars.length != 4)
		{
			throw new NumberFormatException("Incorrect ipAddr format.");
		}

		StringBuffer ipStr = new StringBuffer();
		int val = 0;
		for (int i = 0; i < ipAddrChars.length; i++)
		{
			val = (int) ipAddrChars[i];
			if (i <= 2)
			{
				ipStr.append(val);
				ipStr.append(".");
			} else
			{
				ipStr.append(val);
			}
		}
		return ipStr.toString();
	}

	/**
	 * checks to see if ipAddr is valid
	 */
	public static boolean isValidIpAddr(String ipAddr)
	{
		if (ipAddr == null)
			return false;

		if (ipAddr.charAt(0) == '0')
		{
			return false;
		}

		StringTokenizer st = new StringTokenizer(ipAddr, ".");
		int count = 0;

		while (st.hasMoreTokens())
		{
			String tokVal = st.nextToken();
			try
			{
				int val = Integer.parseInt(tokVal);
				// check if first three bits all set
				if (count == 0)
				{
					// check to see if not a class D address
					char first3bits = (char) (val >>> 5);
					if (first3bits == 7)
						return false;
				}
			} catch (NumberFormatException nfe)
			{
				return false;
			}
			count++;
		}

		if (count != 4)
		{
			return false;
		}
		return true;
	}

	// Test DiscoUtils
	public static void main(String args[])
	{
		String ipAddr = "";
		String mask = "";
		
		String subBroadcastIp = DiscoUtils.getSubnetBroadcastAddr(ipAddr, mask) ;
		System.out.println("subnet broadcast addr: " + subBroadcastIp );
		subBroadcastIp = DiscoUtils.getMaxSubnetIp(ipAddr, mask) ;
		System.out.println("max subnet addr: " + subBroadcastIp );
		System.out.println("IP addr: " + ipAddr + ", Subnet mask: " + mask);

		String subAddr = getSubnetAddr(ipAddr, mask);
		System.out.println("Subnet Addr: " + subAddr);

		String maxsubAddr = getMaxSubnetIp(ipAddr, mask);
		System.out.println("Max subnet ip: " + maxsubAddr);
		
		String midsubAddr = getMidSubnetIp(ipAddr, mask);
		System.out.println("Mid subnet ip: " + midsubAddr);

		String nextAddr = getNextIpAddr(ipAddr);
		System.out.println("next ip addr: " + nextAddr);

		String ipAddr1 = "";
		String subAddr1 = "";
		String mask1 = "";

	   boolean yes = isIpAddrInSubnet( ipAddr1, subAddr1, mask1 );
	   System.out.println(  "Is in subnet: " + yes );
	   
	   String subBroadcastAddr = getSubnetBroadcastAddr( ipAddr1, mask1 ) ;
	   System.out.println( "Subnet broadCast addr: " + subBroadcastAddr );

	}
}
