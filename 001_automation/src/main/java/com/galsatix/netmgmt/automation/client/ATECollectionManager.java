package com.galsatix.netmgmt.automation.client;

import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.matchers.Matcher;

import com.hp.clay.Dbid;
import com.hp.nis.gui.collectionmanager.StorableObjectCollectionManager;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.nis.model.AutomationTriggerEvent;

import java.util.HashSet;

public class ATECollectionManager extends StorableObjectCollectionManager<AutomationTriggerEvent>
{
	public ATECollectionManager() 
	{
		super(AutomationTriggerEvent.class);
	}

	protected long getMinWaitPeriod() 
	{
		return 1 * 1000; // 1 second
	}

	protected long getMaxWaitPeriod() 
	{
		return 2 * 1000; // two seconds
	}

	protected boolean isRelevant(AutomationTriggerEvent object) 
	{
		// Hidden triggers never appear in any list this manager builds.
		return !object.getIsHidden();
	}
	
	/**
	 * @return a new list of matching <code>AutomationTriggerEvents</code>
	 * corresponding to the specified list of <code>ActionExecutionDescriptors</code>
	 * 
	 * @param aedList
	 * @return a live list filtered against a snapshot of the given descriptors' triggers
	 */
	@SuppressWarnings("unchecked")
	public FilterList<AutomationTriggerEvent> getTriggersForDescriptors(
			EventList<ActionExecutionDescriptor> aedList)
	{
		// Only trigger dbids are kept, so matching holds even if the descriptor's trigger is a
		// different instance from the listed one.
		final HashSet<Dbid> set = new HashSet<Dbid>();
		for (ActionExecutionDescriptor descriptor : aedList)
		{
			// Each descriptor in aedList must have a non-null trigger, or this throws.
			set.add(descriptor.getAutomationTriggerEvent().getDbid());
		}
		        
		return getFilteredList(new Matcher<AutomationTriggerEvent>() 
		{
			public boolean matches(AutomationTriggerEvent item) 
			{
				// The set is built once; later changes to aedList do not change this filter.
				return set.contains(item.getDbid());
			}			
		});		
	}
}
