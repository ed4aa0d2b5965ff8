/*
 * Holds one threat-resolution summary: alert and offender counts, trigger and action times, and a
 * text of completed actions. All values are set once through the constructor and only read back
 * through getters, with no setters. The Date objects are stored and returned by reference, so
 * changing one from outside changes this summary.
 */
package com.galsatix.netmgmt.automation.client;

import java.util.Date;

/**
 * Contains summary information for the threat resolution
 */
public class ThreatSummary {

    private int AlertsCount;
    private int offenders;
    private int actionTaken;
    
    /**
     * These three hold int values as given by the caller; nothing here checks them.
     */
    private int actionTypes;
    private int alertNames;
    private int policyNames;
    
  
    private String actionsCompleted;
    private Date firstTrigger;
    private Date lastTrigger;

    private Date actionStarted;
    private Date actionEnded;
    
    /**
     * The parameter order differs from the field order, and several int parameters sit next to
     * each other, so swapped arguments compile without error and go unnoticed.
     */
    public ThreatSummary (int AlertsCount,
    		Date firstTrigger, Date lastTrigger,
    		int offenders, int actionTaken, Date actionStarted, Date actionEnded,
    		String actionsCompleted,
    		int policyNames, int actionTypes, int alertNames) {
    	this.AlertsCount = AlertsCount;
    	this.firstTrigger = firstTrigger;
    	this.lastTrigger = lastTrigger;

    	this.offenders = offenders;
    	this.actionTaken = actionTaken;
    	
    	this.actionStarted = actionStarted;
    	this.actionEnded = actionEnded;
    	
    	this.actionsCompleted = actionsCompleted;
    	
    	this.policyNames = policyNames;
    	this.actionTypes = actionTypes;
    	this.alertNames = alertNames;
    }

	/**
	 * @return The AlertsCount.
	 */
	public int getAlertsCount() {
		return AlertsCount;
	}
	
	
	/**
	 * @return The First Trigger Time.
	 */
	public Date  getFirstTrigger() {
		return firstTrigger;
	}
	
	/**
	 * @return The Last Trigger Time.
	 */
	public Date getLastTrigger() {
		return lastTrigger;
	}

	/**
	 * @return The offenders.
	 */
	public int getOffenders() {
		return offenders;
	}
	

	/**
	 * @return The actionTaken.
	 */
	public int getActionTaken() {
		return actionTaken;
	}
	

	/**
	 * @return The actionStarted.
	 */
	public Date getActionStarted() {
		return actionStarted;
	}
	

	/**
	 * @return The actionEnded.
	 */
	public Date getActionEnded() {
		return actionEnded;
	}

	
	/**
	 * @return The actionsCompleted.
	 */
	public String getActionsCompleted() {
		return actionsCompleted;
	}

	
	/**
	 * @return policyNames.
	 */
	public int getPolicyNames() {
		return policyNames;
	}

	/**
	 * @return actionTypes.
	 */
	public int getActionTypes() {
		return actionTypes;
	}
	
	/**
	 * @return alertNames.
	 */
	public int getAlertNames() {
		return alertNames;
	}
}
