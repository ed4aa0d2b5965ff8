package com.hp.nis.cfgmgr.templates;

import com.hp.nis.model.IpAddressPool;

/**
 * Settings for one IP address pool: name, comment, type, the character position of the pool name
 * identifier, and the pool object once it is set.
 */
public class CmIpPoolCfg
{

	 /**
	  * Constructor
	  */
	 public CmIpPoolCfg(String name, String comment, String ptype, int cloc)
	 {
		m_poolName = name;
		m_poolComment = comment;
		m_poolType = ptype;
		// The pool object is not set here; it stays null until setIpAddrPool is called.
		m_charPos = cloc;

		m_ipAddrPool= null;
	 }

	 /**
	  * Get IP address Pool name
	  * @return String
	  */
	 public String getPoolName()
	 {
		return m_poolName;
	 }

	 /**
	  * Get IP address Pool Comment
	  * @return String
	  */
	 public String getPoolComment()
	 {
		return m_poolComment;
	 }

	 /**
	  * Get IP address Pool Type
	  * @return String
	  */
	 public String getPoolType()
	 {
		return m_poolType;
	 }

	 /**
	  * Get IP address Character Position
	  * @return int
	  */
	 public int getCharPos()
	 {
		return m_charPos;
	 }

	 /**
	  * Get IP address Pool object reference
	  * @return IpAddressPool
	  */
	 public IpAddressPool getIpAddrPool()
	 {
		return m_ipAddrPool;
	 }

 /********************************************************* Setter methods *****/
	 /**
	  * Set IP address Pool name
	  */
	 public void setPoolName( String name)
	 {
		m_poolName = name;
	 }

	 /**
	  * Set IP address Character Position
	  */
	 public void setCharPos( int cpos)
	 {
		m_charPos = cpos;
	 }

	 /**
	  * Set IP address Pool object reference
	  * @param pool
	  */
	 public void setIpAddrPool(IpAddressPool pool)
	 {
		m_ipAddrPool = pool;
	 }

	 /******************************** Private fields **************************/

	 private String m_poolName;

	 // comments for the ipaddress pool
	 private String m_poolComment;

	 // type of the ipadress pool
	 private String m_poolType;

	 // character position of pool name identifier
	 private int m_charPos;

	 // referenced ipaddress pool object
	 private IpAddressPool m_ipAddrPool;

}
