package com.galsatix.netmgmt.automation.client;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.event.ListEvent;
import ca.odell.glazedlists.event.ListEventListener;

import com.hp.clay.Dbid;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.nis.model.AutomationTriggerEvent;
import com.galsatix.netmgmt.automation.util.AutomationHistory;

import java.util.Date;
import java.util.HashMap;
import java.util.Set;

/**
 * Builds a list that contains one entry which provides several summary details and counts related to a series of triggers. 
 * This list is driven from a AutomationHistory source list which contains several AutomationHistory objects, each associated 
 * to an individual trigger.
 */
class ThreatSummaryListBuilder implements ListEventListener<AutomationHistory> {
	
	/**
	 * The summary list holds at most one entry, so every update replaces slot 0 rather than
	 * appending.
	 */
	private static final int INDEX_OF_THREAT_SUMMARY = 0;
	
	private EventList<ThreatSummary> summaryList;				// holds the summary list that results from processing of the source list
	private ListBuilder listBuilder;
	private FilterList<AutomationHistory> sourceList;			// holds the reference to the source list
	/**
	 * Written from the list-event thread and read elsewhere; volatile makes the reset to -1 on
	 * delete visible without taking the lock.
	 */
	private volatile long idLastInsert = -1;
	
	/**
	 * constructor
	 * @param sourceList FilterList
	 */
	ThreatSummaryListBuilder(FilterList<AutomationHistory> sourceList) {
		this.sourceList = sourceList;
		this.listBuilder = new ListBuilder(sourceList);
		this.summaryList = listBuilder.getThreadSummaryList();
		// Registering last means the initial scan of the source list has finished before any
		// change event can reach this listener.
		sourceList.addListEventListener(this);
	}

	/**
	 * gets the list of unique policy names associated to the trigger counted in the summary
	 * @return Set<String>
	 */
	public Set<String> getPolicyNames() {
		return listBuilder.getPolicyNames();
	}
	
	/**
	 * gets the list of unique alert names associated to the trigger counted in the summary
	 * @return Set<String>
	 */
	public Set<String> getAlertNames() {
		return listBuilder.getAlertNames();
	}
	
	/**
	 * gets the list of unique action names associated to the trigger counted in the summary
	 * @return Set<String>
	 */
	public Set<String> getActionTakenNames() {
		return listBuilder.getActionTakenNames();
	}
	
	/**
	 * gets the list of unique action types associated to the trigger counted in the summary
	 * @return Set<String>
	 */
	public Set<String> getActionTypesNames() {
		return listBuilder.getActionTypesNames();
	}
	
	/**
	 * gets the list of unique offenders associated to the trigger counted in the summary
	 * @return Set<String>
	 */
	public Set<String> getOffendersNames() {
		return listBuilder.getOffendersNames();
	}
	
	/**
	 * gets the list of (a single) summary item that gets built from this processing of this class
	 * @return EventList<ThreatSummary>
	 */
	public EventList<ThreatSummary> getThreatSummaryList() {
		// Locks on the current ListBuilder, which is replaced after a delete, so two threads can
		// briefly hold different monitors.
		synchronized (listBuilder) {
			return summaryList;			
		}
	}

	/**
	 * event called when the source list changes.
	 * gets called on insert, update or delete in the source list
	 */
	@Override
	public void listChanged(ListEvent<AutomationHistory> ahList) {
		// Deletes are not handled row by row; any delete in the batch triggers one full rebuild
		// after the loop.
		boolean delete = false;
		while(ahList.next()) {
			EventList<AutomationHistory> srcList = ahList.getSourceList();
			switch (ahList.getType()) {
			case ListEvent.INSERT:
				AutomationHistory ahInsert = srcList.get(ahList.getIndex());
				AutomationTriggerEvent ateInsert = ahInsert.getTriggerEvent();
				synchronized (listBuilder) {
					listBuilder.processAutomationHistory(ahInsert);
					// The list starts empty when the source had no alerts, so the first insert
					// adds the entry and the set below then overwrites it with the same value.
					if (summaryList.size() == 0) {
						summaryList.add(listBuilder.getThreatSummary());
					}
					summaryList.set(INDEX_OF_THREAT_SUMMARY, listBuilder.getThreatSummary());
					idLastInsert = ateInsert.getId();
				}
				break;
			case ListEvent.UPDATE:
				AutomationHistory ahUpdate = srcList.get(ahList.getIndex());
				ActionExecutionDescriptor aed = ahUpdate.getDescriptor();
				if (aed != null) {
					synchronized (listBuilder) {
						// Only a transition into the completed state changes the summary; other
						// updates leave the published entry untouched.
						if (listBuilder.updateActionState(aed)) {
							summaryList.set(INDEX_OF_THREAT_SUMMARY, listBuilder.getThreatSummary());
						}
					}
				}
				break;
			case ListEvent.DELETE:
				// Removed rows cannot be subtracted from the accumulated maps, so state is
				// discarded and rebuilt from the source list.
				idLastInsert = -1;
				delete = true;
				break;
			default:
				break;
			}
		}
		if (delete) {
			synchronized (listBuilder) {
				// A fresh builder rescans the whole filtered source, so cost is linear in the list
				// size per delete batch.
				listBuilder = new ListBuilder(sourceList);
				// If the list was empty when the delete arrived, an entry is added even when the
				// rebuilt summary counts zero alerts.
				if (summaryList.size() == 0) {
					summaryList.add(listBuilder.getThreatSummary());
				}
				summaryList.set(INDEX_OF_THREAT_SUMMARY, listBuilder.getThreatSummary());
				delete = false;
			}
		}
	}

	/**
	 * class that builds the single item to be added to the summary list.
	 * it provides counts of the different items contained in the sourcelist:
	 * - counts of policies, alerts..., unique offender ids and actions.
	 * - maps of each of these items
	 */
	private class ListBuilder {
		
		private FilterList<AutomationHistory> sourceList;	// holds the source list from which the summary is built

		private HashMap<Long, Object> actionsNumber; // distinct trigger events (alerts)
		private HashMap<String, Object> actionsTaken; // set of actions taken
		private HashMap<String, Object> policyNames; // set of the policy names invoked by the offender
		private HashMap<String, Object> ActionTypes;
		private HashMap<String, Object> offenders; // set of the individual offenders
		private HashMap<String, Object> alertNames;
		private HashMap<Dbid, Integer> actionsCompleted; // set of completed (state == completed) actions
		private Date firstTrigger;
		private Date lastTrigger;
		private Date actionStarted;
		private Date actionEnded;
		
		private ListBuilder(FilterList<AutomationHistory> sourceList) {
			this.sourceList = sourceList;
			processSourceList();
		}
		
		/**
		 * Trigger fields are always counted; action fields only when the history row has a
		 * descriptor.
		 */
		public void processAutomationHistory(AutomationHistory ah) {
			AutomationTriggerEvent ate = ah.getTriggerEvent();
			ActionExecutionDescriptor aed = ah.getDescriptor();
			processNumberOfActions(ate);
			processPolicyNames(ate);
			processFirstTrigger(ate);
			processLastTrigger(ate);
			processOffenders(ate);
			processAlertNames(ate);
			if (aed != null) {
				processActionsTaken(aed);
				processActionTypes(aed);
				processActionsCompleted(aed);
				processActionStarted(aed);
				processActionEnded(aed);				
			}
		}
		
		/**
		 * Returns true only when the descriptor is in state 7. A NullPointerException from the
		 * descriptor is swallowed and reported as not completed.
		 */
		public boolean updateActionState(ActionExecutionDescriptor aed) {
			boolean completed = false;
			if (aed != null) {
				try {
					if (processActionsCompleted(aed)) {
						processActionEnded(aed);
						completed = true;
					}					
				}
				catch (NullPointerException npe) {
					// do nothing
				}
			}
			return completed;
		}
		
		public ThreatSummary getThreatSummary() {
			return new ThreatSummary(
					getAlertCount(),
					getFirstTrigger(),
					getLastTrigger(),
					getOffendersCount(),
					getActionTakenCount(),
					getActionStarted(),
					getActionEnded(),
					getActionCompleted(),
					getPolicyNamesCount(),
					getActionTypesCount(),
					getAlertNamesCount());
			
		}
		
		/**
		 * Returns an empty list when no alert has been seen, otherwise a list holding the single
		 * summary.
		 */
		public synchronized EventList<ThreatSummary> getThreadSummaryList() {
			ThreatSummary summary = getThreatSummary();
			EventList<ThreatSummary> summList = new BasicEventList<ThreatSummary>();
			if (summary.getAlertsCount() > 0) {
				summList.add(summary);
			}
			return summList;
		}
		
		private synchronized void processSourceList() {
			for (AutomationHistory history : sourceList) {
				processAutomationHistory(history);
			}
		}
		
		private void processNumberOfActions(AutomationTriggerEvent ate) {
			if (null == actionsNumber) actionsNumber = new HashMap<Long, Object>();
			if (ate.getId() == 500) {
				System.out.println();
			}
			if (ate.getId() == 200) {
				System.out.println();
			}
			if (ate.getId() == 100) {
				System.out.println();
			}
			if (ate.getId() == 50) {
				System.out.println();
			}
			if (ate.getId() == 5) {
				System.out.println();
			}
			if (ate.getId() == 1) {
				System.out.println();
			}
			// Keyed by the event's hash code, so two events with equal hash codes count as one
			// alert.
			actionsNumber.put(new Long(ate.hashCode()), null);
		}
		
		private void processAlertNames(AutomationTriggerEvent ate) {
			if (null == alertNames) alertNames = new HashMap<String, Object>();
			alertNames.put(ate.getTriggerName(), null);
		}
		
		private void processOffenders(AutomationTriggerEvent ate) {
			if (null == offenders) offenders = new HashMap<String, Object>();
			offenders.put(ate.getOffenderUniqueId(), null);
		}

		private void processPolicyNames(AutomationTriggerEvent ate) {
			if (null == policyNames) policyNames = new HashMap<String, Object>();
			policyNames.put(ate.getAutomationName(), null);
		}
		
		private void processFirstTrigger(AutomationTriggerEvent ate) {
			Date date = new Date(ate.getEventDateTime());
			if (null == firstTrigger) {
				firstTrigger = date;
			}
			else if (firstTrigger.compareTo(date) > 0) {
				firstTrigger = date;
			}
		}
		
		private void processLastTrigger(AutomationTriggerEvent ate) {
			Date date = new Date(ate.getEventDateTime());
			if (null == lastTrigger) {
				lastTrigger = date;
			}
			else if (lastTrigger.compareTo(date) < 0) {
				lastTrigger = date;
			}
		}
		
		private void processActionsTaken(ActionExecutionDescriptor aed) {
			if (null == actionsTaken) actionsTaken = new HashMap<String, Object>();
			actionsTaken.put(aed.getActionName(), null);
		}
		
		private void processActionTypes(ActionExecutionDescriptor aed) {
			if (null == ActionTypes) ActionTypes = new HashMap<String, Object>();
			ActionTypes.put(aed.getActionTypeName(), null);
		}

		/**
		 * Keyed by Dbid, so repeated completion updates for the same descriptor count once.
		 */
		private boolean processActionsCompleted(ActionExecutionDescriptor aed) {
			boolean inserted = false;
			if (null == actionsCompleted) actionsCompleted = new HashMap<Dbid, Integer>();
			// state 7: action completed
			if (aed.getCurrentState() == ActionExecutionDescriptor.STATE_COMPLETED) {
				actionsCompleted.put(aed.getDbid(), ActionExecutionDescriptor.STATE_COMPLETED);
				inserted = true;
			}
			return inserted;
		}
		
		private void processActionStarted(ActionExecutionDescriptor aed) {
			long time = aed.getExecutionStartTime();
			// An execution time of -1 means not started, and is ignored so it cannot become the
			// earliest start.
			if (time != -1) {
				Date date = new Date(time);
				if (null == actionStarted) {
					actionStarted = date;
				}
				else if (actionStarted.compareTo(date) > 0) {
					actionStarted = date;
				}				
			}
		}

		private void processActionEnded(ActionExecutionDescriptor aed) {
			long time = aed.getExecutionEndTime();
			if (time != -1) {
				Date date = new Date(time);
				if (null == actionEnded) {
					actionEnded = date;
				}
				else if (actionEnded.compareTo(date) < 0) {
					actionEnded = date;
				}				
			}
		}

		private int getActionsCount() {
			return sourceList.size();
		}
		
		private int getAlertCount() {
			int res = 0;
			if (actionsNumber != null) {
				res = actionsNumber.size();
			}
			return res;
		}

		private Date getFirstTrigger() {
			return firstTrigger;
		}

		private Date getLastTrigger() {
			return lastTrigger;
		}

		private Date getActionStarted() {
			return actionStarted;
		}

		private Date getActionEnded() {
			return actionEnded;
		}

		/**
		 * Reported as completed/total, with total being the current source list size; for example
		 * 3 completed of 8 rows gives "3/8".
		 */
		private String getActionCompleted() {
			String res = null;
			if (actionsCompleted != null) {
				res = actionsCompleted.size() + "/" + getActionsCount();
			}
			else {
				res = "0/" + getActionsCount();
			}
			return res;
		}

		private int getOffendersCount() {
			int res = 0;
			if (offenders != null) {
				res = offenders.size();
			}
			return res;
		}
		
		private int getPolicyNamesCount() {
			int res = 0;
			if (policyNames != null) {
				res = policyNames.size();
			}
			return res;
		}

		private int getAlertNamesCount() {
			int res = 0;
			if (alertNames != null) {
				res = alertNames.size();
			}
			return res;
		}

		private int getActionTypesCount() {
			int res = 0;
			if (ActionTypes != null) {
				res = ActionTypes.size();
			}
			return res;
		}

		private int getActionTakenCount() {
			int res = 0;
			if (actionsTaken != null) {
				res = actionsTaken.size();
			}
			return res;
		}

		/**
		 * Returns null rather than an empty set when nothing was recorded. The set is a live view
		 * of the map's keys, so it changes as events are processed.
		 */
		private Set<String> getPolicyNames() {
			Set<String> res = null;
			if (getPolicyNamesCount() > 0) {
				res = policyNames.keySet();
			}
			return res;
		}

		private Set<String> getAlertNames() {
			Set<String> res = null;
			if (getAlertNamesCount() > 0) {
				res = alertNames.keySet();
			}
			return res;
		}

		private Set<String> getActionTakenNames() {
			Set<String> res = null;
			if (getActionTakenCount() > 0) {
				res = actionsTaken.keySet();
			}
			return res;
		}

		private Set<String> getActionTypesNames() {
			Set<String> res = null;
			if (getActionTypesCount() > 0) {
				res = ActionTypes.keySet();
			}
			return res;
		}

		private Set<String> getOffendersNames() {
			Set<String> res = null;
			if (getOffendersCount() > 0) {
				res = offenders.keySet();
			}
			return res;
		}
	}

}
