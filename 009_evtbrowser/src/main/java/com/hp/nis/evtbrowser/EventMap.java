package com.hp.nis.evtbrowser;

/**
 * Each code is its own power of two, so codes can be ORed into one mask and tested bit by bit; new
 * codes continue from 2048.
 */
public class EventMap {
	/** property map category name */
	public static final String CATEGORY = "EventBrowser";

	/** delete events map, updating info */
	public static final long DELETE_EVENTS_UPDATE = 1;

	/** delete events, complete map */
	public static final long DELETE_EVENTS_COMPLETE = 2;
	
	/** add a comm name */
	public static final long ADD_COMM_NAME = 4;
	
	/** remove a comm name */
	public static final long REMOVE_COMM_NAME = 8;
	
	/** add manager */
	public static final long ADD_MANAGER = 16;
	
    /** remove manager */
	public static final long REMOVE_MANAGER = 32;

	public static final long DELETE_DEVICE_LOG_EVENTS_UPDATE = 64;
	public static final long DELETE_DEVICE_LOG_EVENTS_COMPLETE = 128;

	public static final long UPDATE_EVENTS_CHART = 256;
	public static final long FILTER_ADDED = 512;
	public static final long FILTERS_DELETED = 1024;
}
