package com.hp.nis.evtbrowser.aggregation;

import java.util.Date;

/**
 * One aggregated row: a grouping value, how many events share it, and the newest occurrence time.
 * Event type and agent address are only set through their setters.
 */
public class AggregatedEventData {
	private Object groupingIdentifer;
	private int numEvents;
	private Date lastOccuranceDate;
	private int eventType;
	private long agentAddress;
	
	public AggregatedEventData(){
		
	}
	/**
	 * Event type and agent address stay 0 here; only the converter fills them in.
	 */
	public AggregatedEventData(Object aggGrouping, int eventCount, Date mostRecent) {
		groupingIdentifer = aggGrouping;
		numEvents = eventCount;
		lastOccuranceDate = mostRecent;
	}
	
	/**
	 * @param groupingIdentifer the groupingIdentifer to set
	 */
	public void setGroupingIdentifer(Object groupingIdentifer) {
		this.groupingIdentifer = groupingIdentifer;
	}
	/**
	 * @param numEvents the numEvents to set
	 */
	public void setNumEvents(int numEvents) {
		this.numEvents = numEvents;
	}
	/**
	 * @param lastOccuranceDate the lastOccuranceDate to set
	 */
	public void setLastOccuranceDate(Date lastOccuranceDate) {
		this.lastOccuranceDate = lastOccuranceDate;
	}
	
	/**
	 * @param type of the event to set
	 */
	public void setEventType(int type){
		this.eventType = type;
	}
	
	/**
	 * @param agentAddr the agent address to set
	 */
	public void setAgentAddress(long agentAddr){
		this.agentAddress = agentAddr;
	}
	
	/**
	 * @return the groupingIdentifer
	 */
	public Object getGroupingIdentifer() {
		return groupingIdentifer;
	}
	/**
	 * @return the numEvents
	 */
	public int getNumEvents() {
		return numEvents;
	}
	/**
	 * @return the lastOccuranceDate
	 */
	public Date getLastOccuranceDate() {
		return lastOccuranceDate;
	}
	/**
	 * @return the type of the event
	 */
	public int getEventType(){
		return this.eventType;
	}
	/**
	 * @return the agent address of this event
	 */
	public long getAgentAddress(){
		return agentAddress;
	}
}
