/*
 * Holds one device's state as a serializable value: its address, a state code, a sensitivity
 * value, an update-time string and four port lists, each grouped by how its ports are handled
 * (notify only, block, throttle, unconfigure). The no-argument and five-argument constructors
 * start the state at VTConstant.VT_UNKNOWN and the sensitivity at -1, and all three constructors
 * start updateTime as an empty string until setTimeOfUpdate is called. The list constructors and
 * setters keep the caller's Vector references, and the getters hand back those same references, so
 * a change made through either side is seen by the other.
 */
package com.hp.nis.accessmgr.common;

import java.io.Serializable;
import java.util.Vector;

public class VTIcDevInfo implements Serializable  {

	int     vt_state;
	int     vt_sensitivity;
	Vector  notifyOnlyPort_list;
	Vector  blockPort_list;
	Vector  throttlePort_list;
	Vector  unconfigurePort_list;

	protected String ipaddr;
	protected String updateTime;

	/**
	 * Gives every field a non-null value, so toString can call toString on each list without a
	 * null check.
	 */
	public VTIcDevInfo()
	{
	
		this.vt_state = VTConstant.VT_UNKNOWN;
		this.vt_sensitivity = -1;
		this.ipaddr = "";
		this.updateTime = "";
		this.notifyOnlyPort_list= new Vector();
		this.blockPort_list= new Vector();
		this.throttlePort_list= new Vector();
		this.unconfigurePort_list= new Vector();
	}
	/**
	 * Callers should pass non-null lists, because toString calls toString on each of the four
	 * lists.
	 */
	public VTIcDevInfo( 
			final String devIP,
			final int  vtstate,
			final int  vtsensitivity,
			final Vector notifylist,
			final Vector blocklist,
			final Vector throttlelist,
			final Vector unconfigurelist
			)
	{
	
		this.vt_state = vtstate;
		this.vt_sensitivity = vtsensitivity;
		this.ipaddr = devIP;
		this.updateTime = "";
		this.notifyOnlyPort_list= notifylist;
		this.blockPort_list= blocklist;
		this.throttlePort_list= throttlelist;
		this.unconfigurePort_list= unconfigurelist;
	}
	/**
	 * Same as the full constructor, but the state and sensitivity start at the unknown markers
	 * used by the no-argument constructor.
	 */
	public VTIcDevInfo( 
			final String devIP,
			final Vector notifylist,
			final Vector blocklist,
			final Vector throttlelist,
			final Vector unconfigurelist
			)
	{
	
		this.vt_state = VTConstant.VT_UNKNOWN;
		this.vt_sensitivity = -1;
		this.ipaddr = devIP;
		this.updateTime = "";
		this.notifyOnlyPort_list= notifylist;
		this.blockPort_list= blocklist;
		this.throttlePort_list= throttlelist;
		this.unconfigurePort_list= unconfigurelist;
	}

	public Vector getNotifyPortList()
	{
		return this.notifyOnlyPort_list;
	}
	
	public void setNotifyPortList(final Vector notifylist)
	{
		this.notifyOnlyPort_list = notifylist;
	}
	
	public Vector getBlockPortList()
	{
		return this.blockPort_list;
	}
	
	public void setBlockPortList(final Vector blist)
	{
		this.blockPort_list = blist;
	}
	
	public Vector getThrottlePortList()
	{
		return this.throttlePort_list;
	}
	
	public void setThrottlePortList(final Vector tlist)
	{
		this.throttlePort_list = tlist;
	}
	
	public Vector getUnconfigurePortList()
	{
		return this.unconfigurePort_list;
	}
	
	public void setUnconfigurePortList(final Vector unconfigurelist)
	{
		this.unconfigurePort_list = unconfigurelist;
	}
	
	/**
	 * Read side of setTimeOfUpdate; the value is a free-form string and stays empty until it is
	 * set.
	 */
	public	String	getTimeOfUpdateData()
	{
		return this.updateTime;
	}

	public	void	setTimeOfUpdate(final String tdata)
	{
		this.updateTime = tdata;
	}
	
	public	String	getIPaddr()
	{
		return this.ipaddr;
	}

	public	void	setIPaddr(final String ipa)
	{
		this.ipaddr = ipa;
	}

	public	int 	getVTState()
	{
		return this.vt_state;
	}
	
	public	void	 setVTState(final int state)
	{
		this.vt_state = state;
	}
	
	public	int	 getVTSensitivity()
	{
		return this.vt_sensitivity;
	}
	
	public	void	 setVTSensitivity(final int sensitivity)
	{
		this.vt_sensitivity = sensitivity;
	}
	
	/**
	 * Builds a multi-line dump with one field per line, each line ending in a newline; each Vector
	 * prints through its own toString, so elements appear bracketed and comma-separated, for
	 * example [1, 2].
	 */
	public String toString()
	{
		String sout = "VTIcDevInfo: IpAddr  = " + this.ipaddr+"\n"
		 + "updateTime   = " + this.updateTime+"\n"
		 + "VT State   = " + this.vt_state + "\n"
		 + "VT Sensitivity   = " + this.vt_sensitivity + "\n"
		 + "Notify-Port-List  = " + this.notifyOnlyPort_list.toString()+"\n"
		 + "Block-Port-List  = " + this.blockPort_list.toString() + "\n"
		 + "Throttle-Port-List  = " + this.throttlePort_list.toString() + "\n"
			 + "Unconfigure-Port-List  = " + this.unconfigurePort_list.toString() + "\n";
			
		

		return sout;
	}

}
