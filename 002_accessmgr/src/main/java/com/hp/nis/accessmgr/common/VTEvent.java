package com.hp.nis.accessmgr.common;

/**
 * Event category and severity codes for VT events.
 */
public class VTEvent
{
	/**
	 * Category for all VT related Events
	 */
	public static final String CATEGORY = "VTEvent";
	
	/**
	 * Informational Event has been generated
	 */
	public static final long INFO = 1L;
	
	/**
	 * Error Event has been generated
	 */
	public static final long ERROR = 2L;
}
