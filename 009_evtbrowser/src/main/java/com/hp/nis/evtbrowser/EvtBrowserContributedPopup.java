/*
 * Holds one process-wide registry of ContributedPopup entries, created lazily by the synchronized
 * getInstance. Callers add, remove and read entries through that shared instance, and each change
 * locks the list itself.
 */
package com.hp.nis.evtbrowser;

import java.util.ArrayList;
import java.util.List;

public class EvtBrowserContributedPopup
{
	private static EvtBrowserContributedPopup instance = null;
	
	protected EvtBrowserContributedPopup()
	{
    }
	
	public static synchronized EvtBrowserContributedPopup getInstance()
	{
		if (instance == null) {
		    instance = new EvtBrowserContributedPopup();
		}
		return instance;
	}
	
	private List<ContributedPopup> actionList = new ArrayList<ContributedPopup>(3);

	public void addAction(ContributedPopup popupGui)
	{
	    synchronized(actionList)
	    {
	        actionList.add(popupGui);
	    }		
	}
	
	public void removeAction(ContributedPopup popupGui)
	{
        synchronized(actionList){
            for ( ContributedPopup popup : actionList){
                // Matching is by reference identity, not equals, and only the first match is
                // removed; breaking right after the remove stops the loop from going on over the
                // list it just changed.
                if (popup == popupGui) {
                    actionList.remove(popup);
                    break;
                }
            }
        }
	}

	public List<ContributedPopup> getActionList()
	{
	    synchronized(actionList)
	    {
	        return actionList;
	    }		
	}

	 void clear()
	{
	     synchronized(actionList)
	     {
	         actionList.clear();
	     }       
	}
	   
}
