package com.galsatix.netmgmt.automation.client;

import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.matchers.Matcher;

import com.hp.nis.gui.collectionmanager.StorableObjectCollectionManager;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.nis.model.AutomationTriggerEvent;

import java.util.HashSet;

public class AEDCollectionManager extends StorableObjectCollectionManager<ActionExecutionDescriptor> 
{
	public AEDCollectionManager() 
	{
		super(ActionExecutionDescriptor.class,true);
	}

	protected long getMinWaitPeriod() 
	{
		return 1 * 1000; // 1 second
	}

	protected long getMaxWaitPeriod() 
	{
		return 2 * 1000; // two seconds
	}

	protected boolean isRelevant(ActionExecutionDescriptor object) 
	{
		// Descriptors hidden from the user never appear in any list this manager builds.
		return !object.getIsHiddenFromUser();
	}
	
	/**
	 * @return a new list of matching <code>ActionExecutionDescriptors</code>
	 * corresponding to the specified list of <code>AutomationTriggerEvents</code>
	 * 
	 * @param ateList
	 * @return a live list filtered against a snapshot of the given triggers
	 */
	@SuppressWarnings("unchecked")
	public FilterList<ActionExecutionDescriptor> getDescriptorsForTriggers(
			EventList<AutomationTriggerEvent> ateList)
	{
		// The set is copied once, so triggers added to or removed from ateList later do not change
		// which descriptors this filter shows.
		final HashSet<AutomationTriggerEvent> set = new HashSet<AutomationTriggerEvent>(ateList);
		return getFilteredList(new Matcher<ActionExecutionDescriptor>()
		{
			public boolean matches(ActionExecutionDescriptor item)
			{
				// Matching relies on AutomationTriggerEvent equality; an empty trigger list
				// matches nothing.
				return set.contains(item.getAutomationTriggerEvent());
			}
		});        
	}
}
